package app.browser.webview;

import app.browser.webview.listener.BrowserWebView;
import app.browser.webview.listener.SettingsSource;

import android.content.Context;

public class WebViewAdapterFactory implements SettingsSource {
    @Override
    public BrowserWebView createWebView(Context context, boolean incognito, boolean multiPage) {
        // The flag multiPage picks WebTabManager over WebViewAdapter; incognito reaches either.
        return multiPage ? new WebTabManager(context, incognito) : new WebViewAdapter(context, incognito);
    }
}
