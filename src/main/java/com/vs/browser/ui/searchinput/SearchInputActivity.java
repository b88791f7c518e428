/*
 * Hosts a search input view, seeds it with the launching intent's data string, and turns a
 * submitted entry into a page load. Input recognised as a URL is normalised and opened directly.
 * Other text becomes a search URL for the engine named in the UI settings, is saved to history
 * unless incognito mode is on, and is reported to analytics. After opening, the keyboard is hidden
 * and the activity finishes without a transition animation.
 */
package com.vs.browser.ui.searchinput;

import app.analytics.ReferrerTracker;
import app.core.res.BrowserCore;
import app.search.engine.SearchEngineProvider;
import app.service.ServiceLocator;
import app.util.UrlOpener;
import app.util.UrlUtils;

import android.os.Bundle;
import android.text.TextUtils;

import com.calnevia.browser.plut.R;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class SearchInputActivity extends BaseSwipeBackActivity implements SearchInputView.SearchInputCallback {
    public SearchInputView searchInputView;

    @Override
    public void onCancel() {
        hideSoftInput();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations are set after super.finish(), so every close, from cancel
        // or from search, happens without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.av;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.searchInputView = (SearchInputView) findViewById(R.id.sb);
        // Stays null when the intent carries no URI, so the view is bound with null rather than a
        // data string.
        String data = null;
        if (getIntent().getData() != null) {
            data = getIntent().getDataString();
        }
        // Registers this activity as the view's callback; submissions come back through onSearch
        // and dismissals through onCancel.
        this.searchInputView.bindSearch(this, data);
        this.searchInputView.setNightMode(ServiceLocator.getInstance().getUiSettings().isNightMode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the view that was bound in onCreate.
        this.searchInputView.clearCallback();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSearch(String url) {
        // A null or empty entry does nothing, and the activity stays open.
        if (!TextUtils.isEmpty(url)) {
        String search;
            if (UrlUtils.isUrl(url)) {
            search = UrlUtils.normalizeUrl(url);
        } else {
            // The raw typed text is what goes to history; the analytics property records only the
            // engine name.
            SearchEngineProvider searchEngineProvider = ServiceLocator.getInstance().getSearchEngines();
            String currentEngine = ServiceLocator.getInstance().getUiSettings().getSearch();
            search = searchEngineProvider.buildSearchUrl(currentEngine, url);
            // Search words are only remembered outside incognito mode
            if (!BrowserCore.getInstance().getWebSettings().isIncognitoMode()) {
                ServiceLocator.getInstance().getDatabaseManager().saveSearchHistory(url);
            }
            ReferrerTracker.reportProperty("search_engine", currentEngine);
        }
            // The keyboard is hidden before the page opens and the activity finishes, matching the
            // order in onCancel.
            hideSoftInput();
            UrlOpener.open(this,search,false);
            finish();
        }
    }
}
