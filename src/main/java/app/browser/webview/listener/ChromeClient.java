/*
 * Receives a page's browser-chrome events, mirroring android.webkit.WebChromeClient: script
 * dialogs, file choosers, geolocation prompts, full-screen custom views, window creation and
 * closing, console output, progress, title and icon. No method takes a WebView, so handlers don't
 * depend on a concrete view. It is attached with BrowserWebView.setWebViewChromeClient.
 */
package app.browser.webview.listener;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface ChromeClient {
    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    boolean onCreateWindow(View view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onHideCustomView();

    void onGeolocationPermissionsHidePrompt();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    /**
     * When a dialog method returns true, android.webkit expects its JsResult to be finished with
     * confirm or cancel, and the page's script waits until then.
     */
    boolean onJsBeforeUnload(String url, String message, JsResult result);

    void onProgressChanged(int newProgress);

    boolean onJsAlert(String url, String message, JsResult result);

    void onReceivedTitle(String title);

    void onCloseWindow();

    boolean onJsConfirm(String url, String message, JsResult result);

    void onShowCustomViewWithOrientation(View view, int orientation, WebChromeClient.CustomViewCallback customViewCallback);

    boolean onJsTimeout();

    void onReceivedIcon(Bitmap icon);

    boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result);
}
