/*
 * Receives the new and old scroll offsets, attached through setOnScrollChangedListener.
 */
package app.browser.webview.listener;

public interface ScrollChangedListener {
    void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
