/*
 * Shows a WebView's custom fullscreen view inside a black gesture overlay placed in a container
 * found by tag on the activity's decor view, and tears it down again. enterFullscreen wraps the
 * view, adds the overlay to the container, switches window flags and forces landscape, and stores
 * the view and its callback; exitFullscreen undoes those steps, notifies the callback and restores
 * system brightness. setFullscreenFlags keeps savedSystemUiVisibility and orientationChanged
 * between the entering and leaving calls, so leaving relies on an earlier enter. Vertical swipes
 * on the overlay change media volume on the right half and window brightness on the left half.
 */
package app.browser.webclient;

import app.core.res.DrawableResources;
import app.util.DisplayUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vs.commonview.progressbar.CircleProgressBar;

/**
 * Helper for playing fullscreen video
 */
public class FullscreenVideoHelper {
    public final Activity activity;
    /**
     * Decoded lazily; stays null if decoding runs out of memory, so the next call tries again.
     */
    public Bitmap defaultVideoPoster = null;
    public VideoView videoView;
    /**
     * Non-null while a fullscreen view is shown; enterFullscreen uses it to reject a second view
     * and exitFullscreen to decide whether there is anything to undo.
     */
    public View customView = null;

    public WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * findViewWithTag returns null when no view carries the tag, in which case the add/remove
     * calls below throw inside their try blocks and are printed.
     */
    public FrameLayout fullscreenContainer;
    public FrameLayout.LayoutParams fullscreenLayoutParams;
    /**
     * Created on the first enterFullscreen and reused afterwards; it is added to and removed from
     * the container on every enter and exit.
     */
    public GestureOverlayView fullscreenOverlay = null;

    public boolean isFullscreen = false;
    /**
     * Set only when entering forces landscape, so leaving restores the user orientation only in
     * that case.
     */
    public boolean orientationChanged = false;
    /**
     * Decor view visibility captured on entering and written back unchanged on leaving; before any
     * enter it is 0.
     */
    public int savedSystemUiVisibility;

