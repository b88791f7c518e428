/*
 * Wraps one AWebView behind the BrowserWebView interface and forwards navigation, find, script,
 * timer and lifecycle calls to it. The constructor builds the view and its WebViewSettings, then
 * installs the page client, the chrome client, the download bridge and the find bridge. The
 * bridges read the listener fields only when an event arrives, so setDownloadListener and
 * setFindListener can be called at any time after construction. The adapter keeps its own
 * currentUrl and originalUrl, which getUrl, reload and loadCurrentUrl fall back to when the view's
 * own URL fails UrlUtils.isValidUrl.
 */
package app.browser.webview;

import app.browser.webview.listener.BrowserWebView;
import app.browser.webview.listener.CacheChangeListener;
import app.browser.webview.listener.ChromeClient;
import app.browser.webview.listener.DownloadListener2;
import app.browser.webview.listener.FindListener;
import app.browser.webview.listener.HitTestInfo;
import app.browser.webview.listener.ScrollChangedListener;
import app.browser.webview.listener.TouchEventListener;
import app.browser.webview.listener.ValueReceiver;
import app.browser.webview.listener.WebClient;
import app.sniffer.MediaItem;
import app.tab.core.LoadUrlParams;
import app.util.MainThread;
import app.util.UrlUtils;

import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.vs.browser.core.androidwebview.AWebView;
import com.vs.browser.core.apis.IKWebSettings;

import java.util.HashMap;
import java.util.List;

public class WebViewAdapter implements BrowserWebView {
    public AWebView webView;
    public BrowserWebViewClient webViewClient;
    public BrowserChromeClient webChromeClient;
    public WebViewSettings settings;

    /**
     * loadUrl sets both URL fields to the requested URL, and loadDataWithBaseURL sets both to the
     * base URL; setCurrentUrl changes only currentUrl, so the two fields can differ afterwards.
     */
    public String originalUrl;
    public String currentUrl;
    public DownloadListener2 downloadListener;
    public FindListener findListener;
    /**
     * Stays null until setVideos is called; clearFocus empties the list and sets this back to
     * null.
     */
    public List<MediaItem> videos;

    /**
     * The order matters: this.webView must be assigned before the settings are built and before
     * the install methods run, because each of them dereferences the field.
     */
    public WebViewAdapter(Context appContext, boolean incognito) {
        AWebView webView = new AWebView(appContext);
        this.webView = webView;
        settings = new WebViewSettings(webView, webView.getSettings(), incognito);
        installWebViewClient();
        installWebChromeClient();
        installDownloadListener();
        installFindListener();
    }

