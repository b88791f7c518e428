/*
 * Collects the string ids that the download screens and their settings use, copied from the app's
 * R.string with the names unchanged. Each field is an id, not text: resolve it with
 * Context.getString or hand it to a view or dialog that takes a string resource.
 */
package download.ui;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class StringIds {
    /**
     * Fields stay in alphabetical order of name, so a new id has one place to go and a name
     * already present is easy to spot.
     */
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    /**
     * A string id; IdRes.default_download_path, with the same name, is a view id, and the int type
     * lets either go where the other belongs without a compile error.
     */
    public static final int default_download_path = R.string.default_download_path;
    /**
     * Also a name in ViewIds, where download is R.id.download; the two ints name different
     * resources.
     */
    public static final int download = R.string.download;
    public static final int download_4_4_sdcard_save_folder = R.string.download_4_4_sdcard_save_folder;
    public static final int download_ask_always_ask = R.string.download_ask_always_ask;
    public static final int download_ask_download_directly = R.string.download_ask_download_directly;
    public static final int download_ask_new_task = R.string.download_ask_new_task;
    public static final int download_auto_reconnect = R.string.download_auto_reconnect;
    public static final int download_delete_all_offline_message = R.string.download_delete_all_offline_message;
    public static final int download_delete_all_title = R.string.download_delete_all_title;
    public static final int download_delete_selected_offline_message = R.string.download_delete_selected_offline_message;
    public static final int download_delete_selected_title = R.string.download_delete_selected_title;
    public static final int download_error = R.string.download_error;
    public static final int download_hint_add_task = R.string.download_hint_add_task;
    public static final int download_hint_click_view = R.string.download_hint_click_view;
    public static final int download_max_counts = R.string.download_max_counts;
    public static final int download_max_thread = R.string.download_max_thread;
    public static final int download_path = R.string.download_path;
    public static final int download_path_settings = R.string.download_path_settings;
    public static final int download_paused = R.string.download_paused;
    public static final int download_queued = R.string.download_queued;
    public static final int download_retry = R.string.download_retry;
    public static final int download_settings = R.string.download_settings;
    public static final int download_size = R.string.download_size;
    public static final int download_tips = R.string.download_tips;
    public static final int download_use_third_download = R.string.download_use_third_download;
    public static final int download_video_notification = R.string.download_video_notification;
    public static final int download_video_sniffer = R.string.download_video_sniffer;
    public static final int internal_storage = R.string.internal_storage;
    public static final int offline_page = R.string.offline_page;
}
