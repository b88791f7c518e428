/*
 * Hosts one browser tab's web content inside a drawer layout. A full-size frame holds a
 * pull-to-refresh container, which later receives the view of a web view built by the core's
 * factory, and an end-side drawer holds a resource panel that is created on first use. Most
 * BrowserWebView methods are forwarded to webProvider, and while it is still null they do nothing
 * or return null, zero, false or an empty string. setup or setupWithUrl must run first to store
 * the activity, tab and URL; the web view is then built at once, or on the first onResume when the
 * initial-setup flag is set. A long click routes the hit-test result to handleHitTest, which shows
 * a context menu, and showSecurityInfo builds a certificate dialog from the client's SSL state.
 */
package com.vs.browser.core.impl.view;

import app.util.DisplayUtil;
import app.util.MainThread;
import app.util.UrlUtils;
import app.core.res.BrowserCore;
import app.core.res.DrawableResources;
import app.core.res.FileChooserResources;
import app.browser.core.kernel.ResColor;
import app.core.res.ResId;
import app.core.res.ResLayout;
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
import app.browser.database.BookmarkDao2;
import app.browser.webclient.BrowserWebClient;
import app.browser.contextmenu.ContextMenuActionHandler;
import app.browser.contextmenu.ContextMenuController;
import app.browser.contextmenu.ContextMenuInfo;
import app.sniffer.download.DownloadStarter;
import app.sniffer.MediaItem;
import app.sniffer.SnifferRegistry;
import app.video.parser.PlaylistParser;
import app.video.loader.ProgressiveVideoLoader;
import app.sniffer.resource.viewport.ViewportHelper;
import app.settings.prefs.WebSettingsStore;
import app.ssl.SslErrorDialogs;
import app.tab.core.LoadUrlParams;
import app.tab.core.Tab;
import app.tab.core.TabContent;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vs.browser.core.androidwebview.AWebView;
import com.vs.browser.core.apis.IKWebSettings;
import com.vs.browser.core.db.WebsiteConfig;
import com.vs.commonview.swiperefresh.CustomSwipeToRefresh;

import java.util.List;

public class KWebPage extends DrawerLayout implements BrowserWebView, TabContent {

    /**
     * Context from the constructor, used to build child views and to resolve colours and
     * drawables.
     */
    public final Context context;
    /**
     * Settings store taken once with peekInstance. It is read for night mode, page colour,
     * pull-to-refresh and user agents, and in single-page mode it also holds this web view's
     * settings listener.
     */
    public final WebSettingsStore preferences;
    public CustomSwipeToRefresh swipeRefresh;
    /**
     * Stays null until initWebView assigns it near its end, and every forwarding method's null
     * check depends on that.
     */
    public BrowserWebView webProvider;
    /**
     * Built lazily by setSidePanelOpen and then kept for the life of the page.
     */
    public KResourceView resourceView;
    /**
     * Assigned inside initWebView before webProvider and also installed as the chrome client.
     * getUrl, getTitle, getFavicon and getSecurityLevel read from it.
     */
    public BrowserWebClient webViewClient;
    public FrameLayout contentContainer;
    public DrawerLayout.DrawerListener drawerListener;
    /**
     * Load parameters that initWebView replays, and that it pushes onto the web view's page stack
     * in multi-page mode.
     */
    public LoadUrlParams pageInfo;
    public Tab tab;
    public Activity activity;
    /**
     * Cached title and URL; getTitle and getUrl overwrite them from the client once a client
     * exists.
     */
    public String title;
    public String url;
    /**
     * Static, so one pair is shared by every page; in this class they are only read, as the size
     * arguments when the context menu is shown.
     */
    public static int defaultWidth;
    public static int defaultHeight;

    public KWebPage(Context context) {
        this(context, null);
    }

