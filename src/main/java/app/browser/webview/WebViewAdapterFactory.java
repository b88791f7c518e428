package app.browser.webview;

import app.browser.webview.listener.BrowserWebView;
import app.browser.webview.listener.SettingsSource;

import android.content.Context;

public class WebViewAdapterFactory implements SettingsSource {
    @Override
    public BrowserWebView createWebView(Context appContext, boolean p, boolean b) {
        // The flag b picks WebTabManager over WebViewAdapter; p reaches either.
        return b ? new WebTabManager(appContext, p) : new WebViewAdapter(appContext, p);
    }
}
