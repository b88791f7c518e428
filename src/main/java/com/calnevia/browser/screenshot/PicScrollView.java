/*
 * Wraps ScrollView so scrolling can be switched off: while scrollable is false it neither
 * intercepts nor handles touches, leaving them to child views. While scrollable is true, it
 * records the latest touch position in the shared BitmapHolder, then scrolls normally.
 */
package com.calnevia.browser.screenshot;

import app.screenshot.editor.BitmapHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PicScrollView extends ScrollView {

	public boolean scrollable;

	public PicScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (scrollable)
			return super.onInterceptTouchEvent(ev);
		else
			return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollable) {
			int action = ev.getAction();
			int mx = (int) ev.getX();
			int my = (int) ev.getY();

			// Masking strips the pointer index bits, so multi-touch moves still match ACTION_MOVE;
			// the recorded coordinates are view-local and truncated to ints.
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				BitmapHolder.getInstance().lastTouchX = mx;// record touch x
				BitmapHolder.getInstance().lastTouchY = my;// record touch y
				break;
			}
			return super.onTouchEvent(ev);

		} else
			return false;
	}

	/** set is scroll */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
