/*
 * Defines what a tab's page must offer (navigation, loading, find-in-page, timers, user agent,
 * media list and state queries), so that Tab can drive a page through TabController without
 * knowing what kind of page it is.
 */
package app.tab.core;

import app.browser.webview.listener.FindListener;
import app.browser.webview.listener.ValueReceiver;
import app.sniffer.MediaItem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public interface TabContent
{

    boolean canGoForward();
    boolean canGoBack();
    /**
     * Tab.isWebPage treats 2 as a web page; content returning any other value counts as native.
     */
    int getType();

    Bitmap getFavicon();
    
    int getProgress();

    View getView();

    View getProviderWebView();

    String getUrl();

    String getTitle();

    List<MediaItem> getVideos();

    int getSecurityLevel();

    void onResume();

    void clearPageFocus();

    void requestVideoInfo();

    void resumeTimers();

    void onPause();

    void goForward();

    void clearFormData();

    void navigateBack();

    void clearMatches();

    /**
     * Tab calls this and showSecurityInfo directly on the current page, skipping the controller.
     */
    void stopLoading();

    void pauseTimers();

    void clearCache(boolean includeDiskFiles);

    void findNext(boolean forward);

    void setSidePanelOpen(boolean open);

    boolean canScrollVertically();

    void destroyWebView();

    void reload();

    void evaluateScript(String script, boolean now);

    void loadUrl(LoadUrlParams loadUrlParams);

    void findAllAsync(String find);

    void saveWebArchive(String basename, boolean autoname, ValueReceiver<String> callback);

    void setFindListener(FindListener findListener);

    String getUserAgentString();

    void setUserAgentMode(boolean isDesktop, boolean reload);

    void setForceZoom(boolean forceZoom);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setSwipeRefresh(boolean enabled);

    boolean isDesktopUserAgent();

    boolean isPageLoading();

    void showSecurityInfo();
}
