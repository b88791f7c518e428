package app.browser.feature.download;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class Drawables {
    public static final int bottombar_bg = R.drawable.bottombar_bg;
    public static final int bottombar_bg_night = R.drawable.bottombar_bg_night;
}
