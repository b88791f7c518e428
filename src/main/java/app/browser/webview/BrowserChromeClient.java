/*
 * Forwards WebView browser-chrome callbacks (JavaScript dialogs, progress, title, icon,
 * full-screen views, new windows, geolocation prompts, file choosers) to a single ChromeClient
 * listener, usually dropping the WebView argument so the listener works only with page data. The
 * listener is set through setListener, and most forwarders dereference it without a check, so it
 * has to be assigned before the WebView can raise any callback. Permission requests are not
 * forwarded and keep the WebChromeClient behaviour. The three openFileChooser overloads all end in
 * the two-argument form.
 */
package app.browser.webview;

import app.browser.webview.listener.ChromeClient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BrowserChromeClient extends WebChromeClient {
    /**
     * Receiver of every forwarded callback; it is public and mutable, so it can be replaced at any
     * time, and a null value is tolerated only by the file-chooser methods.
     */
    public ChromeClient listener;

    public void setListener(ChromeClient listener) {
        this.listener = listener;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Whatever the listener returns is handed to WebView unchanged, including null.
        return listener.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return listener.getVideoLoadingProgressView();
    }

    @Override
    public void onCloseWindow(final WebView window) {
        // The closing WebView is not passed on, so the listener must know on its own which window
        // is closing.
        listener.onCloseWindow();
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        return listener.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture,
                                  final Message resultMsg) {
        // resultMsg has to reach the listener intact: WebView only shows the new window once that
        // message's transport is filled with a new WebView and sent, which returning true
        // promises.
        return listener.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        listener.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        listener.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        listener.onHideCustomView();
    }

    @Override
    public boolean onJsBeforeUnload(final WebView view, final String url, final String message,
                                    final JsResult result) {
        // For this and the alert, confirm and prompt forwarders, the boolean decides whether the
        // native dialog is suppressed: true means the listener has taken the result object and
        // must call confirm or cancel on it.
        return listener.onJsBeforeUnload(url, message, result);
    }

    @Override
    public boolean onJsAlert(final WebView webView, final String url, final String message, final JsResult result) {
        return listener.onJsAlert(url, message, result);
    }

    @Override
    public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
        return listener.onJsConfirm(url, message, result);
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message,
                              final String defaultValue, final JsPromptResult result) {
        return listener.onJsPrompt(url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        return listener.onJsTimeout();
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // Calling super keeps the default WebChromeClient handling, so no listener ever sees these
        // requests.
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(final PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        listener.onProgressChanged(progress);
    }

    @Override
    public void onReceivedIcon(final WebView view, final Bitmap icon) {
        listener.onReceivedIcon(icon);
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        listener.onReceivedTitle(title);
    }

    @Override
    public void onShowCustomView(final View view, final int requestedOrientation,
                                 final CustomViewCallback callback) {
        // The orientation-aware overload goes to a separately named listener method so the two
        // onShowCustomView forms stay distinguishable.
        listener.onShowCustomViewWithOrientation(view, requestedOrientation, callback);
    }

    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        listener.onShowCustomView(view, callback);
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     final WebChromeClient.FileChooserParams fileChooserParams) {
        // Forwards only when a listener exists and the platform is API 21 or later; otherwise it
        // returns true without touching filePathCallback.
        if (listener != null && Build.VERSION.SDK_INT >= 21) {
            return listener.onShowFileChooser(filePathCallback, fileChooserParams);
        } else {
            return true;
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // A missing accept type is passed on as the empty string.
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (listener != null) {
            listener.openFileChooser(uploadMsg, acceptType, "");
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }
}
