package base.modules.browser.core;

import com.calnevia.browser.plut.R;

/**
 * Drawables of the page's side panel.
 */
public class ResDrawable {
    public static final int toolbar_bg = R.drawable.toolbar_bg;
    public static final int toolbar_bg_night = R.drawable.toolbar_bg_night;
}
