/*
 * Clears browsing data held by WebView: web storage, caches, form data, saved HTTP auth and site
 * passwords, and geolocation grants. Each clear runs inside its own try/catch that only prints the
 * stack trace, so a failing step never propagates to the caller. The WebViewDatabase is looked up
 * once in the constructor and reused by the form, auth and password clears.
 */
package app.browser.webview;

import app.core.res.BrowserCore;
import app.browser.core.engine.storage.StorageManager;
import app.browser.webview.listener.PageLifecycleListener;
import app.tabmodel.TabManager;
import app.tab.core.Tab;

import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

public class WebDataCleaner implements PageLifecycleListener {
    public Context context;
    public WebViewDatabase webViewDatabase;

    public WebDataCleaner(Context context) {
        this.context = context;
        webViewDatabase = WebViewDatabase.getInstance(context);
    }

    @Override
    public void clearHistory() {
        try {
            StorageManager.getInstance().onLoadStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearWebStorage() {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void clearFormData() {
        try {
            webViewDatabase.clearFormData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCache() {
        try {
            clearWebStorage();
            // A missing tab manager or current tab just skips the per-tab clear; the shared clear
            // below still runs.
            TabManager popupManager = BrowserCore.getInstance().getTabManager();
            if (popupManager != null) {
                Tab current = popupManager.getCurrentTab();
                if (current != null) {
                    // true removes disk-cached files as well as the memory cache.
                    current.clearCache(true);
                }
            }
            // A temporary WebView is used to clear the shared cache.
            WebView webView = new WebView(context);
            // WebView's cache is per application, so clearing through this instance also covers
            // tabs other than the current one.
            webView.clearCache(true);
            // The view is released at once; because a WebView is constructed here, clearCache has
            // to be called on the UI thread.
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void clearHttpAuth() {
        try {
            webViewDatabase.clearHttpAuthUsernamePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void clearPasswords() {
        try {
            webViewDatabase.clearUsernamePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearGeolocation() {
        try {
            GeolocationPermissions.getInstance().clearAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
