package app.video.sniffer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.download.DownloadManager;
import app.event.bus.OnEvent;
import app.sniffer.MediaItem;
import app.sniffer.SniffedMedia;
import app.sniffer.resource.SnifferBridge;
import app.tab.core.Tab;
import app.tabmodel.TabManager;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.calnevia.tools.downloader.db.DownloadInfo;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.view.KWebPage;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSniffPopupTest {

    public static class Events {
        Object sniffed;
        Object qualities;

        @OnEvent
        public void on(ResultWrapper event) {
            if (event.getCode() == 1281) sniffed = event.getValue();
            if (event.getCode() == 1283) qualities = event.getValue();
        }
    }

    @Test
    public void sniffedMediaShowsPopupAndChosenQualityIsEnqueued() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(new byte[600 * 1024])));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BrowserCore.init(activity.getApplicationContext());
        BrowserCore.getInstance().createPopup(activity, 0);
        TabManager tabs = BrowserCore.getInstance().getPopup();
        Tab tab = tabs.createTab(server.url("/watch.html").toString(), TabModel.TabLaunchType.FROM_LINK, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        SnifferBridge bridge = new SnifferBridge(activity, KWebPage.getWebProvider((KWebPage) tab.tabView.getCurrentTab()));
        Events events = new Events();
        MainThreadNotifier.getInstance().register(events);

        // the page's sniffer script reports a media element
        bridge.findSnifferResources(tab.getUrl(), "Watch", 0, server.url("/clip.mp4").toString());
        for (int i = 0; i < 100 && events.sniffed == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the main screen's snackbar parent (R.id.v7) holding the toolbar's sniffer button
        android.widget.FrameLayout screen = new android.widget.FrameLayout(activity);
        screen.setId(R.id.v7);
        View anchor = new View(activity);
        screen.addView(anchor);
        activity.setContentView(screen);
        VideoSniffPopup popup = new VideoSniffPopup(activity, tabs, anchor);
        popup.onItemSniffed((SniffedMedia) events.sniffed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.popupWindow != null && popup.popupWindow.isShowing());
        assertEquals("Watch.mp4", popup.titleView.getText().toString());

        // the page reports its qualities; the dialog enqueues the chosen one
        bridge.onVideoInfoReady("Watch", tab.getUrl(),
                "[{\"id\":\"1\",\"title\":\"Clip\",\"type\":\"video\",\"url\":\"http://127.0.0.1:1/clip-360.mp4\",\"quality\":\"360P\"},"
                        + "{\"id\":\"2\",\"title\":\"Clip\",\"type\":\"video\",\"url\":\"http://127.0.0.1:1/clip-720.mp4\",\"quality\":\"720P\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked") List<MediaItem> list = (List<MediaItem>) events.qualities;
        assertEquals("720P", list.get(0).getResolution());
        VideoSelectDialog dialog = new VideoSelectDialog(activity, list);
        dialog.show();
        dialog.itemHolders[1].itemView.performClick();
        dialog.dialogView.findViewById(R.id.h5).performClick();
        List<DownloadInfo> queued = DownloadManager.getInstance().getUnfinishedTasks();
        assertEquals("http://127.0.0.1:1/clip-360.mp4", queued.get(queued.size() - 1).getUrl());
        MainThreadNotifier.getInstance().unregister(events);
        server.shutdown();
    }

    @Test
    public void playlistThePagePlayerRequestsShowsInTheSniffer() throws Exception {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody("#EXTM3U\n"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        BrowserActivity main = BrowserActivityTest.launch(null).get();
        String page = server.url("/watch.html").toString();
        BrowserActivityTest.typeInUrlBar(main, page);
        WebView web = BrowserActivityTest.findWebView(main.browserCore.getCurrentTab().getView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page, null);
        // the page's player requests the playlist
        client.onLoadResource(web, server.url("/live/index.m3u8").toString());
        VideoSniffPopup popup = main.overlayController;
        for (int i = 0; i < 100 && (popup.popupWindow == null || !popup.popupWindow.isShowing()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(popup.popupWindow != null && popup.popupWindow.isShowing());
        assertEquals("index.m3u8", popup.titleView.getText().toString());
        server.shutdown();
    }
}
