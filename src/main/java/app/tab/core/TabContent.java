package app.tab.core;

import app.browser.webview.listener.FindListener;
import app.browser.webview.listener.ValueReceiver;
import app.sniffer.MediaItem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * What a tab displays. Both NewTabPage and KWebPage are returned as this type by TabPageFactory,
 * which returns null instead for an empty URL. Callers should check for null before use.
 */
public interface TabContent
{

    boolean canGoBack();
    boolean canGoForward();
    int getType();

    Bitmap getFavicon();
    
    int getProgress();

    View getView();

    View getProviderWebView();

    String getUrl();

    String getTitle();

    List<MediaItem> getVideos();

    int getSecurityLevel();

    void stopLoading();

    void clearPageFocus();

    void clearFormData();

    void saveWebState();

    void onPause();

    void onResume();

    void clearHistory();

    void clearCache();

    void clearMatches();

    void pauseTimers();

    void resumeTimers();

    void setJavaScriptEnabled(boolean enabled);

    void setNetworkAvailable(boolean networkUp);

    void setSidePanelOpen(boolean boo);

    boolean canScrollVertically();

    void reload();

    void goForward();

    void loadUrlInternal(String loadUrl, boolean override);

    void addScriptBridge(LoadUrlParams loadUrlParams);

    void loadUrl(String loadUrl);

    void evaluateJavascript(String expression, boolean startupOnly, ValueReceiver<String> callback);

    void setFindListener(FindListener findListener);

    String getUserAgentString();

    void setUserAgentMode(boolean isDesktop, boolean forceMenu);

    void setForceRoom(boolean forceRoom);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setSwipeRefresh(boolean enabled);

    boolean isDefaultUserAgent();

    boolean hasWebClient();

    void showSecurityInfo();
}
