/*
 * Copies R.string ids for the shared cancel and settings labels and the permission notices; the
 * values are resource ids, not the text itself.
 */
package app.common.view;

import com.calnevia.browser.plut.R;

/**
 * Strings of the common views.
 */
public final class Strings {

    public static final int cancel = R.string.cancel;
    public static final int settings = R.string.settings;
    public static final int permission_attention = R.string.permission_attention;
    public static final int permission_camera_lack_hint = R.string.permission_camera_lack_hint;
    public static final int permission_location_lack_hint = R.string.permission_location_lack_hint;
    public static final int permission_storage_lack_hint = R.string.permission_storage_lack_hint;
}
