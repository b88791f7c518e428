package app.browser.feature.download;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class Colors {
    public static final int default_text_color = R.color.default_text_color;
    public static final int default_text_color_night = R.color.default_text_color_night;
    public static final int selector_color_text_default_night = R.color.selector_color_text_default_night;
}
