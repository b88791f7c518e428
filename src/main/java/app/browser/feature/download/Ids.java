/*
 * Holds the view ids of the download screens, each read from R.id. bottombar, cancel, delete, edit
 * and title also appear in the bookmark IdRes class and read the same entries, so they are equal.
 * select_all and clear_select_all are distinct ids.
 */
package app.browser.feature.download;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class Ids {
    public static final int bottombar = R.id.bottombar;
    public static final int cancel = R.id.cancel;
    public static final int clear_select_all = R.id.clear_select_all;
    public static final int delete = R.id.delete;
    public static final int download_edit_layout = R.id.download_edit_layout;
    public static final int download_normal_layout = R.id.download_normal_layout;
    public static final int edit = R.id.edit;
    public static final int icon = R.id.icon;
    public static final int info = R.id.info;
    public static final int select_all = R.id.select_all;
    public static final int state = R.id.state;
    public static final int title = R.id.title;
}
