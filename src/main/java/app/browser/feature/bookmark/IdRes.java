/*
 * Collects the view ids of the bookmark and history screens as int fields, each copied from the
 * matching R.id entry when the class is initialised, so a value can go to findViewById or be
 * compared with View.getId(). Several names also appear in ViewIds and in the download Ids class.
 * Every copy reads the same R.id entry, so the values are equal and either class finds the same
 * view.
 */
package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class IdRes {
    /**
     * The three add-to targets, bookmark, home and speed dial, each have a _layout id and a
     * _selected id. ViewIds repeats all of these except bookmark_addto_home_selected.
     */
    public static final int bookmark_addto_bookmark_layout = R.id.bookmark_addto_bookmark_layout;
    public static final int bookmark_addto_bookmark_selected = R.id.bookmark_addto_bookmark_selected;
    public static final int bookmark_addto_home_layout = R.id.bookmark_addto_home_layout;
    public static final int bookmark_addto_home_selected = R.id.bookmark_addto_home_selected;
    public static final int bookmark_addto_speeddial_layout = R.id.bookmark_addto_speeddial_layout;
    public static final int bookmark_addto_speeddial_selected = R.id.bookmark_addto_speeddial_selected;
    public static final int bookmark_edit_layout = R.id.bookmark_edit_layout;
    public static final int bookmark_location_info = R.id.bookmark_location_info;
    /**
     * The five bookmark_menu_ ids are kept apart from the plain cancel, delete and edit ids below,
     * which are separate R.id entries with their own values.
     */
    public static final int bookmark_menu_addto_bookmark = R.id.bookmark_menu_addto_bookmark;
    public static final int bookmark_menu_addto_speeddial = R.id.bookmark_menu_addto_speeddial;
    public static final int bookmark_menu_delete = R.id.bookmark_menu_delete;
    public static final int bookmark_menu_edit = R.id.bookmark_menu_edit;
    public static final int bookmark_menu_open_background = R.id.bookmark_menu_open_background;
    public static final int bookmark_normal_layout = R.id.bookmark_normal_layout;
    public static final int bottombar = R.id.bottombar;
    public static final int cancel = R.id.cancel;
    public static final int checkbox = R.id.checkbox;
    public static final int clear = R.id.clear;
    public static final int control = R.id.control;
    public static final int delete = R.id.delete;
    public static final int done = R.id.done;
    public static final int drag = R.id.drag;
    public static final int edit = R.id.edit;
    public static final int edittext_name = R.id.edittext_name;
    public static final int edittext_url = R.id.edittext_url;
    public static final int export_bookmarks = R.id.export_bookmarks;
    public static final int favicon = R.id.favicon;
    public static final int folder_title = R.id.folder_title;
    public static final int history_normal_layout = R.id.history_normal_layout;
    public static final int import_bookmarks = R.id.import_bookmarks;
    public static final int left_button = R.id.left_button;
    public static final int new_folder_layout = R.id.new_folder_layout;
    public static final int root_layout = R.id.root_layout;
    /**
     * The six search_ ids form one group. clear and search_clear are distinct R.id entries, so a
     * check against one does not match the other.
     */
    public static final int search_back = R.id.search_back;
    public static final int search_bar_layout = R.id.search_bar_layout;
    public static final int search_clear = R.id.search_clear;
    public static final int search_icon = R.id.search_icon;
    public static final int search_input = R.id.search_input;
    public static final int search_list = R.id.search_list;
    public static final int selected = R.id.selected;
    public static final int tablayout = R.id.tablayout;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int url = R.id.url;
    public static final int value = R.id.value;
    public static final int viewpager = R.id.viewpager;
}
