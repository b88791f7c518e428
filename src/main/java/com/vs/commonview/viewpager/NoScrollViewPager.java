/*
 * ViewPager whose swipe paging can be switched off. When canScroll is false, it neither intercepts
 * nor handles touch events, so touches are left to its children or parent. The flag is only read
 * inside these two touch methods.
 */
package com.vs.commonview.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止ViewPager滑动
 */
public class NoScrollViewPager extends ViewPager {

 public boolean canScroll = true;

 public NoScrollViewPager(Context context) {
  super(context);
 }

 public NoScrollViewPager(Context context, AttributeSet attrs) {
  super(context, attrs);
 }

 @Override
 public boolean onInterceptTouchEvent(MotionEvent ev) {
  // Short-circuits, so the ViewPager never sees events while scrolling is disabled and cannot
  // begin a drag.
  return canScroll && super.onInterceptTouchEvent(ev);
 }

 @Override
 public boolean onTouchEvent(MotionEvent ev) {
  return canScroll && super.onTouchEvent(ev);
 }

 public void setCanScroll(boolean canScroll) {
  this.canScroll = canScroll;
 }
}
