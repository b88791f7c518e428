package app.common.view;

import com.calnevia.browser.plut.R;

/**
 * Styles of the common views.
 */
public final class Styles {

    public static final int BottomToTopAnimDefault = R.style.BottomToTopAnimDefault;
}
