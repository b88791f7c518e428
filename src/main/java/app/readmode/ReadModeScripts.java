package app.readmode;

import app.browser.webview.listener.BrowserWebView;
import app.core.res.RuleResources;
import app.util.AssetLoader;

import android.content.Context;

import org.json.JSONObject;

/**
 * Paints a page's background in the chosen page colour with the raw readmode script (which
 * defines pureReadMode(color)).
 */
public class ReadModeScripts {
    private static String script;

    public static void applyReadMode(Context context, BrowserWebView webView, String color) {
        if (script == null) {
            script = AssetLoader.readRawText(context, RuleResources.readmode);
        }
        webView.evaluateScript((script == null ? "" : script) + "pureReadMode(" + JSONObject.quote(color) + ");", true);
    }
}
