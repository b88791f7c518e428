package app.player.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dueeeke.pip.FloatView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import app.browser.feature.download.util.DownloadUtil;
import app.screenshot.resources.player.PlayerIds;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    private static final String URL = "http://127.0.0.1/clip.mp4";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FloatWindowManager.getInstance().stopPlayback();
        FloatWindowManager.getInstance().closeWindow();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void playVideo_showsFloatingPlayerPlayingUrl() {
        ShadowSettings.setCanDrawOverlays(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));

        DownloadUtil.playVideo(app, "Clip", URL, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, windows().size());
        FloatView floatView = (FloatView) windows().get(0);
        assertTrue(((VideoView) floatView.getChildAt(0)).isPlaying());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        floatView.findViewById(PlayerIds.btn_close).performClick();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void playVideo_withoutOverlayPermission_opensExternalPlayer() {
        ShadowSettings.setCanDrawOverlays(false);

        DownloadUtil.playVideo(app, "Clip", URL, false);

        assertTrue(windows().isEmpty());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(URL, intent.getDataString());
    }
}
