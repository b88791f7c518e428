package app.browser.webview.listener;

/**
 * An HTTP sign-in request for a host and realm; submit or cancel ends it.
 */
public interface RequestCallback {
    void submit(String username, String password);
    String getHost();
    String getRealm();
    void cancel();
}
