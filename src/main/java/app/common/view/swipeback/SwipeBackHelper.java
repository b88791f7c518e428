package app.common.view.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.vs.commonview.swipeback.SwipeBackLayout;

/**
 * Puts an activity's content into a SwipeBackLayout, so that swiping from the left edge to the
 * right finishes the activity.
 */
public class SwipeBackHelper {

    private final Activity activity;
    private final SwipeBackLayout swipeBackLayout;
    private boolean swipeBackEnabled = true;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
        this.swipeBackLayout = new SwipeBackLayout(activity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** Whether the activity gets the swipe layout at all (read in onPostCreate). */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }

    public void onPostCreate() {
        if (swipeBackEnabled) {
            // The content keeps the theme's window background; the window itself turns clear so
            // that the activity below shows while the page is swiped away.
            swipeBackLayout.attachToActivity(activity);
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** The activity is finishing: a swipe in progress ends here. */
    public void onFinish() {
        swipeBackLayout.isAnimating = false;
    }
}
