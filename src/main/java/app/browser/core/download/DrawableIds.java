package app.browser.core.download;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class DrawableIds {
    public static final int toolbar_bg = R.drawable.toolbar_bg;
    public static final int toolbar_bg_night = R.drawable.toolbar_bg_night;
}
