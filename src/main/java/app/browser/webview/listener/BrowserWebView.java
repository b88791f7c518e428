package app.browser.webview.listener;

import android.net.http.SslCertificate;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.vs.browser.core.androidwebview.AWebView;
import com.vs.browser.core.apis.IKWebSettings;

import java.util.List;

import app.sniffer.MediaItem;
import app.tab.core.LoadUrlParams;

/**
 * Contract for a browser page view; getWebView exposes the underlying AWebView for calls that are
 * not listed here.
 */
public interface BrowserWebView {
    void setBackgroundColor(int color);

    List<MediaItem> getVideos();

    void setVideos(List<MediaItem> videos);

    void clearCache();

    void clearFormData();

    void clearHistory();

    /**
     * Takes a ValueReceiver, while evaluateScript takes a platform ValueCallback; both receive a
     * String result.
     */
    void evaluateJavascript(String script, boolean flag, ValueReceiver<String> jsCallback);

    void addScriptBridge(LoadUrlParams bridge);

    void removeScriptBridge(LoadUrlParams bridge);

    void findAllAsync(String query, boolean caseSensitive, boolean backwards, ValueCallback<String> jsCallback);

    void evaluateScript(String js, boolean flag, ValueCallback<String> callback);

    int getProgress();

    void setNetworkAvailable(boolean networkUp);

    void onResume();

    void requestFocusNodeHref(Message hrefMsg);

    IKWebSettings getSettings();

    void clearMatches();

    boolean isPaused();

    String getTitle();

    void loadHtml(String name);

    String getLoadUrl();

    View getView();

    void loadUrl(String url);

    void reload();

    AWebView getWebView();

    /**
     * Marked deprecated; loadUrl takes the URL without the extra flag.
     */
    @Deprecated
    void loadUrlInternal(String url, boolean flag);

    int getVerticalScrollRange();

    void onPause();

    void pauseTimers();

    void setJavaScriptEnabled(boolean enabled);

    void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener);

    void goForward();

    String getUrl();

    void setDownloadListener(DownloadListener2 downloadListener);

    void setWebViewChromeClient(ChromeClient chromeClient);

    void setWebViewClient(WebClient webViewClient);

    void setOnTouchEventListener(TouchEventListener touchEventListener);

    void resumeTimers();

    boolean canGoForward();

    boolean canGoBack();

    void addJavascriptInterface(Object object, String name);

    void saveWebState();

    void setCacheChangeListener(CacheChangeListener listener);

    void setFindListener(FindListener findListener);

    void setOnLongClickListener(View.OnLongClickListener longClickListener);

    void stopLoading();

    void setDarkMode(boolean enable);

    /**
     * Starts a download directly, with the user agent, header, MIME type and cookie passed
     * explicitly.
     */
    void downloadFile(String url, String ua, String header, String mime, String cookie);

    void clearFocus();

    SslCertificate getCertificate();

    HitTestInfo getHitTestResult();

    int getContentHeight();

    /**
     * Sits alongside getUrl and getLoadUrl; as with WebView, the original URL is the one before
     * any redirects.
     */
    String getOriginalUrl();

}
