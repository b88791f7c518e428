package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class ColorIds {
    public static final int black_262a2e = R.color.black_262a2e;
    public static final int default_text_color_night = R.color.default_text_color_night;
    public static final int white_efefef = R.color.white_efefef;
}
