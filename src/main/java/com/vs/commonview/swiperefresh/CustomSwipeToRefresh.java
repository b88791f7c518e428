/*
 * A SwipeRefreshLayout that lets horizontal drags and short vertical drags pass to its children
 * instead of starting a refresh. The position recorded on ACTION_DOWN is compared against each
 * ACTION_MOVE.
 */
package com.vs.commonview.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 自定义SwipeToRefresh，横向滑动时不拦截事件，避免左右滑动失效
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
 public final int touchSlop;
 public final int dragThreshold;
 public float downX;
 public float downY;

 public CustomSwipeToRefresh(Context context) {
  this(context, null);
 }

 public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
  super(context, attrs);
  touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  // A vertical drag must travel four touch slops; with a slop of 8px that is 32px.
  dragThreshold = touchSlop * 4;
 }

 @Override
 public boolean onInterceptTouchEvent(MotionEvent ev) {
  switch (ev.getAction()) {
   case MotionEvent.ACTION_DOWN:
    downX = MotionEvent.obtain(ev).getX();
    downY = MotionEvent.obtain(ev).getY();
    break;
   case MotionEvent.ACTION_MOVE:
    float upX = ev.getX();
    float upY = ev.getY();
    // Any horizontal drift beyond one slop means no interception for this move, whatever the
    // vertical distance.
    if (Math.abs(upX - downX) > touchSlop) {
     return false;
    }
    // With a slop of 8, a move of dx 5 and dy 40 passes both checks and reaches the superclass; dy
    // 20 would not.
    if (Math.abs(upY - downY) < dragThreshold) {
     return false;
    }
  }
  return super.onInterceptTouchEvent(ev);
 }
}
