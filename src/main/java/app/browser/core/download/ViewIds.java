/*
 * Copies view ids from the app's generated R class into constants of the same names, one field per
 * id, for the download screens.
 */
package app.browser.core.download;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class ViewIds {
    public static final int cardview_normal_download = R.id.cardview_normal_download;
    public static final int cardview_video_download = R.id.cardview_video_download;
    public static final int root_layout = R.id.root_layout;
    /**
     * Each setting_*_layout value comes straight from R, so renaming or removing that id in the
     * layout resources breaks compilation here.
     */
    public static final int setting_download_auto_reconnect_layout = R.id.setting_download_auto_reconnect_layout;
    public static final int setting_download_count_layout = R.id.setting_download_count_layout;
    public static final int setting_download_new_task_layout = R.id.setting_download_new_task_layout;
    public static final int setting_download_notification_layout = R.id.setting_download_notification_layout;
    public static final int setting_download_path_layout = R.id.setting_download_path_layout;
    public static final int setting_download_thread_count_layout = R.id.setting_download_thread_count_layout;
    public static final int setting_download_use_third_downloader_layout = R.id.setting_download_use_third_downloader_layout;
    public static final int setting_sniffer_resource_layout = R.id.setting_sniffer_resource_layout;
    public static final int setting_video_download_notification_layout = R.id.setting_video_download_notification_layout;
    /**
     * title, toggle and value are generic names that more than one layout may declare; R gives one
     * id per name, so a lookup finds whichever view with that id sits under the parent searched.
     */
    public static final int title = R.id.title;
    public static final int toggle = R.id.toggle;
    public static final int toolbar = R.id.toolbar;
    public static final int value = R.id.value;
}
