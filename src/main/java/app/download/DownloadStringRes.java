/*
 * Holds four integer string resource identifiers as compile-time constants.
 */
package app.download;

public final class DownloadStringRes {
    public static final int status_bar_notification_info_overflow = 2131821058;

    public static final int app_name = 2131820586;

    public static final int download_manager = 2131820705;

    public static final int downloading = 2131820731;
}
