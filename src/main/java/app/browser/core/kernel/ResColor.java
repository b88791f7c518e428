/*
 * Holds colour ids copied one for one from the app's generated R class, each keeping its R name so
 * callers in this package need no R import.
 */
package app.browser.core.kernel;

import com.calnevia.browser.plut.R;

/**
 * Colours of the page view and its side panel.
 */
public class ResColor {
    public static final int black = R.color.black;
    public static final int colorAccent12 = R.color.colorAccent12;
    public static final int content_bg = R.color.content_bg;
    public static final int content_bg_night = R.color.content_bg_night;
    public static final int default_text_color = R.color.default_text_color;
    public static final int default_text_color_night = R.color.default_text_color_night;
    public static final int red_EB4335 = R.color.red_EB4335;
    public static final int green_0FBC6D = R.color.green_0FBC6D;
}
