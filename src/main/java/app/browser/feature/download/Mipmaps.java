package app.browser.feature.download;

import com.calnevia.browser.plut.R;

/** Resource ids of the download screens, taken from the app's one R. */
public final class Mipmaps {
    public static final int download_start = R.mipmap.download_start;
}
