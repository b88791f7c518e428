/*
 * Connects one tab's web view to the browser's settings, ad blocking, resource sniffing and
 * dialogs, and keeps the current page's state: URL, title, favicon, load flags and an SSL state
 * number. Load callbacks run in a fixed order. A page start resets the flags and applies per-site
 * settings. Progress reaching 80 injects scripts once. The later load callback strips ads and
 * computes the certificate status. Requests pass through the ad blocker, and non-web URLs are
 * handed to other apps. Night and read mode scripts are reapplied at several stages, because each
 * new document needs them again.
 */
package app.browser.webclient;

import app.util.AssetLoader;
import app.browser.main.ActivityResultHandler;
import app.util.IntentHandler;
import app.util.MainThread;
import app.browser.common.util.PackageLauncher;
import app.util.UrlUtils;
import app.core.res.BrowserCore;
import app.core.res.RuleResources;
import app.browser.core.web.StringResources;
import app.browser.webview.listener.BrowserWebView;
import app.browser.webview.listener.ChromeClient;
import app.browser.webview.listener.RequestCallback;
import app.browser.database.BookmarkDao2;
import app.sniffer.httpauth.HttpAuthDialog;
import app.sniffer.resource.SnifferBridge;
import app.browser.core.main.page.adblock.filter.AdblockManager;
import app.theme.NightModeScripts;
import app.readmode.ReadModeScripts;
import app.script.injector.ScriptInjector;
import app.sniffer.SniffResultStore;
import app.sniffer.VideoSniffer;
import app.video.loader.ProgressiveVideoLoader;
import app.browser.core.web.impl.features.sniffer.page.PageRecorder;
import app.sniffer.resource.viewport.ViewportHelper;
import app.tab.core.LoadUrlParams;
import app.tab.core.Tab;
import app.settings.prefs.VideoLoadCallback;
import app.settings.prefs.WebSettingsStore;
import app.ssl.SslErrorDialogs;
import app.tabmodel.TabManager;
import app.browser.core.web.impl.url.UrlSchemes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.vs.browser.core.db.UserAgent;
import com.vs.browser.core.db.WebsiteConfig;
import com.vs.browser.core.impl.tabmodel.TabModel;

public class BrowserWebClient extends DefaultWebEventListener implements ChromeClient, VideoLoadCallback {

    /**
     * Static, so the error page text is read from resources once and then shared by every
     * instance.
     */
    public static String errorPageHtml;
    public final Context context;
    public final Activity activity;
    public Tab tab;
    public final BrowserWebView webView;
    public final WebSettingsStore settingsStore;
    public final AdblockManager adblockManager;
    public final ScriptInjector scriptInjector;
    public final BookmarkDao2 bookmarkDao;
    public final SnifferBridge snifferBridge;
    public FileChooserHandler fileChooserHandler;
    public FullscreenVideoHelper fullscreenHelper;
    /**
     * Set true on page start, and false again by onFormResubmission or by a main-frame error.
     */
    public boolean pageLoading;
    /**
     * Makes the injections in onProgressChanged run once per page; onPageStarted clears it.
     */
    public boolean progressComplete;
    public boolean forceDarkSupported;
    public String currentUrl;
    public String pageTitle;
    public Bitmap favicon;
    /**
     * Limits a page to one error page; resetState clears it.
     */
    public boolean errorPageShown;
    public boolean destroyed = false;
    /**
     * Known values: 4 on page start, 3 after an SSL error, 0 after a cancelled SSL error, and
     * otherwise whatever SslErrorDialogs.getCertificateStatus returns.
     */
    public int sslState = 0;
    /**
     * Per-site switch taken from the site's config in applyWebsiteConfig; it is checked together
     * with the global ad block setting.
     */
    public boolean adblockEnabled = true;

