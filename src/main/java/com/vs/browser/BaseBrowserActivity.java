/*
 * Sets up the shared state of the main browser screen and resumes a download that was waiting for
 * storage permission. onCreate fetches the UI settings and theme store from ServiceLocator and the
 * web settings from BrowserCore. It then has BrowserCore build a tab manager bound to this
 * activity. The parameters of a pending download travel as extras on the activity's own intent
 * until the permission result arrives.
 */
package com.vs.browser;

import app.core.res.BrowserCore;
import app.sniffer.download.DownloadStarter;
import app.service.ServiceLocator;
import app.tabmodel.ActionPopup;
import app.theme2.ThemeRepository;
import app.ui.settings.UiSettings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.commonview.base.BaseActivity;

/**
 * Base of the main screen: hands the stores and the tab manager to BrowserActivity before its
 * onCreate binds the views.
 */
public abstract class BaseBrowserActivity extends BaseActivity {

    public UiSettings uiSettings;
    public ThemeRepository themeRepository;
    public IWebSettings webSettings;
    public ActionPopup tabManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All four fields are set before super.onCreate runs, so any view setup that onCreate
        // triggers finds them non-null.
        ServiceLocator locator = ServiceLocator.getInstance();
        uiSettings = locator.getUiSettings();
        themeRepository = locator.getThemeRepository();
        BrowserCore core = BrowserCore.getInstance();
        webSettings = core.getWebSettings();
        // The tab manager is created and then read back from BrowserCore. The cast throws
        // ClassCastException if BrowserCore holds a manager of another type.
        core.createTabManager(this, 0);
        tabManager = (ActionPopup) core.getTabManager();
        super.onCreate(savedInstanceState);
    }

    /**
     * "Allow" on the storage request (code 2) of DownloadStarter starts the download it kept on
     * the intent (action 1).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent = getIntent();
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && intent.getIntExtra("action", 0) == 1) {
            // The marker is dropped before starting, so a later permission result on the same
            // intent cannot start the same download a second time.
            intent.removeExtra("action");
            // A missing contentLength extra reads as 0, and missing string extras read as null.
            DownloadStarter.startDownload(this, intent.getStringExtra("url"), intent.getStringExtra("userAgent"),
                    intent.getStringExtra("contentDisposition"), intent.getStringExtra("mimeType"),
                    intent.getLongExtra("contentLength", 0), intent.getStringExtra("referer"),
                    intent.getStringExtra("fileName"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the tab manager created in onCreate, after the base class has finished its
        // own teardown.
        BrowserCore.getInstance().destroyTabManager();
    }
}
