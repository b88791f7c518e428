/*
 * Base activity that hooks a SwipeBackHelper into the activity lifecycle. The helper is created in
 * onCreate, gets onPostCreate after the activity's own, and is told when the activity finishes.
 * Subclasses can override isSwipeBackEnabled and isGestureEnabledByDefault, which both return true
 * here. Once the enter animation completes, the window is converted from translucent.
 */
package com.vs.commonview.swipeback;

import app.common.view.swipeback.ActivityUtils;
import app.common.view.swipeback.SwipeBackHelper;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 继承该类，实现右滑退出
 */
public class SwipeBackActivity extends AppCompatActivity {

    public Activity activity;
    public SwipeBackHelper swipeBackHelper;
    /**
     * 当前SwipeBackLayout是否可用
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        // Works only after onCreate has created the helper; before that swipeBackHelper is null,
        // so this and setGestureEnabled would throw.
        return swipeBackHelper.getSwipeBackLayout();
    }

    public boolean isGestureEnabledByDefault() {
        return true;
    }

    public void setGestureEnabled(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void finish() {
        super.finish();
        // The helper is notified only after the framework's finish has run.
        swipeBackHelper.onFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity  = SwipeBackActivity.this;
        swipeBackHelper = new SwipeBackHelper(this);
        // 初始化当前SwipeBackLayout是否可用，默认true
        swipeBackHelper.setSwipeBackEnable(isSwipeBackEnabled());

        // Must come after the helper is constructed, because it reaches the layout through
        // swipeBackHelper.
        setGestureEnabled(isGestureEnabledByDefault());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Conversion happens only when the gesture is on and the layout is not mid-animation;
        // isTranslucent is then cleared so the layout's flag matches the window.
        if (getSwipeBackLayout().gestureEnabled  && !getSwipeBackLayout().isAnimating) {
            ActivityUtils.convertActivityFromTranslucent(activity);
            getSwipeBackLayout().isTranslucent = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
