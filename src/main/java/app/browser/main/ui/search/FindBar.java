/*
 * Wraps a SearchInputView that fills a container, which stays hidden until setQuery shows it. The
 * view reports back through onSearch and onCancel. Text that looks like a URL is normalized; other
 * text is turned into a search URL. The bar then closes, and the URL loads in the current tab or,
 * if there is none, in a new tab. dismiss and hide both hide the container, but only hide also
 * clears the view's callback.
 */
package app.browser.main.ui.search;

import app.core.res.BrowserCore;
import app.service.ServiceLocator;
import app.tab.core.Tab;
import app.tabmodel.TabManager;
import app.util.UrlUtils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.ui.searchinput.SearchInputView;

import ui.home.BrowserDelegate;

/**
 * The URL and search input laid over the main screen (container s5). A URL is opened as typed; any
 * other text becomes the chosen engine's search URL and is kept in the search history.
 */
public class FindBar implements SearchInputView.SearchInputCallback {

    public final Activity activity;
    public final ViewGroup container;
    public final BrowserDelegate delegate;
    public final SearchInputView inputView;

    public FindBar(Activity activity, ViewGroup container, BrowserDelegate delegate) {
        this.activity = activity;
        this.container = container;
        this.delegate = delegate;
        inputView = new SearchInputView(activity);
        container.addView(inputView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inputView.setCallback(this);
        // The bar starts hidden, and isShowing reads this visibility, so the bar counts as open
        // only after setQuery.
        container.setVisibility(View.GONE);
    }

    /** Opens the input filled with the given URL (empty for a new search). */
    public void setQuery(String url) {
        container.setVisibility(View.VISIBLE);
        inputView.setSearchUrl(url);
    }

    /** Called after the search engine changed: the input shows the new engine. */
    public void refreshSearchEngine() {
        inputView.initSearchProvider();
        inputView.refreshEngine();
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        inputView.hideKeyboard();
        inputView.cancelSuggestions();
        container.setVisibility(View.GONE);
    }

    public void hide() {
        // Nothing in this class sets the callback again, so after hide the view's submits and
        // cancels no longer reach onSearch or onCancel.
        inputView.clearCallback();
        container.setVisibility(View.GONE);
    }

    public void setKeyboardVisible(boolean visible) {
        // The input helper appears only when the keyboard is up and the bar is open; if the
        // keyboard shows while the bar is hidden, the helper stays off.
        inputView.setInputHelperVisible(visible && isShowing());
    }

    public void find(String query) {
        onSearch(query);
    }

    public void applyTheme(boolean nightMode, ThemeInfo themeInfo) {
        inputView.applyTheme(nightMode, themeInfo);
    }

    @Override
    public void onSearch(String input) {
        // Null or empty text does nothing, and the bar stays open.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        String url;
        if (UrlUtils.isUrl(input)) {
            url = UrlUtils.normalizeUrl(input);
        } else {
            ServiceLocator locator = ServiceLocator.getInstance();
            url = locator.getSearchEngines().buildSearchUrl(locator.getUiSettings().getSearch(), input);
            // History is skipped whenever the shared web settings are in incognito mode, whichever
            // tab is current.
            if (!BrowserCore.getInstance().getWebSettings().isIncognitoMode()) {
                locator.getDatabaseManager().saveSearchHistory(input);
            }
        }
        dismiss();
        TabManager tabs = BrowserCore.getInstance().getTabManager();
        Tab tab = tabs.getCurrentTab();
        if (tab != null) {
            tab.loadUrlDefault(url);
        } else {
            tabs.createTab(url, TabModel.TabLaunchType.FROM_KEYBOARD, null, tabs.isIncognitoSelected());
        }
    }

    @Override
    public void onCancel() {
        dismiss();
    }
}
