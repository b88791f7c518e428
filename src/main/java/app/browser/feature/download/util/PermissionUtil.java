/*
 * Checks the write-storage permission with ContextCompat, and passes a URL to the first other app
 * whose activity can view it.
 */
package app.browser.feature.download.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Storage permission, and the hand-off of a download URL to another app's downloader.
 */
public class PermissionUtil {

    public static boolean hasStoragePermission(Context context) {
        // Only WRITE_EXTERNAL_STORAGE is checked; any result other than PERMISSION_GRANTED gives
        // false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Offers the URL to another app that views it; true when one took it. */
    public static boolean hasUrlPermission(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
            // Activities come in the order queryIntentActivities returns them. Entries of this
            // app's own package are skipped. setClassName makes the intent explicit, so the first
            // other match starts with no chooser.
            for (ResolveInfo app : apps) {
                String pkg = app.activityInfo.packageName;
                if (!pkg.equals(context.getPackageName())) {
                    intent.setClassName(pkg, app.activityInfo.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception from the query or the start ends here. The method then returns false,
            // the same as when no other app matched.
            e.printStackTrace();
        }
        return false;
    }
}
