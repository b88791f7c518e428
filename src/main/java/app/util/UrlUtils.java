package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/**
 * URL checks and normalisation.
 */
public class UrlUtils {

    /** Schemes the browser loads itself. */
    private static final String[] SCHEMES = {"http://", "https://", "file://", "content://", "about:", "data:", "javascript:", "v://"};

    public static boolean isEmpty(String url) {
        // Whitespace-only input such as "  " also counts as empty.
        return TextUtils.isEmpty(url) || url.trim().isEmpty();
    }

    public static boolean isBlankUrl(String url) {
        return isEmpty(url) || "about:blank".equals(url);
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isNetworkUrl(String url) {
        return isHttpUrl(url);
    }

    /** The browser's own pages (v://...) and about: pages. */
    public static boolean isSpecialUrl(String url) {
        return url != null && (url.startsWith("v://") || url.startsWith("about:"));
    }

    /** A URL with a known scheme, or a bare host name such as example.com. */
    public static boolean isValidUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String s = url.trim();
        String lower = s.toLowerCase(Locale.ROOT);
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme)) {
                return true;
            }
        }
        // Without a known scheme, any space rules the input out, so "foo bar.com" is not a URL.
        return !s.contains(" ") && Patterns.WEB_URL.matcher(s).matches();
    }

    public static boolean isUrl(String url) {
        return isValidUrl(url);
    }

    /** Trims the input and adds http:// to a URL that has no scheme. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        Uri uri = Uri.parse(s);
        if (uri.getScheme() == null || !s.contains(":")) {
            return "http://" + s;
        }
        String lower = s.toLowerCase(Locale.ROOT);
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme)) {
                return scheme + s.substring(scheme.length());
            }
        }
        return isValidUrl(s) && !s.contains("://") ? "http://" + s : s;
    }

    public static String formatUrl(String url) {
        return normalizeUrl(url);
    }
}
