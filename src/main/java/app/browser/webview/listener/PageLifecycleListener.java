package app.browser.webview.listener;

/**
 * Each member clears one of the stores that web pages leave behind.
 */
public interface PageLifecycleListener {
    void clearHistory();

    void clearFormData();

    void clearCache();

    void clearHttpAuth();

    void clearPasswords();

    void clearGeolocation();
}
