/*
 * A generic single-value callback, used as ValueReceiver<String> by saveWebArchive.
 */
package app.browser.webview.listener;

public interface ValueReceiver<T> {
    void onReceiveValue(T value);
}
