/*
 * Exposes methods to page JavaScript through @JavascriptInterface. WebView calls these methods on
 * a background thread, so anything that touches UI is posted to the main thread. Sniffed resource
 * URLs are probed for download; base64 image data is sent to DownloadStarter; video lists are
 * parsed, stripped of non-HTTP entries, sorted, stored on the callback and announced with a
 * MainThreadNotifier event. Ad-block marks go to AdblockManager keyed by page URL. The context and
 * callback given to the constructor are shared by all of these paths.
 */
package app.sniffer.resource;

import app.browser.webview.WebTabManager;
import app.browser.webview.WebViewAdapter;
import app.browser.webview.listener.BrowserWebView;
import app.sniffer.download.DownloadStarter;
import app.browser.core.main.page.adblock.filter.AdblockManager;
import app.sniffer.SniffResultStore;
import app.sniffer.SniffedMedia;
import app.sniffer.MediaItem;
import app.sniffer.MediaUtils;
import app.sniffer.MediaTypes;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.MainThread;
import app.util.UrlUtils;
import app.video.twitter.TwitterMediaFetcher;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * JS 调用js接口
 */
public class SnifferBridge {
    /**
     * Receives parsed video lists and is the target of reload requests.
     */
    public final BrowserWebView callback;
    public final Context context;

    public SnifferBridge(Context context, BrowserWebView callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public void findSnifferResources(final String pageUrl, final String pageTitle, int resType, final String srcUrl) {
        // A null URL, a URL already held in SniffResultStore, or a page title matched by
        // isYoutubeUrl is ignored.
        if (srcUrl != null && !SniffResultStore.containsUrl(srcUrl) && !MediaTypes.isYoutubeUrl(pageTitle)) {
            try {
                // The extension comes from the media URL. mimeType is null when MimeTypeMap does not
                // know the extension.
                String urlExtension = MediaTypes.getFileExtension(srcUrl);
                // 使用 MimeTypeMap 获取 MIME 类型
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(urlExtension);

                // Extension and MIME type are worked out first, but only network URLs are probed.
                if (UrlUtils.isNetworkUrl(srcUrl)) {
                    SniffedMedia pair = new SniffedMedia(pageUrl, pageTitle, 0, srcUrl, mimeType, urlExtension);
                    MediaUtils.probeDownload(pair);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 下载图片
     *
     * @param base64 图片地址
     */
    @android.webkit.JavascriptInterface
    public void onImageInfoReady(String title, String imgUrl, String base64) {
        if (!TextUtils.isEmpty(base64)) {
            try {
                // saveImage goes through DownloadStarter, which may show dialogs, so it is posted
                // to the UI thread.
                MainThread.runOnUiThread(() -> saveImage(base64));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base64 text is passed as the download URL, so whether a download starts depends on
     * UrlUtils.isValidUrl accepting it. For a context that is not an Activity, nothing is done.
     */
    private void saveImage(final String url) {
        if (context instanceof Activity) {
            // Fixed metadata: JPEG type, empty referer, user agent and disposition, zero length
            // and no file name.
            final String mimetype = "image/jpeg";
            final String referer = "";// 引用页
            final String filename = null;//filename
            final String userAgent = "";//user agent
            final long contentLength = 0L;//资源大小
            final String contentDisposition = "";//contentDisposition

            DownloadStarter.startDownload(context, url, userAgent, contentDisposition, mimetype, contentLength, referer, filename);

        }
    }

    /**
     * 找到视频列表
     */
    @android.webkit.JavascriptInterface
    public void onVideoFound(final String title, String pageUrl, String videoListString) {
        if (!TextUtils.isEmpty(videoListString) && !MediaTypes.isYoutubeUrl(pageUrl)) {
            try {
                // A null result and an empty list both end handling here.
                List<MediaItem> videoList = MediaUtils.parseVideoList(videoListString);
                if (videoList != null && !videoList.isEmpty()) {
                    // 过滤掉不是标准协议的视频
                    Iterator<MediaItem> iterator = videoList.iterator();
                    while (iterator.hasNext()) {
                        MediaItem next = iterator.next();
                        // Entries are removed through the iterator, because removing them from the
                        // list inside the loop would throw ConcurrentModificationException.
                        if (!next.isHttpUrl()) {
                            iterator.remove();
                        }
                    }
                    // 过滤之后还要判断一下
                    if (!videoList.isEmpty()) {
                        // Ordering follows MediaItem's own compareTo.
                        Collections.sort(videoList);// 排序
                        callback.setVideos(videoList);
                        // Event 1282 carries the page URL as its payload, while onVideoInfoReady
                        // posts 1283 with the list itself.
                        MainThreadNotifier.getInstance().post(new ResultWrapper(1282, pageUrl));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void onVideoInfoReady(String title, String pageUrl, String videoListString) {
        // Same filtering and sorting as onVideoFound, but the notification carries the video list.
        if (TextUtils.isEmpty(videoListString) || MediaTypes.isYoutubeUrl(pageUrl)) {
            return;
        }
        try {
            List<MediaItem> videoList = MediaUtils.parseVideoList(videoListString);
            if (videoList != null && !videoList.isEmpty()) {
                Iterator<MediaItem> iterator = videoList.iterator();
                while(iterator.hasNext()){
                    // 过滤掉不是标准协议的视频
                    MediaItem next = iterator.next();
                    if (!next.isHttpUrl()) {
                        iterator.remove();
                    }
                }
                // 排序
                Collections.sort(videoList);
                callback.setVideos(videoList);//绑定视频列表
                MainThreadNotifier.getInstance().post(new ResultWrapper(1283, videoList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 只处理推特
     */
    @android.webkit.JavascriptInterface
    public void onVideoInfoReadyTwitter(String title, String pageUrl, String videoListString) {
        if (!TextUtils.isEmpty(videoListString)) {
            try {
                // Only the first parsed item is handed to TwitterMediaFetcher.
                List<MediaItem> videoList = MediaUtils.parseVideoList(videoListString);
                if (videoList != null && !videoList.isEmpty()) {
                    // 先直接取第一个
                    TwitterMediaFetcher.fetchTweetMedia(videoList.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void markAdBlockRule(String pageUrl, String rule) {
        // Records the rule for this page URL.
        AdblockManager.getInstance().markAd(pageUrl, rule);
    }

    @android.webkit.JavascriptInterface
    public void onBlockAdComplete(String pageUrl, int count) {
        // Stores the blocked-ad count reported by the page for this URL.
        AdblockManager.getInstance().updateMarkCount(pageUrl, count);
    }

    @android.webkit.JavascriptInterface
    public void logger(String v) {
    }

    @android.webkit.JavascriptInterface
    public String getLocale() {
        // Returns only the language code, such as "en", with no country part.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reloads according to the concrete type of the callback; any other type is left alone.
     */
    private void reloadPage() {
        if (callback instanceof WebViewAdapter) {
            ((WebViewAdapter) callback).loadCurrentUrl();
        } else if (callback instanceof WebTabManager) {
            ((WebTabManager) callback).reloadCurrentTab();
        }
    }

    @android.webkit.JavascriptInterface
    public void reload() {
        // WebView methods must run on the UI thread, and bridge calls arrive on a background
        // thread.
        MainThread.runOnUiThread(this::reloadPage);
    }

}
