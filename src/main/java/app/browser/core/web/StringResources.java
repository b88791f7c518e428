/*
 * Copies four string ids from the app's generated R class, each under its R name, for this
 * package.
 */
package app.browser.core.web;

import com.calnevia.browser.plut.R;

/**
 * Strings of the "open in another app?" dialog.
 */
public class StringResources {
    public static final int hint_open_third_app_title = R.string.hint_open_third_app_title;
    public static final int hint_open_third_app_content = R.string.hint_open_third_app_content;
    public static final int open = R.string.open;
    public static final int cancel = R.string.cancel;
}