    public FullscreenVideoHelper(Activity activity) {
        this.activity = activity;
        this.fullscreenContainer = (FrameLayout) activity.getWindow().getDecorView().
                findViewWithTag("full_video_screen_container");
        this.fullscreenLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    /**
     * Returns the cached poster, decoding the resource on first use; an OutOfMemoryError leaves it
     * null and null is returned.
     */
    public Bitmap getDefaultVideoPoster () {
        if (defaultVideoPoster == null) {
            try {
                defaultVideoPoster = BitmapFactory.decodeResource(activity.getResources(), DrawableResources.ic_default_video_poster);
            } catch (OutOfMemoryError ignored) {
            }
        }
        return defaultVideoPoster;
    }

    public View getVideoProgressView() {
        return null;
    }

    public void exitFullscreen() {
        try {
            // Acts only when a view is stored and the fullscreen flag is set, so a second call is
            // a no-op.
            if (customView == null || !isFullscreen) return;
            // Hide the full screen container and clean up its dependencies
            try {
                customView.setKeepScreenOn(false);
            } catch (SecurityException ignored) {
            }
            setFullscreenFlags(false);
            fullscreenContainer.removeView(fullscreenOverlay);
            // onCustomViewHidden tells the WebView that the host has dismissed its custom view.
            customViewCallback.onCustomViewHidden();
            fullscreenOverlay.removeView(customView);
            fullscreenOverlay.setVisibility(View.GONE);
            // Puts the window back on system brightness after any swipe changes made during
            // playback.
            fullscreenOverlay.resetBrightness();
            // Reset the view, just in case...
            customView = null;
            if (videoView != null) {
                // Listeners are detached so the old player no longer calls back into this helper.
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            // if a view already exists then immediately terminate the new one
            if (customView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }
            try {
                view.setKeepScreenOn(true);
            } catch (SecurityException ignored) {
            }
            // Store the view and its callback for cleanup when the full screen mode is closed
            if (fullscreenOverlay == null) {
                fullscreenOverlay = new GestureOverlayView(activity);
            }
            fullscreenOverlay.setVisibility(View.VISIBLE);
            fullscreenOverlay.bringToFront();
            // Index 0 puts the video beneath the progress bar the overlay added in its
            // constructor, so the bar draws on top.
            fullscreenOverlay.addView(view, 0, fullscreenLayoutParams);
            fullscreenContainer.addView(fullscreenOverlay, fullscreenLayoutParams);
            // Save the view, so it can be closed if needed.
            setFullscreenFlags(true);
            customView = view;
            customViewCallback = callback;
            // Only a FrameLayout whose focused child is a VideoView gets listeners; completion,
            // and an error via the completion path, end fullscreen.
            if (customView instanceof FrameLayout && ((FrameLayout) customView).getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) ((FrameLayout) customView).getFocusedChild();
                videoView.setOnErrorListener(new VideoListener());
                videoView.setOnCompletionListener(new VideoListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isFullscreen and applies or clears the window fullscreen flag and the hide-bars UI
     * flags; KitKat and later also add IMMERSIVE_STICKY.
     */
    public final void setFullscreenFlags(boolean fullscreen) {
        isFullscreen = fullscreen;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (fullscreen) {
            // Captured before OR-ing so leaving can restore the earlier state; e.g. saved 0
            // becomes 0|flag now and exactly 0 again on exit.
            savedSystemUiVisibility = decorView.getSystemUiVisibility();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.systemUiVisibility |= flag;

            decorView.setSystemUiVisibility(savedSystemUiVisibility | flag);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationChanged = true;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

            layoutParams.systemUiVisibility &= ~flag;

            // Restores the saved value instead of only clearing the hide-bars bits, so other bits
            // that were set before entering come back too.
            decorView.setSystemUiVisibility(savedSystemUiVisibility);
            if (orientationChanged) {
                // Returns to the user-chosen orientation, not to whatever orientation was
                // requested before entering.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            if (customView != null) {
                // exitFullscreen calls this before clearing customView, so the stored view is
                // still present here.
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        // Changes to the attributes object take effect only when written back, so it is set once
        // after both branches.
        window.setAttributes(layoutParams);
    }

    /**
     * Black FrameLayout that watches touches without consuming them, turning vertical swipes into
     * volume or brightness changes and showing one circular bar meanwhile.
     */
    public static class GestureOverlayView extends FrameLayout {
        // Control views
        public CircleProgressBar brightnessBar, volumeBar;

        // GUI-related variables
        public int viewWidth;
        /**
         * -1 means no gesture in progress: the first adjust call of a swipe captures the starting
         * value, and hideBars sets -1 again.
         */
        public float initialBrightness = -1f;
        public float initialVolume = -1f;
        public float currentBrightness = -1f;
        public float currentVolume = -1f;

        // Touch gesture detection
        public GestureDetector gestureDetector;

        // Volume management
        public int maxVolume;
        public AudioManager audioManager;

        // Brightness management
        public Window window;

        /**
         * If any setup step throws, for example when the context is not an Activity, the remaining
         * fields stay null or 0 and the error is printed.
         */
        public GestureOverlayView(Context context) {
            super(context);
            setBackgroundColor(0xff000000);
            initProgressBars();
            // Brightness/volume gesture handling
            try {
                // Screen width, not this view's width, gives the split point between the volume
                // and brightness halves.
                viewWidth = DisplayUtil.getScreenWidth(context);
                gestureDetector = new GestureDetector(context, new ScrollListener());
                window = ((Activity) context).getWindow();
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Maximum media volume
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*
         * Gesture detection
         */
        public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float begX = e1.getX();
                float begY = e1.getY();
                float endX = e2.getX();
                float endY = e2.getY();
                float endRawY = e2.getRawY();
                // Touch vertical swipe
                // Right side is for volume, left side is for brightness
                if (Math.abs(endX - begX) < Math.abs(endY - begY)) {
                    // Fraction of the view height swiped upward, from the start Y in view
                    // coordinates to the end raw Y on screen; e.g. height 1000, begY 800, endRawY
                    // 600 gives 0.2.
                    float diff = (begY - endRawY) / getHeight();

                    // Integer division: a width of 1080 splits at 540, and a touch starting
                    // exactly there counts as brightness.
                    if (begX > viewWidth / 2)
                        adjustVolume(diff);
                    else
                        adjustBrightness(diff);
                }

                // The super result is false, so the scroll is never consumed here.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }

        /**
         * Volume is set relative to the value at gesture start, not summed per event: maxVolume
         * 15, start 5, deltaY 0.2 gives 5+3 = 8, clamped to 0..maxVolume.
         */
        public final void adjustVolume(float deltaY) {
            try {
                // If this is the first volume frame then show initial volumes
                if (initialVolume < 0f) {
                    initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    currentVolume = initialVolume;
                    volumeBar.setVisibility(View.VISIBLE);
                    updateVolumeIcon(0f, currentVolume);
                }
                float newVolume = Math.min(Math.max(initialVolume + deltaY * maxVolume, 0), maxVolume);
                // currentVolume may hold a fraction such as 8.4 while the stream receives the
                // truncated 8; flags 0 shows no system volume UI.
                if (newVolume != currentVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) newVolume, 0);
                    updateVolumeIcon(currentVolume, newVolume);
                    currentVolume = newVolume;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Progress is the fraction newVolume/maxVolume; the mute icon appears at exactly 0 and the
         * normal icon returns when leaving 0. Because the first frame passes 0 as the old volume,
         * a nonzero start also swaps in the volume icon on the bar shared with brightness.
         */
        public final void updateVolumeIcon (float oldVolume, float newVolume) {
            volumeBar.setProgress(newVolume / maxVolume);
            if (newVolume == 0f) {
                volumeBar.setBackground(DrawableResources.ic_volume_mute);
            } else if(oldVolume == 0) {
                volumeBar.setBackground(DrawableResources.ic_volume);
            }
        }

        /**
         * Brightness is set as start value plus deltaY, clamped to 0.01..1; e.g. start 0.5 and
         * deltaY 0.2 give 0.7.
         */
        public final void adjustBrightness(float deltaY) {
            try {
                // If this is the first brightness frame then show initial brightness
                if (initialBrightness < 0f) {
                    // A negative screenBrightness means the window follows the system setting.
                    initialBrightness = window.getAttributes().screenBrightness;
                    // If the brightness is -1 then the system brightness is used.
                    if (initialBrightness < 0) {
                        // The system value is divided by 255 to get 0..1; e.g. 128 gives about
                        // 0.502.
                        initialBrightness = DisplayUtil.getSystemBrightness(getContext()) / 255f;
                    }
                    // Keep the brightness sane
                    initialBrightness = Math.min(Math.max(initialBrightness, 0.01f), 1.0f);
                    brightnessBar.setVisibility(View.VISIBLE);
                    brightnessBar.setBackground(DrawableResources.ic_brightness);
                    brightnessBar.setProgress(initialBrightness);
                    currentBrightness = initialBrightness;
                }
                // The new brightness
                float newBrightness = Math.min(Math.max(initialBrightness + deltaY, 0.01f), 1.0f);
                if (newBrightness != currentBrightness) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.screenBrightness = newBrightness;
                    window.setAttributes(layoutParams);
                    brightnessBar.setProgress(newBrightness);
                    currentBrightness = newBrightness;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Setting -1 hands the window back to the system brightness.
         */
        public void resetBrightness() {
            try {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = -1;
                window.setAttributes(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Creates one centered bar, hidden at first, with its oval inset from 6.5 to 75 dp scaled
         * by density; e.g. density 2 gives 13 to 150 px.
         */
        public final void initProgressBars() {
            // Layout
            int mw = FrameLayout.LayoutParams.WRAP_CONTENT;
            int mh = FrameLayout.LayoutParams.WRAP_CONTENT;
            int gr = Gravity.CENTER;
            float scale = getResources().getDisplayMetrics().density;

            CircleProgressBar progressBar = new CircleProgressBar(getContext());
            progressBar.setBackground(DrawableResources.ic_volume);
            progressBar.setOvalBound(new RectF(6.5f*scale, 6.5f*scale, 75f*scale, 75f*scale));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mw, mh);
            lp.gravity = gr;
            addView(progressBar, lp);
            progressBar.setVisibility(View.GONE);

            // Both fields point at the same view, so each gesture swaps its icon and progress.
            brightnessBar = progressBar;
            volumeBar = progressBar;
        }

        public final void hideBars() {
            // Brightness starts at 0.01 or more once captured, so this threshold detects an active
            // brightness gesture; hiding either field hides the shared bar.
            if (initialBrightness >= 0.01f) {
                initialBrightness = -1f;
                currentBrightness = -1f;
                brightnessBar.setVisibility(View.GONE);
            }

            if (initialVolume >= 0f) {
                initialVolume = -1f;
                currentVolume = -1f;
                volumeBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Every touch, including those headed for the video, is fed to the detector; the super
            // result lets the children still receive them, and up or cancel ends the gesture.
            gestureDetector.onTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                hideBars();
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Inner class, so completion calls exitFullscreen on the helper that attached it.
     */
    public class VideoListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            exitFullscreen();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer call the completion listener, which leaves
            // fullscreen.
            return false;
        }
    }

}
