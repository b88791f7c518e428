/*
 * Copies colour ids from the app's generated R class under unchanged names for the bookmark and
 * history screens.
 */
package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class ColorRes {
    public static final int content_bg = R.color.content_bg;
    public static final int content_bg_night = R.color.content_bg_night;
    public static final int default_text_color = R.color.default_text_color;
    public static final int default_text_color_night = R.color.default_text_color_night;
    public static final int gray_B9B9B9 = R.color.gray_B9B9B9;
    /**
     * Each field mirrors the R.color field of its name, so a renamed or removed colour resource
     * breaks compilation here rather than at run time.
     */
    public static final int selector_color_checkbox_default = R.color.selector_color_checkbox_default;
    public static final int selector_color_checkbox_default_night = R.color.selector_color_checkbox_default_night;
    public static final int selector_color_text_default_night = R.color.selector_color_text_default_night;
}
