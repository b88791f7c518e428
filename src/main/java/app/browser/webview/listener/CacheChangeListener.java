/*
 * A callback with no arguments, registered through BrowserWebView.setCacheChangeListener.
 */
package app.browser.webview.listener;

public interface CacheChangeListener {
    void onPageSwitched();
}
