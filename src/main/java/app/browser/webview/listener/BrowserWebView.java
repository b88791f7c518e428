/*
 * Puts a browser tab's web view behind one interface. It covers navigation, loading, script
 * evaluation, find-in-page, settings, cache and timer control, dark mode and the page's MediaItem
 * list. Events come back through this package's listener types, which are attached with the
 * set…Listener and set…Client methods. getWebView and getView still give access to the concrete
 * view.
 */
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

public interface BrowserWebView {
    void setBackgroundColor(int color);

    List<MediaItem> getVideos();

    void setVideos(List<MediaItem> videos);

    void navigateBack();

    void requestVideoInfo();

    void clearFormData();

    /**
     * Saves the page as a web archive, as WebView.saveWebArchive; the receiver gets the file name.
     */
    void saveWebArchive(String basename, boolean autoname, ValueReceiver<String> callback);

    void loadUrl(LoadUrlParams params);

    void pushPage(LoadUrlParams params);

    /**
     * Of the three evaluateScript overloads, only the two that take a ValueCallback can deliver
     * the script's String result; the deprecated two-argument form has no way to return it.
     */
    void evaluateScript(String script, boolean now, boolean allPages, ValueCallback<String> callback);

    void evaluateScript(String js, boolean flag, ValueCallback<String> callback);

    int getProgress();

    /**
     * findNext and clearMatches act on the matches from findAllAsync, and match counts reach the
     * FindListener given to setFindListener.
     */
    void findNext(boolean forward);

    void goForward();

    void requestFocusNodeHref(Message hrefMsg);

    IKWebSettings getSettings();

    void clearMatches();

    boolean isForceDarkSupported();

    String getTitle();

    void removeJavascriptInterface(String name);

    String getLoadUrl();

    View getView();

    void findAllAsync(String find);

    void destroyWebView();

    AWebView getWebView();

    /**
     * Runs the script now when the flag is true, else posts it to the main thread.
     */
    @Deprecated
    void evaluateScript(String script, boolean now);

    int getVerticalScrollRange();

    void onPause();

    void stopLoading();

    void clearCache(boolean includeDiskFiles);

    /**
     * The listener setters take this package's interfaces, so event handling is written against
     * them rather than against android.webkit's client classes.
     */
    void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener);

    void reload();

    String getUrl();

    void setDownloadListener(DownloadListener2 downloadListener);

    void setWebViewChromeClient(ChromeClient chromeClient);

    void setWebViewClient(WebClient webViewClient);

    void setOnTouchEventListener(TouchEventListener touchEventListener);

    void pauseTimers();

    boolean canGoBack();

    boolean canGoForward();

    void addJavascriptInterface(Object object, String name);

    void resumeTimers();

    void setCacheChangeListener(CacheChangeListener listener);

    void setFindListener(FindListener findListener);

    void setOnLongClickListener(View.OnLongClickListener longClickListener);

    void onResume();

    void setDarkMode(boolean enable);

    /**
     * Shows the data as a page under the base URL, as WebView.loadDataWithBaseURL.
     */
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void clearFocus();

    SslCertificate getCertificate();

    HitTestInfo getHitTestResult();

    int getContentHeight();

    String getOriginalUrl();

}
