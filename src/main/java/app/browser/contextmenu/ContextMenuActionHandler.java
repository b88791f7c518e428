/*
 * Carries out context-menu commands for one tab: it opens links in new foreground or background
 * tabs, loads an image URL into the current tab, copies text to the clipboard, starts an image
 * download and records an element as an ad. Each method hands its arguments to the tab, the tab
 * manager, the download starter or the ad-block singleton. The tab, web view and activity come
 * from the constructor.
 */
package app.browser.contextmenu;

import android.app.Activity;

import app.browser.core.main.page.adblock.filter.AdblockManager;
import app.browser.webview.listener.BrowserWebView;
import app.sniffer.download.DownloadStarter;
import app.tab.core.LoadUrlParams;
import app.tab.core.Tab;
import app.tabmodel.TabManager;
import app.util.ClipboardUtils;

import com.vs.browser.core.impl.tabmodel.TabModel;

public class ContextMenuActionHandler implements ContextMenuActions {

  public final Activity activity;
  public final BrowserWebView webView;
  public final TabManager tabManager;
  public final Tab tab;

  public ContextMenuActionHandler(Tab tab, BrowserWebView webView, Activity activity) {
    this.tab = tab;
    this.webView = webView;
    this.activity = activity;
    // The tab manager is read from the tab once, here, so the constructor needs a non-null tab.
    this.tabManager = tab.getTabManager();
  }

  @Override
  public void openInNewTab(String pageUrl) {
    // The current tab is passed as the parent of the new tab.
    tabManager.createTab(pageUrl, TabModel.TabLaunchType.FROM_LONGPRESS_FOREGROUND, tab, false);
  }

  @Override
  public void openInBackground(String pageUrl) {
    tabManager.createTab(pageUrl, TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, tab, false);
  }

  @Override
  public void openImage(String imageUrl, String anchorUrl) {
    if (tab != null) {
      tab.loadUrlWithParams(new LoadUrlParams(imageUrl));
    }
  }

  @Override
  public void copyText(String pageUrl) {
    ClipboardUtils.copyToClipboard(
        activity.getApplicationContext(), pageUrl, true);
  }

  @Override
  public void saveImage(String imageUrl, String anchorUrl) {
    // The current tab's URL is sent as the download referrer, or null when there is no tab.
    String referrer = tab != null ? tab.getUrl() : null;

    DownloadStarter.startDownload(activity, imageUrl, referrer,
            "", "image/jpeg", 0L, anchorUrl,
            null);
  }

  @Override
  public void markAsAd(String url, String tag, long timestamp) {
    AdblockManager.getInstance()
            .saveAdInfo(webView, url, tag, timestamp);
  }
}
