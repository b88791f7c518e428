package app.browser.feature.bookmark;

import com.calnevia.browser.plut.R;

/** Resource ids of the bookmark and history screens. */
public final class StringIds {
    public static final int hint_bookmark_url_exist = R.string.hint_bookmark_url_exist;
}
