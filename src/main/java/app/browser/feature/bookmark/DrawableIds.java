package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class DrawableIds {
    public static final int bg_bottom_dialog_shape = R.drawable.bg_bottom_dialog_shape;
    public static final int bg_bottom_dialog_shape_night = R.drawable.bg_bottom_dialog_shape_night;
}
