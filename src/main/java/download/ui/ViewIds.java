/*
 * Holds more R.id view ids for the download screens, the same kind of value as IdRes, under the R
 * names.
 */
package download.ui;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class ViewIds {
    /**
     * A view id, unlike StringIds.download, which is a string id.
     */
    public static final int download = R.id.download;
    public static final int download_copy_link = R.id.download_copy_link;
    public static final int filename = R.id.filename;
    public static final int hint_download_filename = R.id.hint_download_filename;
    public static final int hint_download_savepath = R.id.hint_download_savepath;
    public static final int savepath = R.id.savepath;
    public static final int size_info = R.id.size_info;
    public static final int snack_bar_anchor_stub = R.id.snack_bar_anchor_stub;
}
