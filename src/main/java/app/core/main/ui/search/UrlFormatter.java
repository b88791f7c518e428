package app.core.main.ui.search;

/**
 * The text the URL input shows for a page's URL: a plain http(s) address without its scheme's
 * trailing slash.
 */
public class UrlFormatter {

    public static String format(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        if (s.endsWith("/") && s.indexOf('/', s.indexOf("://") + 3) == s.length() - 1) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
