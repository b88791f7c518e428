package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class LayoutIds {
    public static final int view_quick_add_bookmark = R.layout.view_quick_add_bookmark;
}
