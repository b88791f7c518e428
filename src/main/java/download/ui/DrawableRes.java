package download.ui;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class DrawableRes {
    public static final int bottombar_bg = R.drawable.bottombar_bg;
    public static final int bottombar_bg_night = R.drawable.bottombar_bg_night;
    public static final int toolbar_bg = R.drawable.toolbar_bg;
    public static final int toolbar_bg_night = R.drawable.toolbar_bg_night;
    public static final int toolbar_more_selector = R.drawable.toolbar_more_selector;
}
