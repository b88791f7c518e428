/*
 * A frame layout that the user can drag around in a window. A down event records the touch start
 * point and the grab offset. A move past the touch slop makes the view intercept the gesture, and
 * later moves write a new x and y into layoutParams and update the window. The caller must set
 * layoutParams and windowManager before any drag, and before removeFromWindow.
 */
package com.dueeeke.pip;

import xyz.doikki.videoplayer.util.PlayerUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class FloatView extends FrameLayout {

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    public int downRawX;
    public int downRawY;
    public int offsetX;
    public int offsetY;

    /**
     * Returns true when the view was removed. On API 19 and up this happens only if the view is
     * attached; below 19 it also returns true when the view has no parent.
     */
    public boolean removeFromWindow() {
        if (windowManager == null) return false;
        if (Build.VERSION.SDK_INT >= 19) {
            if (isAttachedToWindow()) {
                windowManager.removeViewImmediate(this);
                return true;
            }
            return false;
        } else {
            try {
                if (getParent() != null) {
                    windowManager.removeViewImmediate(this);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isTouchMove = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = Math.abs(ev.getRawX() - downRawX);
                float y = Math.abs(ev.getRawY() - downRawY);
                // Slop is checked on each axis separately, so moving past it on either axis is
                // enough to start a drag.
                if (x > ViewConfiguration.get(getContext()).getScaledTouchSlop() || y > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    isTouchMove = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                offsetX = (int) ev.getX();
                // Example: rawY 500, a local Y of 40 and a status bar of 60 give offsetY 100, so a
                // later move to rawY 500 sets y to 400.
                offsetY = (int) (ev.getY() + PlayerUtils.getStatusBarHeight(getContext()));
                break;
        }
        return isTouchMove;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Keeps the grab point under the finger, so the window does not jump to the touch
                // position.
                layoutParams.x = rawX - offsetX;
                layoutParams.y = rawY - offsetY;
                windowManager.updateViewLayout(this, layoutParams);
                break;
        }
        return super.onTouchEvent(event);
    }

    public FloatView(Context context) {
        super(context);
    }
}
