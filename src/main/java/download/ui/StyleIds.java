package download.ui;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class StyleIds {
    public static final int BottomViewTheme_Default = R.style.BottomViewTheme_Default;
}
