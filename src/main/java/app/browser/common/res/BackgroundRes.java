/*
 * Copies drawable ids from the app's generated R class under unchanged names, so code in this
 * package can use them without importing R.
 */
package app.browser.common.res;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class BackgroundRes {
    public static final int bg_editbox_shape = R.drawable.bg_editbox_shape;
    public static final int bg_editbox_shape_night = R.drawable.bg_editbox_shape_night;
    public static final int bg_editbox_shape_theme = R.drawable.bg_editbox_shape_theme;
    public static final int toolbar_bg = R.drawable.toolbar_bg;
    public static final int toolbar_bg_night = R.drawable.toolbar_bg_night;
}
