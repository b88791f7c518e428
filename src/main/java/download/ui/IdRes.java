/*
 * Copies view ids from the app's R.id into constants of this package, one field per id under the
 * same name, so the download screens refer to them through this class. Each value is the R.id int
 * itself, not a view.
 */
package download.ui;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class IdRes {
    public static final int checkbox = R.id.checkbox;
    /**
     * A view id; StringIds.default_download_path has the same name but is a string id, and since
     * both are int, passing one for the other compiles yet points at another resource.
     */
    public static final int default_download_path = R.id.default_download_path;
    public static final int done = R.id.done;
    public static final int download_menu_delete = R.id.download_menu_delete;
    public static final int download_menu_delete_all = R.id.download_menu_delete_all;
    public static final int external_storage_layout = R.id.external_storage_layout;
    public static final int file_path_list_layout = R.id.file_path_list_layout;
    public static final int file_path_normal_layout = R.id.file_path_normal_layout;
    public static final int icon_download_state = R.id.icon_download_state;
    public static final int icon_file_type = R.id.icon_file_type;
    public static final int info = R.id.info;
    public static final int internal_storage_layout = R.id.internal_storage_layout;
    public static final int progress = R.id.progress;
    public static final int root_layout = R.id.root_layout;
    public static final int save_path = R.id.save_path;
    public static final int split_line = R.id.split_line;
    public static final int state = R.id.state;
    public static final int tablayout = R.id.tablayout;
    public static final int title = R.id.title;
    public static final int title_external = R.id.title_external;
    public static final int title_internal = R.id.title_internal;
    public static final int toolbar = R.id.toolbar;
    public static final int viewpager = R.id.viewpager;
}
