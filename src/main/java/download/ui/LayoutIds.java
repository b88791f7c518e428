/*
 * Gives the download screens the layout ids from the app's R.layout under their own names, each
 * field the same int as its R.layout field; pass one to LayoutInflater.inflate or setContentView
 * to get the views it describes.
 */
package download.ui;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class LayoutIds {
    public static final int activity_download_path_setting = R.layout.activity_download_path_setting;
    public static final int activity_download_setting = R.layout.activity_download_setting;
    public static final int activity_downloadmanager = R.layout.activity_downloadmanager;
    public static final int empty_file_download = R.layout.empty_file_download;
    public static final int fragment_offline_page = R.layout.fragment_offline_page;
    public static final int item_file_download = R.layout.item_file_download;
    public static final int item_file_download_section = R.layout.item_file_download_section;
    public static final int item_file_folder = R.layout.item_file_folder;
    public static final int item_offline_page = R.layout.item_offline_page;
    public static final int view_web_download = R.layout.view_web_download;
}
