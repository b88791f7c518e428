package app.browser.feature.download;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class Layouts {
    public static final int download_success_notification = R.layout.download_success_notification;
}
