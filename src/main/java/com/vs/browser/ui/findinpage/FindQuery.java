/*
 * An edit field for the find toolbar that runs the search on Enter, F3 or Ctrl+G, searching
 * backward when Shift is held. It catches the back key before the input method does and hides the
 * toolbar. setFindToolbar must be called before any key event, because both handlers use
 * findToolbar without a null check.
 */
package com.vs.browser.ui.findinpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class FindQuery extends AppCompatEditText {

    public FindToolbar findToolbar;

    public FindQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_F3 ||
                (keyCode == KeyEvent.KEYCODE_G && event.isCtrlPressed())) {
            // Shift reverses direction: Enter searches forward, and Shift+F3 passes false to
            // search backward.
            findToolbar.findMatch(!event.isShiftPressed());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down starts tracking; repeats fall through. On key-up, the
            // toolbar closes only for a tracked press that was not canceled, such as one
            // interrupted by a long press.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                getKeyDispatcherState().startTracking(event, this);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                getKeyDispatcherState().handleUpEvent(event);
                if (event.isTracking() && !event.isCanceled()) {
                    findToolbar.hide();
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setFindToolbar(FindToolbar findToolbar) {
        this.findToolbar = findToolbar;
    }

}
