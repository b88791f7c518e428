/*
 * Drives the floating video player end to end under Robolectric. A page's script interface reports
 * a sniffed video, and the user taps play in the dialog that follows. The player then appears as a
 * FloatView added to the window manager, with no started activity. A replay resumes where the
 * window was closed. The second test checks that without overlay permission the video goes to an
 * external player intent instead. FloatWindowManager is a process-wide singleton, so tearDown
 * clears it after every test.
 */
package app.player.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dueeeke.pip.FloatView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import app.browser.feature.download.util.DownloadUtil;
import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.playinfo.dao.PlayInfoManager;
import app.sniffer.resource.SnifferBridge;
import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import app.screenshot.resources.player.PlayerIds;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    /**
     * The same URL is registered with ShadowMediaPlayer, keys the saved position and is compared
     * with the external intent's data, so all three must agree.
     */
    private static final String URL = "http://127.0.0.1/clip.mp4";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The singleton outlives each test, so its playback and window are cleared here; otherwise
        // windows() in the next test could still count this test's player.
        FloatWindowManager.getInstance().stopPlayback();
        FloatWindowManager.getInstance().closeWindow();
    }

    /** The floating players shown over other windows. */
    private List<View> windows() {
        // Robolectric's shadow window manager keeps every view added through it; only FloatView
        // instances are collected, so other overlay views do not count as players.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> players = new java.util.ArrayList<>();
        for (View v : wm.getViews()) if (v instanceof FloatView) players.add(v);
        return players;
    }

    /** The page's script reports the video; the user taps play in the dialog the main screen shows. */
    private VideoView playFromPage(SnifferBridge page) {
        // The JSON array holds one video entry whose url is URL; idling afterwards lets the dialog
        // posted by the main screen appear before it is looked up.
        page.onVideoInfoReady("Watch", "http://127.0.0.1/watch.html",
                "[{\"id\":\"1\",\"title\":\"Clip\",\"type\":\"video\",\"url\":\"" + URL + "\",\"size\":\"1 MB\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking this view in the latest dialog and idling again must leave exactly one floating
        // player on screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.pm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());
        // The VideoView is expected to be the FloatView's first child.
        return (VideoView) ((FloatView) windows().get(0)).getChildAt(0);
    }

    @Test
    public void sniffedVideoPlaysFloatingAndAReplayResumesWhereItWasClosed() {
        // Overlay permission and a connected Wi-Fi network are the conditions this test sets for
        // the floating path to be taken.
        ShadowSettings.setCanDrawOverlays(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers a 60000 ms clip with no preparation delay, so there is room for the 30 s of
        // playback advanced below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Process-wide holders are reset before AppStart.restart() so the activity is built on
        // this test's application.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity main = BrowserActivityTest.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/watch.html"))).get();
        WebView web = BrowserActivityTest.findWebView(main.tabManager.getCurrentTab().getView());
        // The bridge registered on the WebView under "PureBrowser" is the object the page script
        // would call.
        SnifferBridge page = (SnifferBridge) shadowOf(web).getJavascriptInterface("PureBrowser");

        VideoView player = playFromPage(page);
        assertTrue(player.isPlaying());
        // No activity may be started: the video plays in the floating window rather than an
        // external player.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Thirty seconds on the main looper, then closing, is expected to read back as 25000, five
        // seconds before the 30000 ms played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        windows().get(0).findViewById(PlayerIds.btn_close).performClick();
        assertTrue(windows().isEmpty());
        assertEquals(25000, PlayInfoManager.getInstance().getSavedPosition(URL));

        // Playing the same URL again builds a new floating player that must start from the saved
        // 25000 ms.
        assertEquals(25000, playFromPage(page).getCurrentPosition());
    }

    @Test
    public void playVideo_withoutOverlayPermission_opensExternalPlayer() {
        // With overlays disallowed, playVideo must add no floating window and instead start an
        // activity whose data string is the video URL.
        ShadowSettings.setCanDrawOverlays(false);

        DownloadUtil.playVideo(app, "Clip", URL, false);

        assertTrue(windows().isEmpty());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(URL, intent.getDataString());
    }
}
