/*
 * Receives MotionEvents through setOnTouchEventListener and returns a boolean per event.
 */
package app.browser.webview.listener;

import android.view.MotionEvent;

public interface TouchEventListener {
    boolean onTouchEvent(MotionEvent event);
}
