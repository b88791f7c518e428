/*
 * A hit-test result from getHitTestResult: a type code plus an extra string.
 */
package app.browser.webview.listener;

public interface HitTestInfo {
    String getExtra();

    int getType();
}
