/*
 * Extends the platform WebView so that other code can watch scroll changes and intercept touches,
 * through one listener of each kind. Scroll changes are forwarded after WebView has handled them.
 * Touches go to the listener first and reach WebView only when the listener does not claim them.
 */
package com.vs.browser.core.androidwebview;

import app.browser.webview.listener.ScrollChangedListener;
import app.browser.webview.listener.TouchEventListener;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The platform WebView with scroll and touch listeners. A touch listener that returns true
 * consumes the event.
 */
public class AWebView extends WebView {
    public ScrollChangedListener scrollChangedListener;
    public TouchEventListener touchEventListener;

    public AWebView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    /**
     * Setting a listener replaces the previous one, and passing null removes it.
     */
    public void setOnTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    /**
     * Makes the protected computeVerticalScrollRange callable from outside the view.
     */
    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(left, top, oldLeft, oldTop);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is only asked when one is set. A true return skips WebView's own touch
        // handling entirely.
        if (touchEventListener != null && touchEventListener.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
