/*
 * Two text colour resource ids, plain and _night, copied from R.color.
 */
package app.home.module.res;

import com.calnevia.browser.plut.R;

public final class Colors {
    public static final int default_text_color = R.color.default_text_color;
    public static final int default_text_color_night = R.color.default_text_color_night;
}
