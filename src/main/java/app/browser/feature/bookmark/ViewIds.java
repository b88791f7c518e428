/*
 * Lists a second set of view ids for the bookmark screens, each read from R.id. Most names repeat
 * IdRes and so carry the same values. add_bookmark_text, add_home_text, add_speeddial_text,
 * divider and edit_bookmark are only here, and bookmark_addto_home_selected is only in IdRes.
 */
package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class ViewIds {
    public static final int add_bookmark_text = R.id.add_bookmark_text;
    public static final int add_home_text = R.id.add_home_text;
    public static final int add_speeddial_text = R.id.add_speeddial_text;
    public static final int bookmark_addto_bookmark_layout = R.id.bookmark_addto_bookmark_layout;
    public static final int bookmark_addto_bookmark_selected = R.id.bookmark_addto_bookmark_selected;
    public static final int bookmark_addto_home_layout = R.id.bookmark_addto_home_layout;
    public static final int bookmark_addto_speeddial_layout = R.id.bookmark_addto_speeddial_layout;
    public static final int bookmark_addto_speeddial_selected = R.id.bookmark_addto_speeddial_selected;
    public static final int divider = R.id.divider;
    public static final int edit_bookmark = R.id.edit_bookmark;
    public static final int title = R.id.title;
}
