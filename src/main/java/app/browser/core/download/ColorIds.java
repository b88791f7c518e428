package app.browser.core.download;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class ColorIds {
    public static final int content_bg_gray = R.color.content_bg_gray;
    public static final int content_bg_night = R.color.content_bg_night;
    public static final int public_settings_card_color = R.color.public_settings_card_color;
    public static final int public_settings_card_color_night = R.color.public_settings_card_color_night;
    public static final int transparent = R.color.transparent;
}
