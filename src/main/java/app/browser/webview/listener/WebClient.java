/*
 * Page-loading callbacks modelled on android.webkit.WebViewClient but keyed by URL strings instead
 * of WebView and request objects. Sign-in requests arrive as a RequestCallback, and main-frame
 * errors carry the BrowserWebView.
 */
package app.browser.webview.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

public interface WebClient {
    boolean shouldOverrideKeyEvent(KeyEvent event);

    /**
     * The load waits until the handler receives proceed or cancel, as android.webkit requires.
     */
    void onReceivedSslError(SslErrorHandler handler, SslError error);

    void onPageStarted(String url, Bitmap favicon);

    WebResourceResponse shouldInterceptRequest(String url);

    void doUpdateVisitedHistory(String url, boolean isReload);

    void onReceivedHttpAuthRequest(RequestCallback requestCallback);

    void onPageFinished(String url);

    boolean shouldOverrideUrlLoading(String url);

    void onMainFrameError(BrowserWebView view, int errorCode, String description, String failingUrl);

    void onFormResubmission(String url);

    void onScaleChanged(float oldScale, float newScale);

    void onPageCommitVisible(String url);
}