    /**
     * Uses the application context for long-lived work and keeps the activity for dialogs and
     * launching apps. Each instance owns its own sniffer bridge but shares the singleton managers.
     */
    public BrowserWebClient(Activity activity, Tab tab, BrowserWebView browserWebView) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.tab = tab;
        this.webView = browserWebView;
        this.snifferBridge = new SnifferBridge(activity, browserWebView);
        this.settingsStore = (WebSettingsStore) BrowserCore.getInstance().getWebSettings();
        this.adblockManager = AdblockManager.getInstance();
        this.scriptInjector = ScriptInjector.getInstance();
        this.bookmarkDao = BookmarkDao2.getInstance();
    }

    @Override
    public void doUpdateVisitedHistory(String url, boolean isReload) {
        // Night mode takes priority over a custom page color, so only one of the two scripts is
        // applied. The same if/else is repeated at each load stage.
        if (settingsStore.isNightMode()) {
            NightModeScripts.applyNightMode(context, webView, true, forceDarkSupported);
        } else if (!settingsStore.isPageColorDefault()) {
            ReadModeScripts.applyReadMode(context, webView, settingsStore.getWebPageColor());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(RequestCallback httpAuthHandler) {
        HttpAuthDialog.show(activity, httpAuthHandler, settingsStore.isNightMode());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String url, GeolocationPermissions.Callback callback) {
        // 0 = ask the user, 1 = allow, 2 = deny
        int policy = settingsStore.getAccessLocation();
        // Any value other than 0, 1 or 2 leaves the callback uninvoked. The third invoke argument
        // asks WebView to remember an allow but not a deny.
        if (policy == 0) {
            PermissionGeolocationHandler.handleGeolocation(activity, settingsStore.isNightMode(), url, callback);
        } else if (policy == 1) {
            callback.invoke(url, true, true);
        } else if (policy == 2) {
            callback.invoke(url, false, false);
        }
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The fullscreen helper is created lazily and shared with getDefaultVideoPoster and
        // getVideoLoadingProgressView, whichever of them runs first.
        if (fullscreenHelper == null) {
            fullscreenHelper = new FullscreenVideoHelper(activity);
        }
        fullscreenHelper.enterFullscreen(view, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (fullscreenHelper == null) {
            fullscreenHelper = new FullscreenVideoHelper(activity);
        }
        return fullscreenHelper.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (fullscreenHelper == null) {
            fullscreenHelper = new FullscreenVideoHelper(activity);
        }
        return fullscreenHelper.getVideoProgressView();
    }

    @Override
    public void onPageStarted(String url, Bitmap icon) {
        // sslState is assigned directly here rather than through setSslState, so tab.onLoadStarted
        // is not called at page start.
        currentUrl = url;
        pageLoading = true;
        progressComplete = false;
        sslState = 4;
        if (tab != null) {
            tab.onTitleChanged();
        }
        if (settingsStore.isNightMode()) {
            NightModeScripts.applyNightMode(context, webView, true, forceDarkSupported);
        } else if (!settingsStore.isPageColorDefault()) {
            ReadModeScripts.applyReadMode(context, webView, settingsStore.getWebPageColor());
        }
        // The bridge is added again here and in onReceivedTitle under the same name, so every new
        // document gets it.
        addSnifferBridge();
        if (settingsStore.isResourceSnifferEnabled()) {
            // Results sniffed from the previous page are dropped before the new page can report
            // any.
            SniffResultStore.clear();
            webView.clearFocus();
        }
        try {
            // Per-site JavaScript, image and user agent settings are applied before the page
            // loads. A failure is only logged, and the page keeps the earlier settings.
            applyWebsiteConfig(webView.getWebView(), bookmarkDao.getWebsiteConfig(url));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public boolean onCreateWindow(View view, boolean isDialog, boolean userGesture, Message resultMsg) {
        boolean handled = false;
        // Only windows opened by a user gesture get a new tab. Other requests return false and no
        // window is created.
        if (userGesture) {
            try {
                TabManager popup = BrowserCore.getInstance().getTabManager();
                if (popup != null) {
                    // The new tab starts on a placeholder URL. The real content comes through the
                    // WebView handed over by the transport message.
                    Tab created = popup.createTab("v://newwindow/", TabModel.TabLaunchType.FROM_LINK, tab, false);
                    if (created != null) {
                        WebView webView = (WebView) created.getView();
                        if (webView != null) {
                            ((WebView.WebViewTransport) resultMsg.obj).setWebView(webView);
                            resultMsg.sendToTarget();
                            handled = true;
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // True only when a tab and its WebView were both obtained and the message was sent.
        return handled;
    }

    @Override
    public void onCloseWindow() {
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // A new handler replaces any earlier one, so onActivityResult only delivers to the latest
        // chooser.
        fileChooserHandler = new FileChooserHandler(activity);
        fileChooserHandler.openFileChooser(callback, acceptType);
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        fileChooserHandler = new FileChooserHandler(activity);
        fileChooserHandler.startFileChooser(callback, params);
        // Returning true tells WebView the app has taken the callback and will answer it later.
        return true;
    }

    @Override
    public void onPageCommitVisible(String url) {
        if (settingsStore.isResourceSnifferEnabled()) {
            try {
                // Sniffer failures are swallowed, so a bad page cannot interrupt commit handling.
                VideoSniffer.sniffResource(getPageTitle(), getCurrentUrl(), url);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPageColorChanged(String url) {
        if (!settingsStore.isNightMode()) {
            ReadModeScripts.applyReadMode(context, webView, url);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        return super.shouldOverrideKeyEvent(event);
    }

    @Override
    public void onReceivedTitle(String title) {
        // Both title and favicon listeners go through tab.onFaviconChanged here.
        pageTitle = title;
        if (tab != null) {
            tab.onFaviconChanged();
        }
        addSnifferBridge();
        if (settingsStore.isNightMode()) {
            NightModeScripts.applyNightMode(context, webView, true, forceDarkSupported);
        } else if (!settingsStore.isPageColorDefault()) {
            ReadModeScripts.applyReadMode(context, webView, settingsStore.getWebPageColor());
        }
        String url = getCurrentUrl();
        // The title is recorded only for URLs that PageRecorder accepts. It uses the view's
        // current URL, not the one the page started with.
        if (PageRecorder.shouldRecord(url)) {
            PageRecorder.record(pageTitle, url);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        if (tab != null) {
            tab.onProgressChanged(progress);
        }
        // Example: progress updates of 30, 85 and 100 inject only at 85, because progressComplete
        // then stays true until the next page start.
        if (!progressComplete && progress >= 80) {
            progressComplete = true;
            if (settingsStore.isResourceSnifferEnabled()) {
                VideoSniffer.injectSniffer(context, webView);
            }
            scriptInjector.injectInto(webView);
        }
    }

    @Override
    public void onFormResubmission(String url) {
        // Despite its name, this callback does end-of-load work: it clears the loading flag, syncs
        // data for http pages, reapplies styles, injects scripts and viewport fixes, strips ads
        // and computes the certificate status.
        currentUrl = url;
        pageLoading = false;
        if (tab != null) {
            tab.onCloseRequested();
        }
        if (!settingsStore.isIncognitoMode()) {
            String realUrl = webView.getUrl();
            // Skipped in incognito mode and for any URL not starting with "http", such as data or
            // file pages.
            if (!TextUtils.isEmpty(realUrl) && realUrl.startsWith("http")) {
                MainThread.execute(new CookieSyncTask(context, pageTitle, realUrl));
            }
        }
        if (settingsStore.isNightMode()) {
            NightModeScripts.applyNightMode(context, webView, true, forceDarkSupported);
        } else if (!settingsStore.isPageColorDefault()) {
            ReadModeScripts.applyReadMode(context, webView, settingsStore.getWebPageColor());
        }
        if (settingsStore.isResourceSnifferEnabled()) {
            VideoSniffer.injectSniffer(context, webView);
        }
        boolean forceZoom = settingsStore.isForceZoom();
        if (forceZoom) {
            ViewportHelper.applyZoom(context, webView, forceZoom);
        }
        // The viewport script is injected only on the tab's first load.
        if (tab != null && tab.isInitialLoad()) {
            ViewportHelper.injectViewport(context, webView);
        }
        // Ads already in the page are hidden here, unlike shouldInterceptRequest, which blocks
        // requests. The toast reports the tab's blocked count.
        if (url.startsWith("http") && settingsStore.isAdblockEnabled()) {
            adblockManager.removeAdsFromPage(webView, url);
            adblockManager.showBlockedCountToast(settingsStore, tab);
        }
        // state 3 is set after an SSL error and is kept until the next page start
        if (getSslState() != 3) {
            setSslState(SslErrorDialogs.getCertificateStatus(getCurrentUrl(), webView.getCertificate()));
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public boolean onJsConfirm(String url, String message, JsResult result) {
        // The three JS dialog handlers share one rule. When popups are blocked, the result is
        // cancelled so the page's script stops waiting, and true is returned. Otherwise false is
        // returned and the result is left as it is.
        boolean blocked = settingsStore.isPopupBlocked();
        if (result != null && blocked) {
            result.cancel();
        }
        return blocked;
    }

    @Override
    public boolean onJsBeforeUnload(String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        boolean blocked = settingsStore.isPopupBlocked();
        if (result != null && blocked) {
            result.cancel();
        }
        return blocked;
    }

    @Override
    public boolean onJsAlert(String url, String message, JsResult result) {
        boolean blocked = settingsStore.isPopupBlocked();
        if (result != null && blocked) {
            result.cancel();
        }
        return blocked;
    }

    @Override
    public void onMainFrameError(BrowserWebView browserWebView, int errorCode, String description, String failingUrl) {
        String currentPageUrl = browserWebView.getUrl();
        // Reacts only to failures of the http URL the view is showing, which ignores errors from
        // other URLs.
        if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http") && failingUrl.equals(currentPageUrl)) {
            browserWebView.stopLoading();
            if (!errorPageShown) {
                errorPageShown = true;
                // The failing URL serves as both base and history URL, so the address bar and back
                // history keep the page that failed.
                browserWebView.loadDataWithBaseURL(failingUrl, getErrorPage(), "text/html", "utf-8", failingUrl);
            }
            pageLoading = false;
            if (tab != null) {
                // The error code goes to the tab so it can update its navigation state.
                tab.onNavigationUpdated(errorCode);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return handleUrl(url);
    }

    @Override
    public void onReceivedIcon(Bitmap bitmap) {
        // Bitmap.sameAs compares pixels, so a repeated identical icon is neither saved nor
        // reported again.
        if (bitmap != null && (favicon == null || !favicon.sameAs(bitmap))) {
            favicon = bitmap;
            if (tab != null) {
                if (!settingsStore.isIncognitoMode()) {
                    // In incognito mode the icon is kept only in memory for this page.
                    MainThread.execute(new BitmapSaveTask(context, webView.getUrl(), bitmap));
                }
                tab.onFaviconChanged();
            }
        }
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        // The error state is set before any choice is made, so the tab shows a broken certificate
        // even while the dialog is open.
        setSslState(3);
        SslErrorDialogs.cacheDecision(error.getUrl(), error.getPrimaryError());
        // 1 = proceed, 2 = cancel, otherwise ask the user
        int sslAction = settingsStore.getSslWarning();
        if (sslAction == 1) {
            handler.proceed();
            onSslProceeded(error);
        } else if (sslAction == 2) {
            handler.cancel();
            webView.stopLoading();
            // Cancelling resets the state to 0, which onFormResubmission will then overwrite,
            // unlike state 3.
            setSslState(0);
        } else {
            try {
                // The user's choice comes back later through handleSslChoice, which ignores it
                // once destroy has run.
                SslErrorDialogs.showSslWarning(activity, settingsStore.isNightMode(), handler, error, proceed -> handleSslChoice(error, proceed));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        // Matching config requests are also handed to the video loader; the request itself
        // continues to the checks below.
        if (ProgressiveVideoLoader.isTwitterConfigUrl(url)) {
            ProgressiveVideoLoader.fetchIfMissing(pageTitle, currentUrl, url);
        }
        // All four must hold: an http URL, ad blocking on globally, ad blocking on for this site,
        // and a page that is not whitelisted. The page URL is passed so rules can depend on the
        // page.
        if (url.startsWith("http") && settingsStore.isAdblockEnabled() && adblockEnabled && !adblockManager.isUrlWhitelisted(webView.getUrl())) {
            return adblockManager.interceptRequest(webView.getUrl(), url, settingsStore.isPowerAdBlock());
        }
        return super.shouldInterceptRequest(url);
    }

    @Override
    public void onScaleChanged(float oldScale, float newScale) {
        super.onScaleChanged(oldScale, newScale);
    }

    @Override
    public void onHideCustomView() {
        // Leaving fullscreen also clears focus from the inner WebView.
        if (fullscreenHelper != null) {
            fullscreenHelper.exitFullscreen();
        }
        if (webView != null) {
            WebView impl = webView.getWebView();
            if (impl != null) {
                impl.clearFocus();
            }
        }
    }

    @Override
    public void onShowCustomViewWithOrientation(View view, int orientation, WebChromeClient.CustomViewCallback callback) {
    }

    public final boolean handleUrl(String url) {
        // Web URLs are never overridden. launchExternal returns true on every path, so any other
        // scheme is always taken from the WebView whether or not an app opens it.
        return !UrlSchemes.isWebUrl(url) && launchExternal(activity, settingsStore.isNightMode(), url);
    }

    /**
     * Runs when the SSL dialog closes. The destroyed flag prevents acting on a WebView that has
     * already been torn down.
     */
    private void handleSslChoice(SslError certificateError, boolean proceed) {
        if (!destroyed) {
            try {
                if (proceed) {
                    onSslProceeded(certificateError);
                } else {
                    webView.stopLoading();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void onSslProceeded(SslError certificateError) {
    }

    /**
     * Forgets the favicon, title and error page of the page before, for a new page in the same
     * view.
     */
    public void resetState() {
        favicon = null;
        pageTitle = null;
        errorPageShown = false;
    }

    public void destroy() {
        // The flag is set first so any pending dialog callbacks are ignored. Clearing tab stops
        // further tab notifications, and the pending chooser is answered before the bridge is
        // removed.
        destroyed = true;
        tab = null;
        cancelFileChooser();
        resetWebViewHtml();
    }

    public void cancelFileChooser() {
        if (fileChooserHandler != null) {
            // Result code 0 is Activity.RESULT_CANCELED, with no data, so a waiting page callback
            // is answered rather than left pending. A handler that has already answered is kept.
            if (!fileChooserHandler.hasReceivedResult()) {
                fileChooserHandler.onActivityResult(0, null);
                fileChooserHandler = null;
            }
        }
    }

    public final String getErrorPage() {
        if (errorPageHtml == null) {
            errorPageHtml = AssetLoader.readRawText(context, RuleResources.errorpage);
        }
        return errorPageHtml;
    }

    public int getSslState() {
        return sslState;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public String getPageTitle() {
        // This reads the title from the view and overwrites the cached pageTitle as a side effect.
        if (webView != null) {
            pageTitle = webView.getTitle();
        }
        return pageTitle;
    }

    public String getCurrentUrl() {
        // The view's URL is preferred. currentUrl is used only when no view is set.
        return webView != null ? webView.getUrl() : currentUrl;
    }

    public void addSnifferBridge() {
        webView.addJavascriptInterface(snifferBridge, "PureBrowser");
    }

    public final boolean launchExternal(Context context, boolean isNight, String url) {
        try {
            String packageName;
            // If opening other apps is turned off, or the URL matches a third-app rule, the URL is
            // consumed without launching anything.
            if (!settingsStore.isThirdApp() || adblockManager.matchesThirdAppRule(url)) {
                return true;
            }
            if (IntentHandler.handleIntent(context, url)) {
                return true;
            }
            // Parses intent: URIs as well as plain schemes. Adding BROWSABLE and clearing the
            // component and selector limits the target to activities that accept browsable links.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolve = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolve != null) {
                // The target app's label fills the confirmation message. The intent starts only if
                // the user picks the positive button.
                String label = packageManager.getPackageInfo(resolve.activityInfo.packageName, PackageManager.GET_ACTIVITIES).applicationInfo.loadLabel(packageManager).toString();
                String message = String.format(context.getString(StringResources.hint_open_third_app_content), label);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.theme(isNight ? Theme.DARK : Theme.LIGHT);
                builder.title(StringResources.hint_open_third_app_title);
                builder.content(message);
                builder.positiveText(StringResources.open);
                builder.negativeText(StringResources.cancel);
                builder.onAny((dialog, action) -> {
                    if (action == DialogAction.POSITIVE) {
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                            exception.printStackTrace();
                        }
                    }
                });
                builder.show();
                return true;
            }
            // no app can handle the intent: try the page's fallback URL, then the target package
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // An intent URI can carry a browser_fallback_url extra. If it is a valid URL, it
                // loads in this view instead.
                String fallbackUrl = extras.getString("browser_fallback_url");
                if (UrlUtils.isValidUrl(fallbackUrl)) {
                    webView.loadUrl(new LoadUrlParams(fallbackUrl));
                    return true;
                }
            }
            // With no handler and no fallback, the package named in the intent is launched by
            // package name if one is present.
            packageName = intent.getPackage();
            if (!TextUtils.isEmpty(packageName)) {
                PackageLauncher.launchPackage(this.context, packageName);
            }
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Any parse or lookup failure still returns true, so the URL is never loaded as a web
        // page.
        return true;
    }

    public boolean isPageLoading() {
        return pageLoading;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only file chooser results are routed, and only while a handler exists.
        if (requestCode == ActivityResultHandler.REQUEST_FILE_CHOOSER && fileChooserHandler != null) {
            fileChooserHandler.onActivityResult(resultCode, data);
        }
    }

    public void setPageLoading(boolean loading) {
        pageLoading = loading;
    }

    /**
     * Every change of state notifies the tab through onLoadStarted, including the state set by SSL
     * errors and by certificate checks.
     */
    public void setSslState(int state) {
        sslState = state;
        if (tab != null) {
            tab.onLoadStarted();
        }
    }

    public void setForceDarkSupported(boolean enabled) {
        forceDarkSupported = enabled;
    }

    @Override
    public void onNightModeChanged(boolean enabled) {
        if (webView != null) {
            // Turning night mode off with a custom page color switches to read mode directly. In
            // every other case the background is set and the night script is applied or removed.
            if (!enabled && !settingsStore.isPageColorDefault()) {
                ReadModeScripts.applyReadMode(context, webView, settingsStore.getWebPageColor());
            } else {
                try {
                    webView.getWebView().setBackgroundColor(enabled ? Color.BLACK : Color.WHITE);
                } catch (Exception ignored) {
                }
                NightModeScripts.applyNightMode(context, webView, enabled, forceDarkSupported);
            }
            // The WebView dark mode is toggled only where force dark is supported. Failures are
            // ignored.
            if (forceDarkSupported) {
                try {
                    webView.setDarkMode(enabled);
                } catch (Exception ignored2) {
                }
            }
        }
    }

    public void applyWebsiteConfig(WebView webView, WebsiteConfig config) {
        if (config != null) {
            try {
                // Assigned before the remaining settings, so it still takes effect if a later call
                // throws. A null config leaves everything from the previous site unchanged.
                adblockEnabled = config.getAdblock();
                boolean incognito = config.getIncognitoMode();
                WebSettings settings = webView.getSettings();
                boolean javaScript = config.getJavaScript();
                boolean blockImage = config.getBlockImage();
                int uaIndex = config.getUaIndex();
                String uaValue = config.getUaValue();
                String userAgent;
                // The custom string is used only when the index is Custom or above and the string
                // is non-empty. Otherwise an index strictly between Default and Custom is used as
                // given, and any other index falls back to the global setting. Example: Custom
                // with an empty string resolves the global index.
                if (uaIndex >= UserAgent.UserAgentIndex.Custom.ordinal() && !TextUtils.isEmpty(uaValue)) {
                    userAgent = uaValue;
                } else {
                    userAgent = WebSettingsStore.resolveUserAgent(context, uaIndex > UserAgent.UserAgentIndex.Default.ordinal()
                            && uaIndex < UserAgent.UserAgentIndex.Custom.ordinal() ? uaIndex : settingsStore.getUserAgentIndex());
                }
                settings.setJavaScriptEnabled(javaScript);
                settings.setUserAgentString(userAgent);
                // Blocking images both disables automatic loading and blocks network image
                // fetches.
                settings.setLoadsImagesAutomatically(!blockImage);
                settings.setBlockNetworkImage(blockImage);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void resetWebViewHtml() {
        // Removes the bridge added under the same name by addSnifferBridge.
        webView.removeJavascriptInterface("PureBrowser");
    }
}
