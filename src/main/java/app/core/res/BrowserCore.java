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

/**
 * Process-wide holder. getInstance returns null until init has run, and every caller shares the
 * fields below.
 */
public class BrowserCore {
    public static BrowserCore instance;

    public final Context context;
    public final IWebSettings webSettings;
    public final SettingsSource settingsSource;
    public UrlInterceptor cookieStore;
    public TabManager popup;
    public PageLifecycleListener appModule;

    /**
     * The context given here is kept and later handed to the lazily built cookie store and data
     * cleaner.
     */
    public BrowserCore(Context context) {
        this.context = context;
        this.settingsSource = new WebViewAdapterFactory();
        BookmarkDao2.getInstance().init(context);
        this.webSettings = WebSettingsStore.getInstance(context);
        AdblockManager.getInstance().init(context);
    }

    public static BrowserCore getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance. Later calls keep it and ignore their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new BrowserCore(context);
        }
    }

    /**
     * At most one popup exists at a time. While one is open, a second call keeps the old activity
     * and tabId.
     */
    public void createPopup(Activity activity, int tabId) {
        if (popup == null) {
            popup = new ActionPopup(activity, tabId);
        }
    }

    /**
     * The reference is cleared after destroy so the next createPopup builds a fresh popup.
     */
    public void dismissPopup() {
        if (popup != null) {
            popup.destroy();
            popup = null;
        }
    }

    /**
     * Built on first call, then the same object is returned each time.
     */
    public UrlInterceptor getCookieStore() {
        if (cookieStore == null) {
            // Lazy initialization
            cookieStore = new CookieStoreImpl(context);
        }
        return cookieStore;
    }

    public TabManager getPopup() {
        return popup;
    }

    public PageLifecycleListener getAppModule() {
        if (appModule == null) {
            // Lazy initialization
            appModule = new WebDataCleaner(context);
        }
        return appModule;
    }

    public WebSettingsStore getConfig() {
        return (WebSettingsStore) webSettings;
    }

    public IWebSettings getWebSettings() {
        return webSettings;
    }

    public SettingsSource getSettingsSource() {
        return settingsSource;
    }
}
