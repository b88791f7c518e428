/*
 * Holds the layout resource ids of the bookmark and history screens, each read from R.layout for
 * inflation. view_quick_add_bookmark sits in LayoutIds rather than here, so a search for a
 * bookmark layout has to cover both classes. The values in each class come straight from R and
 * never differ from it.
 */
package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class LayoutRes {
    public static final int activity_add_bookmark_folder = R.layout.activity_add_bookmark_folder;
    public static final int activity_bookmark_history = R.layout.activity_bookmark_history;
    public static final int activity_choose_bookmark_folder = R.layout.activity_choose_bookmark_folder;
    public static final int activity_edit_bookmark = R.layout.activity_edit_bookmark;
    public static final int activity_edit_bookmark_folder = R.layout.activity_edit_bookmark_folder;
    public static final int empty_history = R.layout.empty_history;
    public static final int fragment_history = R.layout.fragment_history;
    public static final int item_bookmark_choose_folder = R.layout.item_bookmark_choose_folder;
    public static final int item_history_data = R.layout.item_history_data;
    public static final int item_history_section = R.layout.item_history_section;
    public static final int view_import_bookmarks = R.layout.view_import_bookmarks;
}
