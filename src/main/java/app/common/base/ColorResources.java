/*
 * Copies the status bar colour ids from R.color, so code in this package can use them directly.
 */
package app.common.base;

import com.calnevia.browser.plut.R;

/**
 * Status bar colours (day, night).
 */
public final class ColorResources {

    public static final int public_statusbar_color = R.color.public_statusbar_color;
    public static final int public_statusbar_color_night = R.color.public_statusbar_color_night;
}
