/*
 * Standard bottom bar whose data update only calls `updateNavigationEnabled(1)`, leaving
 * everything else to BaseBottombar.
 */
package com.vs.browser.ui.bottombar;

import app.tab.core.Tab;

import android.content.Context;
import android.util.AttributeSet;

public class StandardBottombar1 extends BaseBottombar {

    public StandardBottombar1(Context context) {
        super(context);
    }

    public StandardBottombar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateData(Tab tab) {
        updateNavigationEnabled(1);
    }
}
