package app.modules.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The version line shown under the About row of the settings screen.
 */
public class AppInfoUtils {
    public static String getVersionSummary(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "V" + info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
