package app.log;

import android.util.Log;

/**
 * Debug logging under one tag. Both forms format their arguments with String.format.
 */
public class LogUtils {
    public static final String TAG = "Browser";

    public static void log(String format, Object... args) {
        logFormatted(format, args);
    }

    public static void logFormatted(String format, Object... args) {
        try {
            Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
        } catch (Exception e) {
            Log.d(TAG, format);
        }
    }
}
