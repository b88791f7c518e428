/*
 * Collects drawable ids, plus one mipmap id, from the app's generated R class under their R names,
 * most in pairs of a plain and a _night entry, some with a _theme entry too.
 */
package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class DrawableRes {
    /**
     * These three share names and R fields with BackgroundRes's constants, so both classes always
     * hold the same values.
     */
    public static final int bg_editbox_shape = R.drawable.bg_editbox_shape;
    public static final int bg_editbox_shape_night = R.drawable.bg_editbox_shape_night;
    public static final int bg_editbox_shape_theme = R.drawable.bg_editbox_shape_theme;
    public static final int bg_urlbar_shape = R.drawable.bg_urlbar_shape;
    public static final int bg_urlbar_shape_night = R.drawable.bg_urlbar_shape_night;
    public static final int bg_urlbar_shape_theme = R.drawable.bg_urlbar_shape_theme;
    public static final int bottombar_bg = R.drawable.bottombar_bg;
    public static final int bottombar_bg_night = R.drawable.bottombar_bg_night;
    public static final int ic_bookmark_drag = R.drawable.ic_bookmark_drag;
    public static final int ic_bookmark_drag_night = R.drawable.ic_bookmark_drag_night;
    public static final int ic_bookmark_edit = R.drawable.ic_bookmark_edit;
    public static final int ic_bookmark_edit_night = R.drawable.ic_bookmark_edit_night;
    public static final int ic_bookmark_folder = R.drawable.ic_bookmark_folder;
    public static final int ic_bookmark_folder_night = R.drawable.ic_bookmark_folder_night;
    /**
     * toolbar_bg and toolbar_bg_night are also copied into BackgroundRes and the download
     * DrawableIds, all pointing at the same R fields.
     */
    public static final int toolbar_bg = R.drawable.toolbar_bg;
    public static final int toolbar_bg_night = R.drawable.toolbar_bg_night;
    public static final int toolbar_more_selector = R.drawable.toolbar_more_selector;
    /**
     * The only entry taken from R.mipmap instead of R.drawable, so its image lives among the
     * mipmap resources.
     */
    public static final int ic_default_favicon = R.mipmap.ic_default_favicon;
}
