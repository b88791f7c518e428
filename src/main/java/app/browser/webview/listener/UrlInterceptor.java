package app.browser.webview.listener;

/**
 * Maps a URL to the one that should be loaded instead.
 */
public interface UrlInterceptor {
    String rewriteUrl(String url);

    void reset();
}
