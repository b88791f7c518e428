/*
 * Finds which app handles ordinary web links, checks whether this app or a listed browser holds
 * that role, and opens screens for changing it. Each query starts from a fresh VIEW intent for an
 * https address, built by createBrowserIntent. getDefaultBrowserPackage asks the package manager
 * for the default-only match. The other checks compare that package name against this app's name
 * or against all matching activities. The remaining methods launch the app details screen, the
 * in-app default browser screen after a short delay, or the system resolver.
 */
package app.browser.defaults;

import app.log.LogUtils;
import app.util.MainThread;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.vs.browser.settings.defaultbrowser.DefaultBrowserActivity;

public class DefaultBrowserHelper {
    /**
     * The DEFAULT and BROWSABLE categories and an https URI with no MIME type describe the
     * web-link intent that browsers register for.
     */
    public static Intent createBrowserIntent() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setDataAndType(Uri.parse("https://www.site.example"), null);
        return intent;
    }

    public static String getDefaultBrowserPackage(Context context) {
        try {
            // When nothing resolves, resolveActivity yields null, and the exception from
            // dereferencing it is caught and turned into the empty-string result.
            return context.getPackageManager().resolveActivity(createBrowserIntent(), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        } catch (Exception unused) {
            return "";
        }
    }

    public static boolean isDefaultBrowserListed(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String defaultBrowserPackage = getDefaultBrowserPackage(context);
        LogUtils.logFormatted("defaultBrowserPkgName = %s", defaultBrowserPackage);
        try {
            // Flag 0 lists every matching activity, not only default-category ones. The loop
            // returns true at the first entry whose package equals the default's.
            for (ResolveInfo next : packageManager.queryIntentActivities(createBrowserIntent(), 0)) {
                LogUtils.logFormatted("info appName = %s, pkgName= %s", next.loadLabel(packageManager).toString(), next.activityInfo.packageName);
                if (defaultBrowserPackage.equals(next.activityInfo.packageName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isDefaultBrowser(Context context) {
        // Compares against this app's own package name, so a failed lookup gives false.
        return getDefaultBrowserPackage(context).equals(context.getPackageName());
    }

    public static void openAppDetails(Context context, String pkgName) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", pkgName, null));
            // Any failure, such as no activity for the settings action, is swallowed without
            // feedback.
            context.startActivity(intent);
        } catch (Exception unused) {
        }
    }

    public static void openBrowserSettings(final Activity activity) {
        // The launch is posted to run 100 ms later rather than started at once, and the Activity
        // reference is held until it runs.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, DefaultBrowserActivity.class));
            }
        }, 100);
    }

    public static void openDefaultChooser(Activity activity) {
        try {
            Intent createBrowserIntent = createBrowserIntent();
            // The extra's key and value are the same string and travel with the intent to
            // whichever app receives it.
            createBrowserIntent.putExtra("set_browser_congratulation", "set_browser_congratulation");
            // Force the system chooser so the user can pick a default browser
            createBrowserIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            activity.startActivity(createBrowserIntent);
        } catch (Exception e) {
            // Failures such as the resolver component being absent are printed, not rethrown.
            e.printStackTrace();
        }
    }
}