    /**
     * Does nothing when webView is null; any exception from the view is printed and dropped, so
     * callers never see an error.
     */
    private void evaluateJavascript(String scriptUrl, ValueCallback<String> callback) {
        if (webView != null) {
            try {
                webView.evaluateJavascript(scriptUrl, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @Deprecated
    public void evaluateScript(String scriptUrl, boolean evaluateJS) {
        // Passes a null callback, so the script's result is discarded.
        evaluateScript(scriptUrl, evaluateJS, null);
    }

    @Override
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void navigateBack() {
        webView.goBack();
    }

    @Override
    public void reload() {
        if(webView != null) {
            // A valid view URL is reloaded in place; otherwise getUrl() is loaded, which then
            // resolves to currentUrl or an empty string.
            if (UrlUtils.isValidUrl(webView.getUrl())) {
                webView.reload();
            } else {
                webView.loadUrl(getUrl());
            }
        }
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void saveWebArchive(String scriptUrl, boolean evaluateJS, ValueReceiver<String> callback) {
        // The wrapper lambda drops the archive result when callback is null instead of passing the
        // value to a null receiver.
        webView.saveWebArchive(scriptUrl, evaluateJS, str -> {
            if(callback != null) {
                callback.onReceiveValue(str);
            }
        });
    }

    @Override
    public void findAllAsync(String find) {
        webView.findAllAsync(find);
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        String url = params.getUrl();
        // A null header map selects the plain loadUrl overload, while a non-null map, even an
        // empty one, selects the overload that sends headers.
        HashMap<String, String> map = params.getExtraHeaders();
        if (map != null) {
            webView.loadUrl(url, map);
        } else {
            webView.loadUrl(url);
        }
        // Both fields are recorded as soon as the load is requested, whatever the outcome of the
        // load.
        currentUrl = url;
        originalUrl = url;
    }

    /**
     * No-op: the params are ignored and nothing is loaded.
     */
    @Override
    public void pushPage(LoadUrlParams params) {

    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public boolean isForceDarkSupported() {
        return settings.isForceDarkSupported();
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void evaluateScript(String text, boolean evaluateJS, boolean allPages, ValueCallback<String> callback) {
        // The allPages flag is ignored; the script runs only in this adapter's view.
        evaluateScript(text, evaluateJS, callback);
    }

    public void setCurrentUrl(String url) {
        // Empty URLs are ignored, so the last non-empty currentUrl is kept.
        if (!UrlUtils.isEmpty(url)) {
            currentUrl = url;
        }
    }

    /**
     * Unlike reload, this issues a fresh loadUrl even when the view's URL is valid.
     */
    public void loadCurrentUrl() {
        if (webView != null) {
            String urlHtml = webView.getUrl();
            if (UrlUtils.isValidUrl(urlHtml)) {
                webView.loadUrl(urlHtml);
            } else {
                webView.loadUrl(getUrl());
            }
        }
    }

    @Override
    public void addJavascriptInterface(Object obj, String name) {
        webView.addJavascriptInterface(obj, name);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // The base URL is recorded as both current and original URL.
        currentUrl = baseUrl;
        originalUrl = baseUrl;
    }

    @Override
    public View getView() {
        return this.webView;
    }

    @Override
    public AWebView getWebView() {
        return this.webView;
    }

    @Override
    public SslCertificate getCertificate() {
        return this.webView.getCertificate();
    }

    @Override
    public int getContentHeight() {
        return this.webView.getContentHeight();
    }

    @Override
    public HitTestInfo getHitTestResult() {
        // A failure while querying the view is treated like an absent result, so callers get null
        // in both cases.
        WebView.HitTestResult hitTestResult;
        HitTestInfo info = null;
        try {
            hitTestResult = this.webView.getHitTestResult();
        } catch (Exception e) {
            e.printStackTrace();
            hitTestResult = null;
        }
        if (null != hitTestResult) {
            info = new HitTestResultInfo(hitTestResult);
        }
        return info;
    }

    @Override
    public String getLoadUrl() {
        return this.currentUrl;
    }

    @Override
    public String getOriginalUrl() {
        return this.originalUrl;
    }

    @Override
    public int getProgress() {
        return this.webView.getProgress();
    }

    @Override
    public IKWebSettings getSettings() {
        return this.settings;
    }

    @Override
    public String getTitle() {
        AWebView aWebview = this.webView;
        // Returns an empty string instead of null when there is no view.
        return aWebview != null ? aWebview.getTitle() : "";
    }

    @Override
    public String getUrl() {
        String url = null;
        // The WebView is only queried from the main thread; elsewhere the last loaded URL is used.
        if (MainThread.isCurrent()) {
            url = this.webView.getUrl();
        }
        // Off the main thread url stays null, so whether currentUrl is used depends on how
        // isValidUrl treats null. If currentUrl is also null, the result is an empty string, so
        // callers never get null.
        String result = UrlUtils.isValidUrl(url) ? url : this.currentUrl;
        return result == null ? "" : result;
    }

    @Override
    public int getVerticalScrollRange() {
        return this.webView.getVerticalScrollRange();
    }

    @Override
    public List<MediaItem> getVideos() {
        return this.videos;
    }

    @Override
    public void onPause() {
        this.webView.onPause();
    }

    @Override
    public void setBackgroundColor(int i) {
        this.webView.setBackgroundColor(i);
    }

    /**
     * No-op: the given listener is not stored.
     */
    @Override
    public void setCacheChangeListener(CacheChangeListener iBookmarkDaoListener) {
    }

    @Override
    public void setDarkMode(boolean enable) {
        this.settings.setDarkMode(enable);
    }

    @Override
    public void setDownloadListener(DownloadListener2 downloadListener2) {
        this.downloadListener = downloadListener2;
    }

    @Override
    public void setFindListener(FindListener findListener2) {
        this.findListener = findListener2;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.webView.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.webView.setOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void setOnTouchEventListener(TouchEventListener touchEventListener) {
        this.webView.setOnTouchEventListener(touchEventListener);
    }

    @Override
    public void setVideos(List<MediaItem> list) {
        this.videos = list;
    }

    @Override
    public void clearMatches() {
        this.webView.clearMatches();
    }

    @Override
    public void setWebViewChromeClient(ChromeClient chromeClient) {
        // Sets the listener on the chrome client installed by the constructor rather than
        // replacing that client on the view.
        this.webChromeClient.setListener(chromeClient);
    }

    @Override
    public void setWebViewClient(WebClient webClient) {
        // Sets the delegate on the client installed by the constructor; the view keeps the same
        // client object.
        this.webViewClient.setDelegate(webClient);
    }

    // Evaluates the script right away, or posts it to the main thread first.
    @Override
    public void evaluateScript(String scriptUrl, boolean evaluateJS, ValueCallback<String> callback) {
        // When true, the script runs on the calling thread at once. When false, it is queued with
        // MainThread.post and runs later, so the method returns before evaluation starts.
        if (evaluateJS) {
            evaluateJavascript(scriptUrl, callback);
        } else {
            MainThread.post(() -> evaluateJavascript(scriptUrl, callback));
        }
    }

    @Override
    public void clearFocus() {
        // Only the stored media list is affected, not the view's focus. Because setVideos stores
        // the caller's list reference, clear() also empties that caller's list.
        List<MediaItem> list = this.videos;
        if (list != null) {
            list.clear();
            this.videos = null;
        }
    }

    @Override
    public void requestVideoInfo() {
        // Calls the page-side getVideoInfo function with the document URL right away on the
        // calling thread; the result is discarded because no callback is given.
        evaluateScript("getVideoInfo(document.URL)", true, null);
    }

    public final void installWebViewClient() {
        // Calling this again creates a new client, and any delegate set earlier through
        // setWebViewClient is lost.
        this.webViewClient = new BrowserWebViewClient(this);
        this.webView.setWebViewClient(this.webViewClient);
    }

    public final void installWebChromeClient() {
        // Calling this again likewise replaces the chrome client and loses a listener set earlier
        // through setWebViewChromeClient.
        this.webChromeClient = new BrowserChromeClient();
        this.webView.setWebChromeClient(this.webChromeClient);
    }

    public final void installDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The listener is read at event time, so a download that starts while no listener
                // is set is dropped silently.
                if (WebViewAdapter.getDownloadListener(WebViewAdapter.this) != null) {
                    WebViewAdapter.getDownloadListener(WebViewAdapter.this).onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    public final void installFindListener() {
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {

                // Find results that arrive while no FindListener is set are dropped; the three
                // values are forwarded unchanged otherwise.
                if (WebViewAdapter.getFindListener(WebViewAdapter.this) != null) {
                    WebViewAdapter.getFindListener(WebViewAdapter.this).onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
                }
            }
        });
    }

    @Override
    public void requestFocusNodeHref(Message message) {
        webView.requestFocusNodeHref(message);
    }

    /**
     * Used by the anonymous bridges to read the current listener field when each event arrives.
     */
    public static DownloadListener2 getDownloadListener(WebViewAdapter adapter) {
        return adapter.downloadListener;
    }

    public static FindListener getFindListener(WebViewAdapter adapter) {
        return adapter.findListener;
    }
}
