/*
 * Adapts WebViewClient callbacks to a WebClient delegate while keeping a BrowserWebView listener
 * informed of the page URL. Navigation and error events go to the delegate, which must be assigned
 * with setDelegate before the WebView loads anything, since each callback dereferences it. The
 * listener's concrete type picks the behaviour: a WebViewAdapter gets its current URL updated and
 * leaves link decisions to the delegate alone, while a WebTabManager gets its loaded URL updated
 * and may take links into new tabs when that option was on at construction. HTTP auth challenges
 * are wrapped in HttpAuthRequest so the delegate can answer later.
 */
package app.browser.webview;

import app.core.res.BrowserCore;
import app.browser.webview.listener.BrowserWebView;
import app.browser.webview.listener.RequestCallback;
import app.browser.webview.listener.WebClient;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserWebViewClient extends WebViewClient {
    public final BrowserWebView listener;
    /**
     * Read once from the config in the constructor; toggling the option afterwards affects only
     * clients created later.
     */
    public final boolean customUrlHandling;
    /**
     * Receives nearly all callbacks; replacing it redirects later events only.
     */
    public WebClient delegate;

    public BrowserWebViewClient(final BrowserWebView webViewClientListener) {
        listener = webViewClientListener;
        customUrlHandling = BrowserCore.getInstance().getConfig().isOpenLinkNewTab();
    }

    public WebClient getDelegate() {
        return delegate;
    }

    public void setDelegate(final WebClient listener) {
        delegate = listener;
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {
        delegate.onPageCommitVisible(url);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        delegate.onFormResubmission(url);

        // The URL is pushed to the listener after the delegate has handled the finished page,
        // whereas onPageStarted pushes it first.
        notifyPageUrl(url);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        notifyPageUrl(url);

        delegate.onPageStarted(url, favicon);
    }

    @Override
    public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
        delegate.doUpdateVisitedHistory(url, isReload);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        delegate.onReceivedSslError(handler, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host,
                                          final String realm) {
        delegate.onReceivedHttpAuthRequest(new HttpAuthRequest(handler, host, realm));
    }

    @Override
    public void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
        delegate.onScaleChanged(oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Adapters get the delegate's answer verbatim, with no new-tab fallback.
        if (listener instanceof WebViewAdapter) {
            return delegate.shouldOverrideUrlLoading(url);
        }
        // Otherwise the delegate gets the first say; only URLs it declines can be opened in a new
        // tab.
        if (delegate.shouldOverrideUrlLoading(url)) {
            return true;
        }
        if (customUrlHandling) {
            // Reached only for listeners that are not adapters, which this cast takes to be
            // WebTabManager; the tab manager's return value becomes the override decision.
            return ((WebTabManager) listener).openUrlInNewTab(url);
        }
        // With the option off, super returns false, so the WebView loads the URL in place.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return delegate.shouldInterceptRequest(url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        delegate.onPageCommitVisible(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Above Lollipop the request form is flattened to its URL string and run through the
        // string overload, so both overloads decide alike; concatenating "" turns the Uri into its
        // string form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return delegate.shouldInterceptRequest(request.getUrl() + "");
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request,
                                final WebResourceError error) {
        // Only on API 23 and later; sub-resource failures are dropped so the delegate hears only
        // about errors of the main document.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (request == null || error == null || !request.isForMainFrame()) {
                return;
            }
            // getDescription returns a CharSequence, which the concatenation turns into a String.
            delegate.onMainFrameError(listener, error.getErrorCode(), error.getDescription() + "",
                    request.getUrl() + "");
        }
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description,
                                final String failingUrl) {
        // The legacy overload carries no frame information, so each error it receives is forwarded
        // as a main-frame error.
        delegate.onMainFrameError(listener, errorCode, description, failingUrl);
    }

    /**
     * Listeners of any other type are left untouched.
     */
    public final void notifyPageUrl(String url) {
        if (listener instanceof WebViewAdapter) {
            ((WebViewAdapter) listener).setCurrentUrl(url);
        } else if (listener instanceof WebTabManager) {
            ((WebTabManager) listener).setLoadedUrl(url);
        }
    }

    /**
     * Keeps the WebView's HttpAuthHandler beyond the callback so the delegate can prompt for
     * credentials and answer later through submit or cancel, with host and realm available for the
     * prompt text.
     */
    public static class HttpAuthRequest implements RequestCallback {
        public HttpAuthHandler handler;
        public String host;
        public String realm;

        public HttpAuthRequest(final HttpAuthHandler handler, final String host, final String realm) {
            this.handler = handler;
            this.host = host;
            this.realm = realm;
        }

        @Override
        public void submit(String username, String password) {
            handler.proceed(username, password);
        }

        @Override
        public String getHost() {
            return host;
        }

        @Override
        public String getRealm() {
            return realm;
        }

        @Override
        public void cancel() {
            handler.cancel();
        }
    }
}
