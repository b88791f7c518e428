package app.browser.module.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class MenuDrawableRes {
    public static final int edge_menu_bg = R.mipmap.edge_menu_bg;
}
