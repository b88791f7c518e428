package app.browser.feature.download;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class Strings {
    public static final int bookmark_delete = R.string.bookmark_delete;
    public static final int download_error = R.string.download_error;
    public static final int download_manager = R.string.download_manager;
    public static final int download_paused = R.string.download_paused;
    public static final int download_queued = R.string.download_queued;
    public static final int download_success = R.string.download_success;
}
