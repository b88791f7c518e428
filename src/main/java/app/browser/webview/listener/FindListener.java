/*
 * Reports the active match, total matches and whether counting finished.
 */
package app.browser.webview.listener;

public interface FindListener {
    void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
}
