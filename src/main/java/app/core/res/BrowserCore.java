/*
 * Holds application-wide browser state as one shared instance. init creates it, and getInstance
 * returns null until init has run. The constructor builds the WebView factory, bookmark store, web
 * settings and ad-block manager at once from the context. The cookie store and data cleaner are
 * built on first request, and the tab manager is created and destroyed explicitly around an
 * activity.
 */
package app.core.res;

import app.browser.webview.CookieStoreImpl;
import app.browser.webview.WebDataCleaner;
import app.browser.webview.WebViewAdapterFactory;
import app.browser.database.BookmarkDao2;
import app.browser.webview.listener.PageLifecycleListener;
import app.browser.webview.listener.SettingsSource;
import app.browser.webview.listener.UrlInterceptor;
import app.tabmodel.ActionPopup;
import app.tabmodel.TabManager;
import app.browser.core.main.page.adblock.filter.AdblockManager;
import app.settings.prefs.WebSettingsStore;

import android.app.Activity;
import android.content.Context;

import com.vs.browser.core.impl.settings.IWebSettings;

public class BrowserCore {
    public static BrowserCore instance;

    public final Context context;
    public final IWebSettings webSettings;
    public final SettingsSource webViewFactory;
    public UrlInterceptor cookieStore;
    public TabManager tabManager;
    public PageLifecycleListener dataCleaner;

    public BrowserCore(Context context) {
        this.context = context;
        this.webViewFactory = new WebViewAdapterFactory();
        BookmarkDao2.getInstance().init(context);
        this.webSettings = WebSettingsStore.getInstance(context);
        AdblockManager.getInstance().init(context);
    }

    public static BrowserCore getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Later calls are ignored, so the context passed to the first call stays in use for the
        // process.
        if (instance == null) {
            instance = new BrowserCore(context);
        }
    }

    public void createTabManager(Activity activity, int tabId) {
        // Only the first call builds a manager. Later calls keep the existing one and ignore the
        // new activity and tab id until destroyTabManager clears the field.
        if (tabManager == null) {
            tabManager = new ActionPopup(activity, tabId);
        }
    }

    /**
     * The reference is cleared after destroy so the next createTabManager builds a fresh one.
     */
    public void destroyTabManager() {
        if (tabManager != null) {
            tabManager.destroy();
            tabManager = null;
        }
    }

    public UrlInterceptor getCookieStore() {
        if (cookieStore == null) {
            // Lazy initialization
            cookieStore = new CookieStoreImpl(context);
        }
        return cookieStore;
    }

    public TabManager getTabManager() {
        // Returns null before createTabManager runs and after destroyTabManager runs.
        return tabManager;
    }

    public PageLifecycleListener getDataCleaner() {
        if (dataCleaner == null) {
            // Lazy initialization
            dataCleaner = new WebDataCleaner(context);
        }
        return dataCleaner;
    }

    public WebSettingsStore getConfig() {
        // The cast holds because the constructor fills webSettings from
        // WebSettingsStore.getInstance.
        return (WebSettingsStore) webSettings;
    }

    public IWebSettings getWebSettings() {
        return webSettings;
    }

    public SettingsSource getWebViewFactory() {
        return webViewFactory;
    }
}
