/*
 * Static referrer hooks: start, stop, pause and logError do nothing, while reportReferrer and
 * reportProperty forward to EventTracker, whose methods discard their input. trackInstallSource
 * reads which package installed the app and reports it as the install_referrer property.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ReferrerTracker {

    public static void start(Context context) {}

    public static void stop(Context context) {}

    public static void pause(Context context) {}

    public static void reportReferrer(String referrerId) {
        EventTracker.setUserId(referrerId);
    }

    public static void reportProperty(String key, String value) {
        EventTracker.setUserProperty(key, value);
    }

    public static void trackInstallSource(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            // The package manager returns null when no installer is recorded, for example after an
            // adb install.
            String installSource = pm.getInstallerPackageName(pkgName);
            // Null or empty installer names are reported as "unknown" so the property always gets
            // a value.
            if (TextUtils.isEmpty(installSource)) {
                installSource = "unknown";
            }
            reportProperty("install_referrer", installSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logError(String message, String tag, Throwable throwable) {

    }
}
