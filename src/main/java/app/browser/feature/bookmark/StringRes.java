/*
 * Holds the string resource ids of the bookmark and history screens, each copied from R.string, to
 * be turned into text with Context.getString or handed to a view. hint_bookmark_url_exist is also
 * in StringIds; both read the same R.string entry, so they hold one value.
 */
package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class StringRes {
    public static final int bookmark = R.string.bookmark;
    public static final int bookmark_add_folder = R.string.bookmark_add_folder;
    public static final int bookmark_addto = R.string.bookmark_addto;
    /**
     * Export and import each have their own strings here, and import keeps separate completed,
     * failed and select-file entries.
     */
    public static final int bookmark_export_bookmarks = R.string.bookmark_export_bookmarks;
    public static final int bookmark_export_completed = R.string.bookmark_export_completed;
    public static final int bookmark_folder_location = R.string.bookmark_folder_location;
    public static final int bookmark_import_completed = R.string.bookmark_import_completed;
    public static final int bookmark_import_failed = R.string.bookmark_import_failed;
    public static final int bookmark_import_select_file = R.string.bookmark_import_select_file;
    public static final int bookmark_root_folder = R.string.bookmark_root_folder;
    /**
     * cancel, confirm, delete and edit share their names with R.id fields in IdRes, but they read
     * R.string, so their values are unrelated to those view ids.
     */
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int delete = R.string.delete;
    public static final int edit = R.string.edit;
    public static final int hint_bookmark_added = R.string.hint_bookmark_added;
    public static final int hint_bookmark_folder_empty = R.string.hint_bookmark_folder_empty;
    public static final int hint_bookmark_folder_exist = R.string.hint_bookmark_folder_exist;
    public static final int hint_bookmark_title_empty = R.string.hint_bookmark_title_empty;
    public static final int hint_bookmark_url_empty = R.string.hint_bookmark_url_empty;
    public static final int hint_bookmark_url_exist = R.string.hint_bookmark_url_exist;
    public static final int hint_invalid_url = R.string.hint_invalid_url;
    public static final int hint_speeddial_added = R.string.hint_speeddial_added;
    public static final int hint_speeddial_url_exist = R.string.hint_speeddial_url_exist;
    public static final int history = R.string.history;
    public static final int history_delete_all_message = R.string.history_delete_all_message;
    public static final int history_delete_all_title = R.string.history_delete_all_title;
    /**
     * today, yesterday and two_days_ago are three separate entries; no other day labels are held
     * here.
     */
    public static final int today = R.string.today;
    public static final int two_days_ago = R.string.two_days_ago;
    public static final int yesterday = R.string.yesterday;
}
