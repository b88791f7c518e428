/*
 * Standard bottom bar; on a data update it only refreshes navigation enablement through
 * `updateNavigationEnabled(1)`, with all other behaviour inherited.
 */
package com.vs.browser.ui.bottombar;

import app.tab.core.Tab;

import android.content.Context;
import android.util.AttributeSet;

public class StandardBottombar2 extends BaseBottombar {

    public StandardBottombar2(Context context) {
        super(context);
    }

    public StandardBottombar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateData(Tab tab) {
        updateNavigationEnabled(1);
    }
}
