package app.player.pip;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.dueeeke.pip.FloatController;
import com.dueeeke.pip.FloatView;

import app.playinfo.dao.PlayInfoManager;
import xyz.doikki.videoplayer.player.ProgressManager;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The floating player: one FloatView over other apps holding a VideoView with the FloatController.
 * The play position is kept per URL by PlayInfoManager.
 */
public class FloatWindowManager {

    private static FloatWindowManager instance;

    private FloatView floatView;
    private VideoView videoView;
    private Class<?> activityClass;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Plays url in the floating window, replacing what it played before. Returns false, showing
     * nothing, when the app may not draw over other apps.
     */
    public boolean play(Context context, final String title, String url) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return false;
        }
        stopPlayback();
        closeWindow();
        // The skip button returns to the activity that started the player, if one did.
        activityClass = context instanceof Activity ? context.getClass() : null;
        Context appContext = context.getApplicationContext();
        videoView = new VideoView(appContext);
        videoView.setVideoController(new FloatController(appContext));
        videoView.setProgressManager(new ProgressManager() {
            @Override
            public void saveProgress(String url, long progress) {
                PlayInfoManager.getInstance().savePosition(title, url, progress);
            }

            @Override
            public long getSavedProgress(String url) {
                return PlayInfoManager.getInstance().getSavedPosition(url);
            }
        });
        videoView.setUrl(url);

        floatView = new FloatView(appContext);
        floatView.windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = PlayerUtils.dp2px(appContext, 250);
        params.height = params.width * 9 / 16;
        params.y = PlayerUtils.dp2px(appContext, 120);
        floatView.layoutParams = params;
        floatView.addView(videoView);
        floatView.windowManager.addView(floatView, params);
        videoView.start();
        return true;
    }

    public void stopPlayback() {
        if (videoView != null) {
            // The progress manager saves the position last read, so it is read before the release.
            videoView.getCurrentPosition();
            videoView.release();
        }
    }

    public void closeWindow() {
        if (floatView != null) {
            floatView.removeFromWindow();
            floatView.removeAllViews();
            floatView = null;
            videoView = null;
        }
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
