/*
 * Keeps a list of web views as one linear page history: each TabEntry holds a page's web view,
 * URL, settings and sniffed videos, and currentIndex marks the page on screen. Back and forward
 * navigation first use the current web view's own history and only then move currentIndex through
 * the list, with switchTab pausing the old view and resuming or rebuilding the new one. pushPage
 * and openUrlInNewTab append pages through addTab, which drops pages ahead of the current one and
 * destroys views far behind it. The webView and webSettings fields mirror the current page and
 * receive most BrowserWebView calls, while listener setters only store fields that createWebView
 * reads when it builds a view.
 */
package app.browser.webview;

import app.browser.webclient.BrowserWebClient;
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
import app.settings.prefs.VideoLoadCallback;
import app.settings.prefs.WebSettingsStore;
import app.sniffer.MediaItem;
import app.tab.core.LoadUrlParams;
import app.util.MainThread;
import app.util.UrlUtils;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.vs.browser.core.androidwebview.AFrameLayout;
import com.vs.browser.core.androidwebview.AWebView;
import com.vs.browser.core.apis.IKWebSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebTabManager implements BrowserWebView {
    /**
     * Passed to every WebViewSettings built here, so all pages of one manager share the same mode.
     */
    public final boolean privateMode;
    public Context context;
    /**
     * Settings of the current page; null until pushPage, openUrlInNewTab or switchTab assigns it.
     */
    public WebViewSettings webSettings;
    public BrowserWebViewClient webViewClient;
    public BrowserChromeClient webChromeClient;
    /**
     * These three listeners are only stored; createWebView attaches their values at creation time,
     * so a new value reaches only web views built afterwards.
     */
    public View.OnLongClickListener longClickListener;
    public ScrollChangedListener scrollListener;
    public TouchEventListener touchListener;
    /**
     * The current page's web view, null until the first pushPage or openUrlInNewTab; most
     * delegating methods use it without a null check, so they need a page first.
     */
    public AWebView webView;

    public FindListener findListenerHolder;
    /**
     * Built once and attached to every new view; it forwards to findListenerHolder when a result
     * arrives, so replacing the holder also affects existing views.
     */
    public WebView.FindListener findResultListener;

    /**
     * Same pattern as findResultListener: one platform listener on every view, forwarding to
     * whatever downloadHandler holds at event time.
     */
    public DownloadListener downloadListener;
    public DownloadListener2 downloadHandler;

    /**
     * Pages ordered oldest first; trimmed entries keep their URL but have a null webView and
     * settings until switchTab rebuilds them.
     */
    public final ArrayList<TabEntry> tabs = new ArrayList<>();
    /**
     * -1 means no page yet; currentTab returns null whenever the index is outside the list.
     */
    public int currentIndex = -1;
    public CacheChangeListener cacheChangeListener;
    public WebSettingsStore browserConfig;
    public AFrameLayout frameLayout;

    public static class TabEntry {
        public AWebView webView;
        public String url;
        public WebViewSettings settings;
        /**
         * Stops addJavascriptInterface from adding to the same view twice; cleared by
         * removeJavascriptInterface and by trimming.
         */
        public boolean hasJsInterface;
        public List<MediaItem> videos;
    }

    /**
     * originalUrl and loadUrl are set together by loadUrl and loadDataWithBaseURL; setLoadedUrl
     * changes only loadUrl, which getUrl uses as its fallback.
     */
    public String originalUrl;
    public String loadUrl;

    /**
     * No web view is created here; the frame layout gets the same tabs list, and the clients must
     * exist before createWebView attaches them.
     */
    public WebTabManager(Context context, boolean privateMode) {
        this.context = context;
        this.privateMode = privateMode;
        browserConfig = WebSettingsStore.peekInstance();

        initFrameLayout();
        initWebViewClient();
        initChromeClient();
        initDownloadListener();
        initFindListener();
    }

    /**
     * Builds an entry without adding it to the list; its settings are registered with
     * browserConfig only when the current delegate implements VideoLoadCallback, matching the
     * removeListener calls made when views are destroyed.
     */
    public final TabEntry createTab(String url) {
        AWebView webView = createWebView();
        WebViewSettings webSettings = new WebViewSettings(webView, webView.getSettings(), privateMode);
        WebClient listener = webViewClient.getDelegate();
        if (listener instanceof VideoLoadCallback) {
            browserConfig.addListener(webSettings, (VideoLoadCallback) listener);
        }

        TabEntry tabEntry = new TabEntry();
        tabEntry.url = url;
        tabEntry.webView = webView;
        tabEntry.settings = webSettings;
        return tabEntry;
    }

    public final AWebView createWebView() {
        AWebView webView = new AWebView(context);

        // set background color
        if (browserConfig.isNightMode()) {
            webView.setBackgroundColor(Color.BLACK);
        } else if (!browserConfig.isPageColorDefault()) {
            // parseColor throws IllegalArgumentException for an unparsable colour string, which is
            // caught so view creation still completes.
            try {
                webView.setBackgroundColor(Color.parseColor(browserConfig.getWebPageColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // set listeners
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setOnLongClickListener(longClickListener);
        webView.setOnScrollChangedListener(scrollListener);
        webView.setOnTouchEventListener(touchListener);
        webView.setFindListener(findResultListener);
        webView.setDownloadListener(downloadListener);
        return webView;
    }

    public final void initFrameLayout() {
        frameLayout = new AFrameLayout(context, tabs);
    }

    public final void initWebViewClient() {
        webViewClient = new BrowserWebViewClient(this);
    }

    public final void initChromeClient() {
        webChromeClient = new BrowserChromeClient();
    }

    public final void initFindListener() {
        // The lambda calls onFindResult at event time rather than capturing the current holder.
        findResultListener = (activeMatchOrdinal, numberOfMatches, isDoneCounting) ->
                WebTabManager.this.onFindResult(activeMatchOrdinal, numberOfMatches, isDoneCounting);
    }

    private void onFindResult(int ordinal, int total, boolean done) {
        if (findListenerHolder != null) {
            findListenerHolder.onFindResultReceived(ordinal, total, done);
        }
    }

    public final void initDownloadListener() {
        downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength)
                -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition,
                                 String mimetype, long contentLength) {
        if (downloadHandler != null) {
            downloadHandler.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    @Override
    public View getView() {
        return frameLayout;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                             String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // Both URL fields take baseUrl, not historyUrl.
        loadUrl = baseUrl;
        originalUrl = baseUrl;
    }

    @Deprecated
    @Override
    public void evaluateScript(String script, boolean now) {
        // Passes a null callback through the three-argument overload, so the script runs in every
        // live tab.
        evaluateScript(script, now, null);
    }

    @Override
    public void findAllAsync(final String find) {
        webView.findAllAsync(find);
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public String getTitle() {
        // Returns an empty string rather than null when there is no page.
        return webView != null ? webView.getTitle() : "";
    }

    @Override
    public String getLoadUrl() {
        return loadUrl;
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public String getUrl() {
        // The view's URL is read only on the main thread; off it, or when that URL is not valid,
        // loadUrl is returned, and an empty string if loadUrl is also null.
        String url = webView != null && MainThread.isMainThread() ? webView.getUrl() : null;
        if (!UrlUtils.isValidUrl(url)) {
            url = loadUrl == null ? "" : loadUrl;
        }
        return url;
    }

    @Override
    public List<MediaItem> getVideos() {
        // Videos are kept per page, so switching pages changes what this returns; null when there
        // is no current page.
        TabEntry current = currentTab();
        return current != null ? current.videos : null;
    }

    @Override
    public void setVideos(List<MediaItem> videos) {
        TabEntry current = currentTab();
        if (current != null) {
            current.videos = videos;
        }
    }

    @Override
    public IKWebSettings getSettings() {
        return webSettings;
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        // Only pages with live settings are updated; trimmed pages have null settings and are
        // skipped.
        for (TabEntry tab : tabs) {
            if (tab.settings != null) {
                tab.settings.setDarkMode(darkMode);
            }
        }
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public void setDownloadListener(DownloadListener2 downloadListener) {
        downloadHandler = downloadListener;
    }

    @Override
    public void setWebViewChromeClient(ChromeClient client) {
        // The chrome client is shared by all views, so the new listener applies to existing pages
        // too.
        webChromeClient.setListener(client);
    }

    @Override
    public void setWebViewClient(WebClient client) {
        // The delegate is read again at each settings registration and removal, and
        // openUrlInNewTab resets it when it is a BrowserWebClient.
        webViewClient.setDelegate(client);
    }

    @Override
    public void setFindListener(FindListener findListener) {
        findListenerHolder = findListener;
    }

    @Override
    public void setOnTouchEventListener(TouchEventListener listener) {
        touchListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void setOnScrollChangedListener(ScrollChangedListener onScrollChangedListener) {
        scrollListener = onScrollChangedListener;
    }

    @Override
    public AWebView getWebView() {
        return webView;
    }

    @Override
    public HitTestInfo getHitTestResult() {
        WebView.HitTestResult result;
        try {
            // Any exception, including one from a missing web view, is printed and treated as no
            // hit-test result, so this returns null.
            result = webView.getHitTestResult();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result != null ? new HitTestResultInfo(result) : null;
    }

    @Override
    public void setCacheChangeListener(CacheChangeListener cacheChangeListener) {
        this.cacheChangeListener = cacheChangeListener;
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        webView.requestFocusNodeHref(hrefMsg);
    }

    /**
     * Prefers the view's own forward history; otherwise, e.g. with currentIndex 1 of 3 pages, it
     * moves to index 2, switches views and shows the next page.
     */
    @Override
    public void goForward() {
        TabEntry current = currentTab();
        if (current == null) {
            return;
        }
        if (current.webView.canGoForward()) {
            current.webView.goForward();
        } else {
            if (currentIndex < tabs.size() - 1) {
                // The old entry must be captured before the index moves, since currentTab depends
                // on currentIndex.
                TabEntry old = currentTab();
                currentIndex++;
                TabEntry tab = currentTab();
                if (tab != null) {
                    switchTab(old, tab, false);
                    frameLayout.showNextPage();
                }
            }
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void navigateBack() {
        // Uses the webView field rather than currentTab; switchTab keeps the two pointing at the
        // same view.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (currentIndex > 0) {
            TabEntry old = currentTab();
            currentIndex--;
            TabEntry tab = currentTab();
            if (tab != null) {
                switchTab(old, tab, true);
                frameLayout.showPrevPage();
            }
        }
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public boolean canGoBack() {
        // True when the view has back history or there is an earlier page in the list.
        return webView.canGoBack() || currentIndex > 0;
    }

    @Override
    public boolean canGoForward() {
        // A later page in the list answers true before the view's own forward history is checked.
        if (currentIndex < tabs.size() - 1) {
            return true;
        }
        TabEntry current = currentTab();
        return current != null && current.webView.canGoForward();
    }

    @Override
    public void reload() {
        if (webView != null) {
            // When the view has no valid URL yet, it loads getUrl's fallback instead of reloading.
            if (UrlUtils.isValidUrl(webView.getUrl())) {
                webView.reload();
            } else {
                webView.loadUrl(getUrl());
            }
        }
    }

    @Override
    public void destroyWebView() {
        // Destroys every live view, unregisters its settings and empties its video list; the list,
        // currentIndex and webView field are not changed here.
        for (TabEntry tab : tabs) {
            if (tab.webView != null) {
                tab.webView.destroy();
                if (webViewClient.getDelegate() instanceof VideoLoadCallback) {
                    browserConfig.removeListener(tab.settings,
                            (VideoLoadCallback) webViewClient.getDelegate());
                }
                if (tab.videos != null) {
                    tab.videos.clear();
                }
            }
        }
        frameLayout.onPageChanged();
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public boolean isForceDarkSupported() {
        return webSettings.isForceDarkSupported();
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Only live views without the flag get the object, whatever the name, and views created
        // later do not get it.
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            TabEntry tab = tabs.get(i);
            WebView webView = tab.webView;
            if (webView != null && !tab.hasJsInterface) {
                webView.addJavascriptInterface(object, name);
                tab.hasJsInterface = true;
            }
        }
    }

    @Override
    public void pushPage(LoadUrlParams params) {
        // Makes the new view current before addTab, stores the URL in the entry and loads nothing
        // itself; unlike openUrlInNewTab, the previous view is not paused here.
        AWebView webView = createWebView();
        WebViewSettings webSettings = new WebViewSettings(webView, webView.getSettings(), privateMode);

        WebClient listener = webViewClient.getDelegate();
        if (listener instanceof VideoLoadCallback) {
            browserConfig.addListener(webSettings, (VideoLoadCallback) listener);
        }

        this.webView = webView;
        this.webSettings = webSettings;

        TabEntry tabEntry = new TabEntry();
        tabEntry.url = params.getUrl();
        tabEntry.webView = webView;
        tabEntry.settings = webSettings;
        addTab(tabEntry);
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        String url = params.getUrl();
        // Extra headers are sent only when params supplies a map.
        HashMap<String, String> headers = params.getExtraHeaders();
        if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
        originalUrl = url;
        loadUrl = url;
    }

    @Override
    public void removeJavascriptInterface(String name) {
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            TabEntry tab = tabs.get(i);
            WebView webView = tab.webView;
            if (webView != null) {
                webView.removeJavascriptInterface(name);
                tab.hasJsInterface = false;
            }
        }
    }

    @Override
    public void requestVideoInfo() {
        // Runs at once in every live tab through the three-argument overload.
        evaluateScript("getVideoInfo(document.URL)", true, null);
    }

    @Override
    public void clearCache(boolean disk) {
        webView.clearCache(disk);
    }

    @Override
    public void evaluateScript(String javascript, boolean sync, ValueCallback<String> callback) {
        // With sync the script runs on the calling thread; otherwise it is posted to the main
        // thread.
        Runnable runnable = () -> evaluateInAllTabs(javascript, callback);
        if (sync) {
            runnable.run();
        } else {
            MainThread.post(runnable);
        }
    }

    @Override
    public void evaluateScript(String javascript, boolean now, boolean allPages, ValueCallback<String> callback) {
        // now picks immediate or posted execution, and allPages all tabs or only the current view.
        Runnable runnable = () -> evaluateScript(allPages, javascript, callback);
        if (now) {
            runnable.run();
        } else {
            MainThread.post(runnable);
        }
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname,
                                   ValueReceiver<String> valueReceiver) {
        // A null receiver is allowed; the result is then dropped.
        webView.saveWebArchive(basename, autoname, value -> {
            if (valueReceiver != null) {
                valueReceiver.onReceiveValue(value);
            }
        });
    }

    private void evaluateScript(boolean allPages, String javascript, ValueCallback<String> callback) {
        // The try wraps the whole loop, so an exception from one view skips the views after it.
        try {
            if (allPages) {
                for (int i = 0, size = tabs.size(); i < size; i++) {
                    if (tabs.get(i).webView != null) {
                        tabs.get(i).webView.evaluateJavascript(javascript, callback);
                    }
                }
            } else if (webView != null) {
                webView.evaluateJavascript(javascript, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void evaluateInAllTabs(String javascript, ValueCallback<String> callback) {
        try {
            for (int i = 0, size = tabs.size(); i < size; i++) {
                if (tabs.get(i).webView != null) {
                    tabs.get(i).webView.evaluateJavascript(javascript, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // destroys the web views of pages ten or more steps behind the current one
    public final void trimOldTabs() {
        // With currentIndex 12, lastIndex is 2 and pages 2, 1 and 0 lose their views but keep
        // their URLs; below 10 the loop does not run.
        int lastIndex = currentIndex - 10;
        for (int i = lastIndex; i >= 0; i--) {
            TabEntry tab = tabs.get(i);
            AWebView webView = tab.webView;
            if (webView != null) {
                webView.destroy();
                if (webViewClient.getDelegate() instanceof VideoLoadCallback) {
                    browserConfig.removeListener(tab.settings, (VideoLoadCallback) webViewClient.getDelegate());
                }
                tab.webView = null;
                tab.settings = null;
                tab.hasJsInterface = false;
            }
        }
    }

    /**
     * Appends a page and makes it current, first dropping any pages ahead of the current one.
     */
    public final void addTab(TabEntry tab) {
        int size = tabs.size();
        // No current page, or the current page is last, means nothing lies ahead to drop.
        if (currentIndex < 0 || currentIndex >= size - 1) {
            // last position, do nothing
        } else {
            // remove all right pages (goback && addtab)
            for (int i = size - 1; i >= currentIndex + 1; --i) {
                // With 5 pages and currentIndex 2, pages 4 and 3 are removed, the new page lands
                // at index 3 and currentIndex becomes 3.
                TabEntry tabEntry = tabs.remove(i);
                if (tabEntry.webView != null) {
                    // The view is destroyed 100 ms later on the main thread, with errors printed,
                    // while its settings are unregistered right away.
                    MainThread.postDelayed(() -> {
                        try {
                            if (tabEntry.webView != null) {
                                tabEntry.webView.destroy();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 100);
                    if (webViewClient.getDelegate() instanceof VideoLoadCallback) {
                        browserConfig.removeListener(tabEntry.settings, (VideoLoadCallback) webViewClient.getDelegate());
                    }
                }
            }
        }
        tabs.add(tab);
        // The index moves after the append so it points at the new last page before showLastPage
        // and trimming use it.
        currentIndex++;
        frameLayout.showLastPage();
        trimOldTabs();
    }

    /**
     * oldTab, when given, must have a live view because it is paused without a check.
     */
    public final void switchTab(TabEntry oldTab, TabEntry tab, boolean goBack) {
        if (oldTab != null) {
            oldTab.webView.onPause();
        }

        if (tab != null) {
            // A trimmed page is rebuilt and loads tab.url, which is the URL stored when the entry
            // was created, not later navigation inside that view.
            if (tab.webView == null) {
                AWebView webView = createWebView();
                WebViewSettings webSettings = new WebViewSettings(webView, webView.getSettings(), privateMode);
                WebClient listener = webViewClient.getDelegate();
                if (listener instanceof VideoLoadCallback) {
                    browserConfig.addListener(webSettings, (VideoLoadCallback) listener);
                }
                webView.loadUrl(tab.url);
                tab.webView = webView;
                tab.settings = webSettings;
                frameLayout.refreshPages();
            }
            tab.webView.onResume();

            // Keeps the current-page fields in step with currentIndex, which the callers have
            // already moved.
            webView = tab.webView;
            webSettings = tab.settings;
        }

        if (cacheChangeListener != null) {
            cacheChangeListener.onPageSwitched();
        }
    }

    public final TabEntry currentTab() {
        // Returns null for -1 or any index past the end, so callers need no separate bounds check.
        return currentIndex >= 0 && currentIndex < tabs.size() ? tabs.get(currentIndex) : null;
    }

    /**
     * Opens a page only when the current hit test is a link; otherwise returns false and changes
     * nothing.
     */
    public boolean openUrlInNewTab(String url) {
        if (isHitTestLink()) {
            TabEntry tabEntry = createTab(url);
            addTab(tabEntry);

            // The previous view is paused after addTab, which never removes the current page, only
            // those after it.
            if (webView != null) {
                webView.onPause();
            }

            webView = tabEntry.webView;
            webSettings = tabEntry.settings;

            WebClient listener = webViewClient.getDelegate();
            if (listener instanceof BrowserWebClient) {
                ((BrowserWebClient) listener).resetState();
            }

            webView.loadUrl(url);
            return true;
        }
        return false;
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    /**
     * Unlike reload, this issues a fresh loadUrl of the view's URL, or of getUrl's fallback when
     * that URL is not valid.
     */
    public void reloadCurrentTab() {
        if (webView != null) {
            String url = webView.getUrl();
            if (UrlUtils.isValidUrl(url)) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(getUrl());
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    public void setLoadedUrl(String url) {
        // Blank URLs are ignored so they do not replace the last real loadUrl.
        if (!UrlUtils.isBlankUrl(url)) {
            loadUrl = url;
        }
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public int getVerticalScrollRange() {
        return webView.getVerticalScrollRange();
    }

    public final boolean isHitTestLink() {
        HitTestInfo result = getHitTestResult();
        // A link needs a result, a non-null extra value and a non-zero type.
        return result != null && result.getExtra() != null && result.getType() != 0;
    }

    @Override
    public void clearFocus() {
        TabEntry tab = currentTab();
        // Clears and drops the current page's list, so getVideos returns null afterwards.
        if (tab != null && tab.videos != null) {
            tab.videos.clear();
            tab.videos = null;
        }
    }
}
