package download.ui;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class DrawableResIds {
    public static final int bg_bottom_dialog_shape_night = R.drawable.bg_bottom_dialog_shape_night;
}
