/*
 * Standard bottom bar variant that, like the other two, only calls `updateNavigationEnabled(1)`
 * when its tab data is updated.
 */
package com.vs.browser.ui.bottombar;

import app.tab.core.Tab;

import android.content.Context;
import android.util.AttributeSet;

public class StandardBottombar3 extends BaseBottombar {

    public StandardBottombar3(Context context) {
        super(context);
    }

    public StandardBottombar3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateData(Tab tab) {
        updateNavigationEnabled(1);
    }
}
