/*
 * Runs the browser activity under Robolectric against a local MockWebServer and checks the video
 * sniffer's UI. One test covers the popup and the quality dialog that enqueues a download. Another
 * covers the panel the pt menu cell opens. Two more cover the popup shown when a page loads a
 * playlist or a video of unknown size. Before restarting, each test clears BrowserCore and sets a
 * new MainThreadNotifier so the restart builds fresh instances. Work posted to the main thread
 * only runs when the main looper is idled, so results are awaited with short sleeps and idle
 * calls.
 */
package app.video.sniffer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.download.DownloadManager;
import app.sniffer.resource.SnifferBridge;
import app.tab.core.Tab;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.calnevia.tools.downloader.db.DownloadInfo;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.core.impl.view.KWebPage;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoSniffPopupTest {

    @Test
    public void sniffedMediaShowsPopupAndChosenQualityIsEnqueued() throws Exception {
        MockWebServer server = new MockWebServer();
        // The server's only queued answer is a 600 × 1024 byte body typed video/mp4. The quality
        // URLs reported later point elsewhere and are only checked as queued entries.
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(new byte[600 * 1024])));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity activity = BrowserActivityTest.launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/watch.html").toString()))).get();
        // The download step runs with WRITE_EXTERNAL_STORAGE granted on the shadow application.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Tab tab = activity.tabManager.getCurrentTab();
        // The tab's WebView has a JavaScript interface registered under the name "PureBrowser";
        // the test casts it to SnifferBridge and calls it as the page's script would.
        SnifferBridge bridge = (SnifferBridge) shadowOf(BrowserActivityTest.findWebView(tab.getView()))
                .getJavascriptInterface("PureBrowser");

        // the page's sniffer script reports a media element
        bridge.findSnifferResources(tab.getUrl(), "Watch", 0, server.url("/clip.mp4").toString());
        VideoSniffPopup popup = activity.videoSniffPopup;
        // Polls up to about 5 s for the popup window to be created, idling the main looper between
        // sleeps.
        for (int i = 0; i < 100 && popup.popupWindow == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(popup.popupWindow.isShowing());
        // The title is the page title "Watch" with the media's .mp4 extension appended.
        assertEquals("Watch.mp4", popup.titleView.getText().toString());

        // the page reports its qualities; the dialog enqueues the chosen one
        bridge.onVideoInfoReady("Watch", tab.getUrl(),
                "[{\"id\":\"1\",\"title\":\"Clip\",\"type\":\"video\",\"url\":\"http://127.0.0.1:1/clip-360.mp4\",\"quality\":\"360P\"},"
                        + "{\"id\":\"2\",\"title\":\"Clip\",\"type\":\"video\",\"url\":\"http://127.0.0.1:1/clip-720.mp4\",\"quality\":\"720P\"}]");
        // Runs the posted work that opens the quality dialog, so getLatestDialog finds it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.lp)).getChildAt(1).performClick();
        dialog.findViewById(R.id.h5).performClick();
        ShadowLooper.idleMainLooper();
        List<DownloadInfo> queued = DownloadManager.getInstance().getUnfinishedTasks();
        // Child 1 of the lp group has to be the 360P entry for this to hold. The choice shows up
        // as the last unfinished download task, and the snackbar shows the db string.
        assertEquals("http://127.0.0.1:1/clip-360.mp4", queued.get(queued.size() - 1).getUrl());
        assertEquals(activity.getString(R.string.db), ((TextView) activity.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());
        server.shutdown();
    }

    @Test
    public void menuVideoSnifferOpensTheTabsVideoPanel() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        // The activity is launched without an intent, and the page then arrives through newIntent,
        // as it would for an activity that is already running.
        ActivityController<BrowserActivity> c = BrowserActivityTest.launch(null);
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/watch")));
        ShadowLooper.idleMainLooper();
        // The current tab's page is a KWebPage, whose END drawer is the panel checked below.
        KWebPage page = (KWebPage) c.get().tabManager.getCurrentTab().tabView.getCurrentTab();
        BrowserActivityTest.tapMenuCell(c.get(), R.id.pt);
        // the panel slides in on the next frame
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A full draw of the window into a 1080 × 1920 bitmap runs the layout and drawing passes
        // before the drawer's visibility is read.
        c.get().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        assertTrue(page.isDrawerVisible(GravityCompat.END));
    }

    @Test
    public void playlistThePagePlayerRequestsShowsInTheSniffer() throws Exception {
        // the page's player requests the playlist
        assertEquals("index.m3u8", sniffedTitle(new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                .setBody("#EXTM3U\n"), "/live/index.m3u8"));
    }

    @Test
    public void videoOfUnknownSizeThePageLoadsShowsInTheSniffer() throws Exception {
        // a streamed answer carries no content-length
        assertEquals("clip.mp4", sniffedTitle(new MockResponse().setHeader("Content-Type", "video/mp4")
                .setChunkedBody(new Buffer().write(new byte[4096]), 1024), "/live/clip.mp4"));
    }

    /** A page on a local server loads the resource the server answers with; gives the sniffer popup's title. */
    private static String sniffedTitle(MockResponse answer, String resource) throws Exception {
        // The same fresh start as the other tests, so the popup from an earlier test cannot be the
        // one found here.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        MockWebServer server = new MockWebServer();
        server.enqueue(answer);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The app starts with no intent, and the local page is then typed into the URL bar.
        BrowserActivity main = BrowserActivityTest.launch(null).get();
        String page = server.url("/watch.html").toString();
        BrowserActivityTest.typeInUrlBar(main, page);
        WebView web = BrowserActivityTest.findWebView(main.tabManager.getCurrentTab().getView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads no real page, so the client's callbacks are called by hand:
        // page start first, then one resource load for the sniffer to inspect.
        client.onPageStarted(web, page, null);
        client.onLoadResource(web, server.url(resource).toString());
        VideoSniffPopup popup = main.videoSniffPopup;
        // Waits up to about 5 s for the popup to exist and be showing.
        for (int i = 0; i < 100 && (popup.popupWindow == null || !popup.popupWindow.isShowing()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(popup.popupWindow != null && popup.popupWindow.isShowing());
        server.shutdown();
        // The title is read after the server shuts down; the popup keeps the text it was given.
        return popup.titleView.getText().toString();
    }
}
