package download.ui;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class ColorResIds {
    public static final int default_text_color_night = R.color.default_text_color_night;
}
