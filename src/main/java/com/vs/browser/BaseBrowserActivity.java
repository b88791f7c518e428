package com.vs.browser;

import app.core.res.BrowserCore;
import app.service.ServiceLocator;
import app.tabmodel.ActionPopup;
import app.theme2.ThemeRepository;
import app.ui.settings.UiSettings;

import android.os.Bundle;

import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.commonview.base.BaseActivity;

/**
 * Base of the main screen: hands the stores and the tab manager to BrowserActivity before its
 * onCreate binds the views.
 */
public abstract class BaseBrowserActivity extends BaseActivity {

    public UiSettings serviceHelper;
    public ThemeRepository downloadHelper;
    public IWebSettings webSettings;
    public ActionPopup browserCore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ServiceLocator locator = ServiceLocator.getInstance();
        serviceHelper = locator.getThemeStore();
        downloadHelper = locator.getBrowserDaoSession();
        BrowserCore core = BrowserCore.getInstance();
        webSettings = core.getWebSettings();
        core.createPopup(this, 0);
        browserCore = (ActionPopup) core.getPopup();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrowserCore.getInstance().dismissPopup();
    }
}
