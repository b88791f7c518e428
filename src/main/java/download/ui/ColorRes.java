package download.ui;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class ColorRes {
    public static final int content_bg = R.color.content_bg;
    public static final int content_bg_night = R.color.content_bg_night;
    public static final int selector_color_checkbox_default = R.color.selector_color_checkbox_default;
    public static final int selector_color_checkbox_default_night = R.color.selector_color_checkbox_default_night;
}
