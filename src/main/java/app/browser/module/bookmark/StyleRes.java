package app.browser.module.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class StyleRes {
    public static final int BottomViewTheme_Default = R.style.BottomViewTheme_Default;
}
