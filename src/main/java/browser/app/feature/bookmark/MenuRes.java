package browser.app.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class MenuRes {
    public static final int history_edit_menu = R.menu.history_edit_menu;
}
