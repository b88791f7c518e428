/*
 * Changes page zoom by running JavaScript in the browser. injectViewport appends to the head a
 * viewport meta tag that allows scaling from 0.1 to 10. applyZoom reads the force-zoom script from
 * a raw resource once, caches it in a static field and runs it, then calls removeViewPort(true)
 * once that evaluation finishes; without forcing it calls removeViewPort(false) directly.
 */
package app.sniffer.resource.viewport;

import app.core.res.RuleResources;
import app.browser.webview.listener.BrowserWebView;
import app.util.AssetLoader;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * viewport
 */
public class ViewportHelper {
    /**
     * Cache shared by all browsers in the process; a null or empty value makes applyZoom read the
     * resource again.
     */
    public static String forceZoomInText;

    public static void injectViewport(Context context, BrowserWebView browser) {
        // The script checks that document exists and appends the tag only when a head element is
        // present.
        String js = "if(document){var meta=document.createElement(\"meta\");"
                + "meta.id=\"pure_custom_meta\";"
                + "meta.setAttribute('name','viewport');"
                + "meta.setAttribute('content','minimum-scale=0.1, initial-scale=0.1, maximum-scale=10, user-scalable=yes');"
                + "var o=document.getElementsByTagName(\"head\");"
                + "if(o.length>0&&o[0].appendChild(meta)){}}";
        browser.evaluateScript(js, false, null);
    }

    public static void applyZoom(Context context, BrowserWebView browser, boolean forceZoomIn) {
        if (forceZoomIn) {
            // 脚本只读取一次并缓存
            if (TextUtils.isEmpty(forceZoomInText)) {
                forceZoomInText = AssetLoader.readRawText(context, RuleResources.force_zoom_in);
            }
            // removeViewPort(true) runs inside the callback, so it comes only after the force-zoom
            // script has been evaluated.
            browser.evaluateScript(forceZoomInText, true, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    browser.evaluateScript("removeViewPort(true);", true);
                }
            });
        } else {
            browser.evaluateScript("removeViewPort(false);", true);
        }
    }

}