    public KWebPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters because initSwipeRefresh adds its view to contentContainer, so
     * initContainer must run first. No web view exists yet at this point.
     */
    public KWebPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.preferences = WebSettingsStore.peekInstance();
        initDrawer();
        initContainer();
        initSwipeRefresh();
    }

    /**
     * Only stores state. When isInitialSetup is true, web view creation is left to the first
     * onResume; otherwise it happens right away, and it needs the activity and tab stored just
     * above.
     */
    public void setup(String title, LoadUrlParams urlParams, Activity activity,
                      Tab tab, boolean isInitialSetup) {
        this.title = title;
        this.pageInfo = urlParams;
        this.url = urlParams.getUrl();
        this.tab = tab;
        this.activity = activity;
        if (!isInitialSetup) {
            initWebView();
        }
    }

    /**
     * Same as setup, except it wraps the bare URL in a new LoadUrlParams.
     */
    public void setupWithUrl(String title, String url, Activity activity,
                             Tab tab, boolean isInitialSetup) {
        this.title = title;
        this.url = url;
        this.pageInfo = new LoadUrlParams(url);
        this.tab = tab;
        this.activity = activity;
        if (!isInitialSetup) {
            initWebView();
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED stops edge swipes from opening the drawer, but programmatic
     * openDrawer calls still work, so only setSidePanelOpen opens the panel.
     */
    public final void initDrawer() {
        super.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // The panel may not exist yet, because it is built only on the first
                // setSidePanelOpen call; when it does exist, it is refreshed on every open.
                if (resourceView != null) {
                    resourceView.refresh();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        };
        // The listener is kept in a field so that detachDrawerListener can remove this same
        // instance.
        super.addDrawerListener(drawerListener);
    }

    /**
     * Needs activity and tab from setup(), because tab.getInitialSettings() is
     * called on them. Night mode wins over a custom page colour. An unparsable colour string
     * throws IllegalArgumentException, which is logged, and the background is left as it was. This
     * first pass only paints this layout, because webProvider is still null and the override of
     * setBackgroundColor skips it.
     */
    public final void initWebView() {
        int pageColor;

        if (preferences.isNightMode()) {
            pageColor = Color.BLACK;
            setBackgroundColor(pageColor);
        } else if (!preferences.isPageColorDefault()) {
            try {
                pageColor = Color.parseColor(preferences.getWebPageColor());
                setBackgroundColor(pageColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // The same flag does two jobs: it goes to createWebView, and it picks between the
        // cache-change/pushPage path and registering the web view's settings with the
        // preference store.
        boolean multiPage = preferences.isWebViewCache();
        BrowserWebView webView = BrowserCore.getInstance().getWebViewFactory()
                .createWebView(activity, tab.getInitialSettings(), multiPage);

        // Stops the refresh spinner when a main-frame error occurs, so a pull that ends in an
        // error does not leave the spinner turning.
        webView.setWebViewClient(webViewClient = new BrowserWebClient(activity, tab, webView) {
            @Override
            public void onMainFrameError(BrowserWebView view, int errorCode, String description, String failingUrl) {
                super.onMainFrameError(view, errorCode, description, failingUrl);
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFormResubmission(String url) {
                super.onFormResubmission(url);
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                    // Pull-to-refresh comes back only if the preference is on and the URL does not
                    // contain "map". For example, a URL containing "maps" leaves it disabled.
                    swipeRefresh.setEnabled(preferences.isPullRefresh() && url != null && !url.contains("map"));
                }
            }

        });

        // The same client object also acts as the chrome client, so page callbacks and chrome
        // callbacks share its state.
        webView.setWebViewChromeClient(webViewClient);
        webView.setDownloadListener(
                (url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url, userAgent,
                        contentDisposition,
                        mimetype, contentLength));
        webView.setOnLongClickListener(v -> onWebViewLongClick(v));

        if (multiPage) {
            // In multi-page mode a cache change calls onPageSwitched, which asks the tab to close.
            webView.setCacheChangeListener(() -> onPageSwitched());
            webView.pushPage(pageInfo);
        } else {
            // In single-page mode the settings are registered with the store; destroyWebView
            // removes them with the same client.
            preferences.addListener(webView.getSettings(), webViewClient);
        }
        // The new client is told whether the web view supports force dark.
        webViewClient.setForceDarkSupported(webView.isForceDarkSupported());

        // This second colour pass paints the inner web view directly, because webProvider is still
        // null and the setBackgroundColor override would not reach it.
        if (preferences.isNightMode()) {
            webView.getWebView().setBackgroundColor(Color.BLACK);
        } else if (!preferences.isPageColorDefault()) {
            try {
                pageColor = Color.parseColor(preferences.getWebPageColor());
                webView.getWebView().setBackgroundColor(pageColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Assign webProvider only after the listeners and colours are set. loadUrl does
        // nothing while webProvider is null, so it must come after this line, and after bind(),
        // since it calls setPageType and setReady on the client.
        webProvider = webView;
        webViewClient.addSnifferBridge();
        loadUrl(pageInfo);
        // The web view fills the pull-to-refresh container (-1 is MATCH_PARENT for both sides),
        // and it is attached only after the first load has been started.
        swipeRefresh.addView(webView.getView(), new FrameLayout.LayoutParams(-1, -1));
    }

    public final void initContainer() {
        contentContainer = new FrameLayout(context);
        // Added without a gravity, so DrawerLayout treats this frame as the main content rather
        // than a drawer.
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void initSwipeRefresh() {
        // A 96 dp pull distance in pixels; for example, at a density of 2.0 the spinner triggers
        // after 192 px.
        int spinnerSize = (int) (96 * getResources().getDisplayMetrics().density);
        swipeRefresh = new CustomSwipeToRefresh(context);
        swipeRefresh.setColorSchemeResources(ResColor.colorAccent12);
        // The spinner starts 50 dp from the top and settles at 100 dp.
        swipeRefresh.setProgressViewOffset(false, DisplayUtil.dpToPx(context, 50), DisplayUtil.dpToPx(context, 100));
        swipeRefresh.setDistanceToTriggerSync(spinnerSize);
        // Height -2 is WRAP_CONTENT, so the container takes the height of the web view added to it
        // later.
        contentContainer.addView(swipeRefresh, new FrameLayout.LayoutParams(-1, -2));
        swipeRefresh.setOnRefreshListener(() -> reloadWebView());
        // The pull gesture starts only when canChildScrollUp reports the page is already at the
        // top.
        swipeRefresh.setOnChildScrollUpCallback((parent, child) -> canChildScrollUp(parent, child));
        swipeRefresh.setEnabled(preferences.isPullRefresh());
    }

    public final void initResourceView() {
        resourceView = new KResourceView(context, preferences.isNightMode());
        // The panel takes four fifths of the screen width, computed in integer arithmetic with the
        // multiply done first; for example, 1080 × 4 / 5 gives 864 px.
        int width = DisplayUtil.getScreenWidth(context) * 4 / 5;
        LayoutParams params = new LayoutParams(
                width,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Gravity END is what makes DrawerLayout treat this child as the end-side drawer that the
        // Gravity.END calls act on.
        params.gravity = Gravity.END;
        addView(resourceView, params);
        // The panel's own close action closes the drawer through setSidePanelOpen(false).
        resourceView.setCallBack(this::hideSidePanel);
    }

    @Override
    public void saveWebArchive(String script, boolean immediate, ValueReceiver<String> resultCallback) {
        if (webProvider != null) {
            webProvider.saveWebArchive(script, immediate, resultCallback);
        }
    }

    /**
     * The client is destroyed first, then the settings listener is removed, then the web view is
     * destroyed. The drawer listener is detached even when no web view was ever built.
     */
    @Override
    public void destroyWebView() {
        if (webProvider != null) {
            if (webViewClient != null) {
                webViewClient.destroy();
            }
            preferences.removeListener(webProvider.getSettings(), webViewClient);
            webProvider.destroyWebView();
        }
        detachDrawerListener();
    }

    public final void detachDrawerListener() {
        super.removeDrawerListener(drawerListener);
    }

    @Override
    public void setForceZoom(boolean isFitScreen) {
        if (webProvider != null) {
            // Uses the application context, so the zoom helper holds no reference to the activity.
            ViewportHelper.applyZoom(activity.getApplicationContext(), webProvider, isFitScreen);
        }
    }

    @Override
    public void evaluateScript(String urlString, boolean isRetry) {
        if (webProvider != null) {
            webProvider.evaluateScript(urlString, isRetry);
        }
    }

    @Override
    public void findAllAsync(String urlString) {
        if (webProvider != null) {
            webProvider.findAllAsync(urlString);
        }
    }

    @Override
    public void removeJavascriptInterface(String htmlContent) {
        if (webProvider != null) {
            webProvider.removeJavascriptInterface(htmlContent);
        }
    }

    @Override
    public void addJavascriptInterface(Object jsInterface, String interfaceName) {
        if (webProvider != null) {
            webProvider.addJavascriptInterface(jsInterface, interfaceName);
        }
    }

    @Override
    public void setWebViewChromeClient(ChromeClient chromeClient) {
        if (webProvider != null) {
            webProvider.setWebViewChromeClient(chromeClient);
        }
    }

    /**
     * This is the only forwarding method that creates the web view on demand. It still depends on
     * setup() having stored activity and tab.
     */
    @Override
    public void onResume() {
        if (webProvider == null) {
            initWebView();
        }
        // Checked again because initWebView is the only place that assigns webProvider.
        if (webProvider != null) {
            webProvider.onResume();
        }
    }

    @Override
    public void setDownloadListener(DownloadListener2 downloadListener) {
        if (webProvider != null) {
            webProvider.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void setWebViewClient(WebClient webClient) {
        if (webProvider != null) {
            webProvider.setWebViewClient(webClient);
        }
    }

    @Override
    public void evaluateScript(String query, boolean caseSensitive, boolean includeLinks, ValueCallback<String> callback) {
        if (webProvider != null) {
            webProvider.evaluateScript(query, caseSensitive, includeLinks, callback);
        }
    }

    @Override
    public void clearMatches() {
        if (webProvider != null) {
            webProvider.clearMatches();
        }
    }

    @Override
    public void clearFormData() {
        if (webProvider != null) {
            webProvider.clearFormData();
        }
    }

    @Override
    public boolean canGoForward() {
        // With no web view there is no history to go forward in.
        return webProvider != null && webProvider.canGoForward();
    }

    @Override
    public boolean isForceDarkSupported() {
        return webProvider != null && webProvider.isForceDarkSupported();
    }

    /**
     * Returns null before the web view exists, so callers of getSettings must handle null.
     */
    @Override
    public IKWebSettings getSettings() {
        return webProvider != null ? webProvider.getSettings() : null;
    }

    @Override
    public void setFindListener(FindListener findListener) {
        if (webProvider != null) {
            webProvider.setFindListener(findListener);
        }
    }

    @Override
    public int getVerticalScrollRange() {
        return webProvider != null ? webProvider.getVerticalScrollRange() : 0;
    }

    @Override
    public boolean isPageLoading() {
        // Reads the flag that loadUrl sets on the client, rather than asking the web view.
        return webViewClient != null && webViewClient.isPageLoading();
    }

    @Override
    public boolean canScrollVertically() {
        // Reports false while a page is loading. Otherwise it is true only when the scroll range
        // exceeds the view height; for example, a range of 3000 against a height of 1800 gives
        // true.
        return webProvider != null && !isPageLoading()
                && webProvider.getVerticalScrollRange() > webProvider.getView().getHeight();
    }

    @Override
    public AWebView getWebView() {
        return webProvider != null ? webProvider.getWebView() : null;
    }

    @Override
    public View getProviderWebView() {
        // Returns the same inner web view as getWebView, typed as a plain View.
        return webProvider != null ? webProvider.getWebView() : null;
    }

    @Override
    public void pauseTimers() {
        if (webProvider != null) {
            webProvider.pauseTimers();
        }
    }

    @Override
    public void stopLoading() {
        if (webProvider != null) {
            webProvider.stopLoading();
        }
    }

    @Override
    public void findNext(boolean forward) {
        if (webProvider != null) {
            webProvider.findNext(forward);
        }
    }

    /**
     * Paints this layout, and also the web view once it exists; the first colour pass in
     * initWebView relies on the second part being skipped.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (webProvider != null) {
            webProvider.setBackgroundColor(color);
        }
    }

    @Override
    public SslCertificate getCertificate() {
        return webProvider != null ? webProvider.getCertificate() : null;
    }

    @Override
    public void setCacheChangeListener(CacheChangeListener cacheChangeListener) {
        if (webProvider != null) {
            webProvider.setCacheChangeListener(cacheChangeListener);
        }
    }

    @Override
    public void resumeTimers() {
        if (webProvider != null) {
            webProvider.resumeTimers();
        }
    }

    @Override
    public void setOnTouchEventListener(TouchEventListener onTouchEventListener) {
        if (webProvider != null) {
            webProvider.setOnTouchEventListener(onTouchEventListener);
        }
    }

    @Override
    public String getUserAgentString() {
        // Gives an empty string, not null, before the web view exists.
        return webProvider == null ? "" : webProvider.getSettings().getUserAgentString();
    }

    @Override
    public int getContentHeight() {
        return webProvider != null ? webProvider.getContentHeight() : 0;
    }

    @Override
    public void navigateBack() {
        // An open panel consumes the back action: it is closed and no navigation happens.
        if (super.isDrawerOpen(Gravity.END)) {
            setSidePanelOpen(false);
            return;
        }
        if (webProvider != null) {
            webProvider.navigateBack();
        }
    }

    @Override
    public int getProgress() {
        return webProvider != null ? webProvider.getProgress() : 0;
    }

    @Override
    public HitTestInfo getHitTestResult() {
        return webProvider != null ? webProvider.getHitTestResult() : null;
    }

    @Override
    public void setDarkMode(boolean isDarkMode) {
        if (webProvider != null) {
            webProvider.setDarkMode(isDarkMode);
        }
    }

    @Override
    public void clearCache(boolean isJsEnabled) {
        if (webProvider != null) {
            webProvider.clearCache(isJsEnabled);
        }
    }

    /**
     * Has no body. initWebView calls pushPage on the web view itself, not on this page.
     */
    @Override
    public void pushPage(LoadUrlParams urlParams) {
    }

    @Override
    public void requestVideoInfo() {
        if (webProvider != null) {
            webProvider.requestVideoInfo();
        }
    }

    @Override
    public void loadUrl(LoadUrlParams urlParams) {
        // Nothing happens while the web view is missing or the URL is empty. Otherwise the URL is
        // recorded, the client's SSL state is set to 1 when UrlUtils.isHttpUrl accepts it and to 0
        // when it does not, and the page is marked as loading.
        String targetUrl = urlParams.getUrl();
        if (webProvider != null && !TextUtils.isEmpty(targetUrl)) {
            webProvider.loadUrl(urlParams);
            url = targetUrl;
            webViewClient.setSslState(UrlUtils.isHttpUrl(url) ? 1 : 0);
            webViewClient.setPageLoading(true);
        }
    }

    @Override
    public void loadDataWithBaseURL(String downloadUrl, String userAgent, String contentDisposition, String mimeType, String referringUrl) {
        if (webProvider != null) {
            webProvider.loadDataWithBaseURL(downloadUrl, userAgent, contentDisposition, mimeType, referringUrl);
        }
    }

    /**
     * Both parameters are ignored; only the inner web view's vertical scroll offset decides. A
     * scrollY of 0 means the page is at the top, so the pull to refresh may begin.
     */
    private boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        return getWebView() != null && getWebView().getScrollY() > 0;
    }

    /**
     * Called by the pull-to-refresh gesture; unlike reload, it does not notify the tab of a title
     * change.
     */
    private void reloadWebView() {
        if (webProvider != null) {
            webProvider.reload();
        }
    }


    @Override
    public void requestFocusNodeHref(Message message) {
        if (webProvider != null) {
            webProvider.requestFocusNodeHref(message);
        }
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                 long contentLength) {
        // The two trailing arguments to the download starter are passed as null.
        DownloadStarter.startDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength, null,
                null);
    }

    private boolean onWebViewLongClick(View view) {
        if (webProvider != null) {
            handleHitTest(webProvider.getHitTestResult());
        }
        // Returning false leaves the long click unconsumed, so the web view's own long-press
        // handling still runs after the menu request.
        return false;
    }

    @Override
    public void setUserAgentMode(boolean isDesktop, boolean isForceRefresh) {
        if (webProvider != null) {
            // Desktop mode uses the store's default user agent, the same string that
            // isDesktopUserAgent compares against. Mobile mode uses the agent at the stored index.
            String ua = isDesktop ? preferences.getDefaultUserAgent() : preferences.userAgentFor(preferences.getUserAgentIndex());
            webProvider.getSettings().setUserAgentString(ua);
            if (isForceRefresh) {
                webProvider.reload();
            }
        }
    }

    @Override
    public void evaluateScript(String script, boolean immediate, ValueCallback<String> valueCallback) {
        if (webProvider != null) {
            webProvider.evaluateScript(script, immediate, valueCallback);
        }
    }

    @Override
    public boolean canGoBack() {
        // Reports true while the panel is open, so a caller that checks this before navigateBack
        // sends the back action there to close the panel.
        if (super.isDrawerOpen(Gravity.END)) {
            return true;
        }
        return webProvider != null && webProvider.canGoBack();
    }

    @Override
    public void reload() {
        if (webProvider != null) {
            webProvider.reload();
            // The tab is told its title changed as soon as the reload starts.
            if (tab != null) {
                tab.onTitleChanged();
            }
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getOriginalUrl() {
        return webProvider != null ? webProvider.getOriginalUrl() : "";
    }

    @Override
    public String getUrl() {
        // Once a client exists, the client's current URL replaces whatever loadUrl stored.
        if (webViewClient != null) {
            url = webViewClient.getCurrentUrl();
        }
        return url;
    }

    @Override
    public String getLoadUrl() {
        return webProvider != null ? webProvider.getLoadUrl() : "";
    }

    @Override
    public String getTitle() {
        if (webViewClient != null) {
            title = webViewClient.getPageTitle();
        }
        return title;
    }

    @Override
    public Bitmap getFavicon() {
        return webViewClient == null ? null : webViewClient.getFavicon();
    }

    @Override
    public int getSecurityLevel() {
        // Gives 0 before the client exists, the same value loadUrl sets for URLs that
        // UrlUtils.isHttpUrl rejects.
        return webViewClient == null ? 0 : webViewClient.getSslState();
    }

    @Override
    public void setSwipeRefresh(boolean isEnabled) {
        // The constructor always creates swipeRefresh, so this needs no null check.
        swipeRefresh.setEnabled(isEnabled);
    }

    @Override
    public List<MediaItem> getVideos() {
        final String pageUrl = getUrl();
        List<MediaItem> list = null;

        // Direct video and HLS playlist URLs are looked up in the sniffer registry first. The web
        // view is asked only when that lookup finds nothing, and the result is null if both fail
        // or no web view exists.
        if (ProgressiveVideoLoader.isVideoUrl(pageUrl) || PlaylistParser.isHlsUrl(pageUrl)) {
            list = SnifferRegistry.getPlaylist(pageUrl);
        }

        if (list == null && webProvider != null) {
            list = webProvider.getVideos();
        }
        return list;
    }

    @Override
    public void setVideos(List<MediaItem> videos) {
    }

    @Override
    public View getView() {
        // Returns the whole drawer layout, not the web view; getProviderView returns the web
        // view's own view.
        return this;
    }

    public View getProviderView() {
        return webProvider != null ? webProvider.getView() : null;
    }

    @Override
    public void goForward() {
        if (webProvider != null) {
            webProvider.goForward();
        }
    }

    @Override
    public void onPause() {
        if (webProvider != null) {
            webProvider.onPause();
        }
    }

    @Override
    public void clearPageFocus() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewClient != null) {
            // Results go to the client, which also serves as the chrome client.
            webViewClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        if (webProvider != null) {
            webProvider.setOnLongClickListener(listener);
        }
    }

    private void onPageSwitched() {
        // The cache-change callback installed in multi-page mode ends here, with the tab asked to
        // close.
        tab.onCloseRequested();
    }

    private void openSidePanel() {
        openDrawer(Gravity.END);
    }

    private void hideSidePanel() {
        setSidePanelOpen(false);
    }

    @Override
    public void setSidePanelOpen(boolean isOpen) {
        // The panel is built on the first call even when the request is to close it.
        boolean isNewPanel = false;
        if (resourceView == null) {
            initResourceView();
            isNewPanel = true;
        }

        if (isOpen) {
            // Night mode is applied again before each open, so a theme change made while the panel
            // was closed is picked up.
            resourceView.setNightMode(preferences.isNightMode());
            if (isNewPanel) {
                // A freshly added panel is opened after a short delay
                MainThread.postDelayed(this::openSidePanel, 50);
            } else {
                super.openDrawer(Gravity.END);
            }
            return;
        }
        // Closing a drawer that is already closed has no effect.
        super.closeDrawer(Gravity.END);
    }

    @Override
    public boolean isDesktopUserAgent() {
        if (webProvider != null) {
            String currenctUA = webProvider.getSettings().getUserAgentString();
            String desktopUA = preferences.getDefaultUserAgent();
            // An exact string match: a desktop agent that differs by even one character from the
            // store's default counts as not desktop.
            return desktopUA.equals(currenctUA);
        }
        return false;
    }

    @Override
    public void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        if (webProvider != null) {
            webProvider.setOnScrollChangedListener(scrollChangedListener);
        }
    }

    @Override
    public void showSecurityInfo() {

        // Nothing is shown before the web view exists or while the activity is finishing.
        if (webProvider != null && !activity.isFinishing()) {

            String url = webProvider.getUrl();

            SslCertificate sslInfo = webProvider.getCertificate();
            int securityState = getSecurityLevel();


            // A security state of 3 marks the certificate invalid no matter what the certificate
            // is; any other state defers to SslErrorDialogs.isNewValidCertificate.
            boolean isValidCert = securityState != 3
                    && SslErrorDialogs.isNewValidCertificate(url, sslInfo);

            // A state of 4 takes priority when the icon is chosen below.
            boolean isProtocolUrl = securityState == 4;

            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(ResLayout.dlg_website_ssl_info, null);
            TextView title = layout.findViewById(ResId.title);
            TextView url1 = layout.findViewById(ResId.url);
            TextView message = layout.findViewById(ResId.message);

            boolean isNightMode = preferences.isNightMode();
            int textColor = ContextCompat.getColor(context, isNightMode ? ResColor.default_text_color_night : ResColor.black);

            title.setTextColor(textColor);
            url1.setTextColor(textColor);
            message.setTextColor(textColor);

            int contentBackground;
            Drawable icon;

            // The icon is chosen by state 4 first, then by certificate validity; both themes share
            // the same warning drawable for the invalid case.
            if (isNightMode) {
                contentBackground = ContextCompat.getColor(context, ResColor.content_bg_night);
                if (isProtocolUrl) {
                    icon = ContextCompat.getDrawable(context, DrawableResources.urlbar_website_info_night);
                } else if (isValidCert) {
                    icon = ContextCompat.getDrawable(context, DrawableResources.urlbar_https_valid_night);
                } else {
                    icon = ContextCompat.getDrawable(context, DrawableResources.urlbar_https_invalid_warning);
                }
            } else {
                contentBackground = ContextCompat.getColor(context, ResColor.content_bg);
                if (isProtocolUrl) {
                    icon = ContextCompat.getDrawable(context, DrawableResources.urlbar_website_info);
                } else if (isValidCert) {
                    icon = ContextCompat.getDrawable(context, DrawableResources.urlbar_https_valid);
                } else {
                    icon = ContextCompat.getDrawable(context, DrawableResources.urlbar_https_invalid_warning);
                }
            }

            layout.setBackgroundColor(contentBackground);

            // setCompoundDrawables uses the drawable's own bounds, so they must be set to 32 dp
            // here or the icon will not appear at the right size.
            int iconSize = DisplayUtil.dpToPx(context, 32);
            icon.setBounds(0, 0, iconSize, iconSize);
            title.setCompoundDrawables(icon, null, null, null);

            if (isValidCert) {
                title.setText(FileChooserResources.ssl_valid_title);
                message.setText(FileChooserResources.ssl_valid_message);
            } else {
                title.setText(FileChooserResources.ssl_invalid_title);
                message.setText(FileChooserResources.ssl_invalid_message);
            }

            // Length of the scheme prefix to colour
            int schemeLength = 0;
            if (url.startsWith("https")) {
                schemeLength = 5;
            } else if (url.startsWith("http")) {
                schemeLength = 4;
            }
            int secColor;
            // URLs with any other scheme are shown without a coloured prefix.
            if (schemeLength > 0) {
                secColor = ContextCompat.getColor(context,
                        isValidCert ? ResColor.green_0FBC6D : ResColor.red_EB4335);
                SpannableString spanString = new SpannableString(url);
                ForegroundColorSpan span = new ForegroundColorSpan(secColor);
                // The span covers characters [0, schemeLength), so the end index is exclusive. The
                // INCLUSIVE_INCLUSIVE flag only affects text inserted later at either edge.
                spanString.setSpan(span, 0, schemeLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                url1.setText(spanString);
            } else {
                url1.setText(url);
            }

            MaterialDialog.Builder dlg = new MaterialDialog.Builder(activity);

            dlg.customView(layout, false);
            dlg.backgroundColor(contentBackground);
            dlg.positiveText(FileChooserResources.website_settings);
            dlg.cancelable(true);
            // With autoDismiss off, button presses do not close the dialog; onSslDialogAction
            // decides when it closes.
            dlg.autoDismiss(false);

            final SslCertificate fCert = sslInfo;

            dlg.onAny((executionDlg, which) -> onSslDialogAction(fCert, url, executionDlg, which));
            // The neutral button is added only when a certificate exists, so the NEUTRAL branch
            // below always receives a non-null certificate.
            if (fCert != null) {
                dlg.neutralText(FileChooserResources.view_certificate);
            }
            dlg.show();
        }

    }

    private void onSslDialogAction(SslCertificate fCert, String url, MaterialDialog dialog, DialogAction which) {
        // Only the positive and negative paths dismiss the dialog.
        switch (which) {
            case POSITIVE:
                try {
                    // Any failure in the config lookup or the launch is logged, and the dialog is
                    // still dismissed after the switch.
                    WebsiteConfig config = BookmarkDao2.getInstance().getWebsiteConfig(url);
                    startWebsiteConfigActivity(activity, url, config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case NEUTRAL:
                // Returns without dismissing, so the SSL dialog stays open beneath the certificate
                // dialog.
                SslErrorDialogs.showCertificateDialog(activity, fCert,
                        FileChooserResources.certificate_info_titile, -1, "");
                return;

            case NEGATIVE:
            default:
                dialog.dismiss();
                return;

        }
        dialog.dismiss();
    }

    public static void startWebsiteConfigActivity(Context context, String url, WebsiteConfig websiteConfig) {
        try {
            // The action string is built from the package name, so only a component registered for
            // this app's action can receive it.
            String action = context.getPackageName() + ".intent.action.CUSTOM_WEBSITE_CONFIG";
            Intent i = new Intent(action);
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.putExtra("url", url);
            // The config extra is added only when a config was found, so the receiver must handle
            // it being absent.
            if(websiteConfig != null) {
                i.putExtra("websiteConfig", websiteConfig);
            }

            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleHitTest(final HitTestInfo result) {
        // No menu is shown for a missing result, an editable field or an unknown target.
        if (result == null) {
            return;
        }
        final int type = result.getType();
        if (type == WebView.HitTestResult.EDIT_TEXT_TYPE || type == WebView.HitTestResult.UNKNOWN_TYPE) {
            return;
        }

        // The handler is bound to the calling thread's looper. Its message is handed to
        // requestFocusNodeHref, and the reply's data bundle is read for "title", "url" and "src".
        Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ContextMenuController menuController;
                String title = null;
                String url = null;
                String src = null;
                Bundle data = msg.getData();
                if (data != null) {
                    title = data.getString("title");
                    url = data.getString("url");
                    src = data.getString("src");
                }
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        // The image URL prefers the bundle's "src" and falls back to the hit
                        // result's extra. The referrer is empty for a plain image and is the link
                        // URL for an image inside an anchor. No menu is shown if no image URL can
                        // be found.
                        String imageUrl = TextUtils.isEmpty(src) ? result.getExtra() : src;
                        String referrer = type == WebView.HitTestResult.IMAGE_TYPE ? "" : url;
                        if (TextUtils.isEmpty(imageUrl)) {
                            return;
                        }

                        ContextMenuInfo contextMenuInfo2 = ContextMenuInfo.create(1,
                                KWebPage.this.getUrl(), referrer, title, "", imageUrl, title);
                        menuController = new ContextMenuController(KWebPage.getActivity(KWebPage.this), contextMenuInfo2,
                                new ContextMenuActionHandler(KWebPage.getTab(KWebPage.this), KWebPage.getWebProvider(KWebPage.this), KWebPage.getActivity(KWebPage.this)));

                        break;
                    case WebView.HitTestResult.ANCHOR_TYPE:
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        // The link URL prefers the bundle's "url" and falls back to the hit
                        // result's extra; the "src" value goes in as the image URL.
                        String linkUrl = TextUtils.isEmpty(url) ? result.getExtra() : url;
                        ContextMenuInfo contextMenuInfo = ContextMenuInfo.create(0,
                                KWebPage.this.getUrl(), linkUrl, title, "", src, title);
                        menuController = new ContextMenuController(KWebPage.getActivity(KWebPage.this), contextMenuInfo,
                                new ContextMenuActionHandler(KWebPage.getTab(KWebPage.this), KWebPage.getWebProvider(KWebPage.this), KWebPage.getActivity(KWebPage.this)));

                        break;
                    default:
                        return;
                }
                // Both the night-mode and the ad-block flags are read from the store at the moment
                // the menu is shown, not when the long click happened.
                menuController.show(KWebPage.this, KWebPage.getPreferences(KWebPage.this).isNightMode(), defaultHeight, defaultWidth, KWebPage.getPreferences(KWebPage.this).isPowerAdBlock());
            }
        };

        // obtainMessage ties the message to this handler, so the reply from the web view is
        // delivered to handleMessage above.
        Message requestFocusNodeHref = handler.obtainMessage();
        requestFocusNodeHref(requestFocusNodeHref);
    }

    /**
     * These static accessors each return one field of the given page; the hit-test handler reaches
     * the activity, tab, web view and settings through them.
     */
    public static CustomSwipeToRefresh getSwipeRefresh(final KWebPage webPage) {
        return webPage.swipeRefresh;
    }

    public static KResourceView getResourceView(final KWebPage webPage) {
        return webPage.resourceView;
    }

    public static Activity getActivity(final KWebPage webPage) {
        return webPage.activity;
    }

    public static Tab getTab(final KWebPage webPage) {
        return webPage.tab;
    }

    public static BrowserWebView getWebProvider(final KWebPage webPage) {
        return webPage.webProvider;
    }

    public static WebSettingsStore getPreferences(final KWebPage webPage) {
        return webPage.preferences;
    }
}
