/*
 * Maps a stored UI mode to a night-mode flag: 0 follows the system configuration, 1 forces light
 * and 2 forces dark. Any other value gives false.
 */
package app.ui.settings;

import android.content.Context;

public class UiModeHelper {
    public static boolean resolveNightMode(Context context, int uiMode) {
        boolean nightMode = false;
        switch (uiMode) {
            case 0:
                nightMode = isNightModeOn(context);
                break;
            case 1:
                nightMode = false;
                break;
            case 2:
                nightMode = true;
                break;
        }
        return nightMode;
    }

    public static boolean isNightModeOn(Context context) {
        boolean result = false;
        try {
            // Masks the uiMode field with UI_MODE_NIGHT_MASK (0x30) and compares it to
            // UI_MODE_NIGHT_YES (0x20); any exception gives false.
            result = (context.getResources().getConfiguration().uiMode & 48) == 32;
        } catch (Exception e) {
        }
        return result;
    }
}
