package app.browser.webview.listener;

import android.content.Context;

/**
 * Makes the page views. The first flag is the tab's incognito setting; the second picks a view
 * that keeps a stack of pages (WebTabManager) over a single WebView.
 */
public interface SettingsSource {
    BrowserWebView createWebView(Context context, boolean incognito, boolean multiPage);
}
