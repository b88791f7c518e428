package app.sniffer;

import app.browser.webview.listener.BrowserWebView;
import app.core.res.RuleResources;
import app.util.AssetLoader;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * Finds media on a page: the sniffer script reports what the page's elements hold through the
 * PureBrowser bridge, and each loaded resource whose URL looks like media is probed directly.
 */
public class VideoSniffer {
    private static String snifferScript;

    /** Runs the sniffer script (raw video_sniffer) in the page. */
    public static void injectSniffer(Context context, BrowserWebView webView) {
        if (snifferScript == null) {
            snifferScript = AssetLoader.readRawText(context, RuleResources.video_sniffer);
        }
        if (!TextUtils.isEmpty(snifferScript)) {
            webView.evaluateScript(snifferScript, true);
        }
    }

    /** Probes a resource the page loaded when its extension is a video, audio or playlist one. */
    public static void sniffResource(String pageTitle, String pageUrl, String url) {
        if (url == null || !url.startsWith("http") || SniffResultStore.containsUrl(url) || MediaTypes.isYoutubeUrl(pageUrl)) {
            return;
        }
        String ext = MediaTypes.getFileExtension(url);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (MediaTypes.isVideo(mime, ext)) {
            MediaUtils.probeDownload(new SniffedMedia(pageUrl, pageTitle, 0, url, mime, ext));
        }
    }
}
