package app.theme;

import app.browser.webview.listener.BrowserWebView;
import app.core.res.RuleResources;
import app.util.AssetLoader;

import android.content.Context;

/**
 * Turns a page's night look on or off: by the engine's force-dark when it has one, else by the
 * raw nightmode script (which defines pureNightMode(on)).
 */
public class NightModeScripts {
    private static String script;

    public static void applyNightMode(Context context, BrowserWebView webView, boolean on, boolean forceDarkSupported) {
        if (forceDarkSupported) {
            webView.setDarkMode(on);
            return;
        }
        if (script == null) {
            script = AssetLoader.readRawText(context, RuleResources.nightmode);
        }
        webView.evaluateScript((script == null ? "" : script) + "pureNightMode(" + on + ");", true);
    }
}
