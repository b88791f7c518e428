package app.browser.core.web.impl.url;

import android.net.Uri;

/**
 * Schemes the page view loads itself; any other scheme is for an app.
 */
public class UrlSchemes {
    public static boolean isWebUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) return false;
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "data":
            case "javascript":
            case "blob":
            case "content":
                return true;
            default:
                return false;
        }
    }
}
