package app.browser.webview.listener;

/**
 * The cookies the pages have set, read by URL.
 */
public interface UrlInterceptor {
    String getCookie(String url);

    void removeAllCookies();
}
