package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class IconIds {
    public static final int ic_bookmark_edit_night = R.drawable.ic_bookmark_edit_night;
}
