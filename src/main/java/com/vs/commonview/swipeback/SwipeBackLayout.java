package com.vs.commonview.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.common.view.swipeback.ActivityUtils;

/**
 * Holds an activity's content: a drag that starts at the left edge moves the content to the right,
 * and letting go past a third of the width (or with a fast fling) slides it out and finishes the
 * activity; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Whether the edge swipe is on. */
    public boolean gestureEnabled = true;
    /** A slide out or back is running. */
    public boolean isAnimating;
    /** The window was made translucent for the swipe. */
    public boolean isTranslucent;

    private Activity activity;
    private View content;
    private final float edgeSize;
    private final float touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private long downTime;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setEnableGesture(boolean enable) {
        gestureEnabled = enable;
    }

    /** Moves the activity's decor content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null || decorChild == this) {
            return;
        }
        Drawable background = activity.getWindow().getDecorView().getBackground();
        decor.removeView(decorChild);
        if (decorChild.getBackground() == null && background != null) {
            decorChild.setBackground(background);
        }
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    /** Follows a touch until it turns into an edge drag; true once it has. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && downX <= edgeSize && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (!isTranslucent) {
                        ActivityUtils.convertActivityToTranslucent(activity);
                        isTranslucent = true;
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean usable() {
        return gestureEnabled && content != null && !isAnimating;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return usable() && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!usable()) {
            return super.onTouchEvent(ev);
        }
        // Reached when no child took the touch: keep an edge touch to see whether it becomes a drag.
        if (!dragging) {
            track(ev);
            return dragging || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && downX <= edgeSize);
        }
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                long ms = Math.max(1, ev.getEventTime() - downTime);
                boolean fling = dx / ms > 1.5f;
                settle(ev.getActionMasked() == MotionEvent.ACTION_UP && (dx > getWidth() / 3f || fling));
                break;
            default:
                break;
        }
        return true;
    }

    private void settle(final boolean finish) {
        isAnimating = true;
        content.animate().translationX(finish ? getWidth() : 0).setDuration(200).withEndAction(() -> {
            isAnimating = false;
            if (finish) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }).start();
    }
}
