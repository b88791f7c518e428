package app.browser.webview.listener;

/**
 * Events carry no arguments, so the current page must be read elsewhere.
 */
public interface PageLifecycleListener {
    void onLoadStart();

    void onLoadFinish();

    void onPageReady();

    void onScrollStop();

    void onFullscreenEnter();

    void onFullscreenExit();
}
