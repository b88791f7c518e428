/*
 * Runtime-permission helpers for an Android app: a grant-result check, a write-storage check that
 * also asks for the permission, and prompts explaining a missing camera, storage or location
 * permission. Each prompt offers a settings action that goes through openAppSettings to the system
 * page for this package, so the user can grant there what was refused. The dialogs and the
 * snackbar fill a resource string with the app name from ChannelUtils. Every prompt method catches
 * its exceptions and prints them, so a failed prompt never reaches the caller.
 */
package app.permission;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.ChannelUtils;
import app.common.view.Ids;
import app.common.view.Strings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.snackbar.Snackbar;

public class PermissionUtils {
    /**
     * Returns false as soon as any entry is PERMISSION_DENIED, so {GRANTED, DENIED} gives false
     * and {GRANTED} gives true. An empty array yields true, and so does a null one, because the
     * exception from the loop is caught and the method falls through to true.
     */
    public static boolean allGranted(int[] grantResults) {
        try {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }
    
    public static boolean checkWritePermission(Context ctx) {
        // Below Android 6.0 permissions are granted at install time, so no check is made and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int granted2 = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (granted2 != PackageManager.PERMISSION_GRANTED) {
                // Only an Activity can request permissions, so with any other Context the method
                // just returns false. The user's answer arrives later in the activity's
                // onRequestPermissionsResult with request code 2, so false here means not yet
                // granted, not refused.
                if(ctx instanceof Activity) {
                    String permission[] = new String[1];
                    permission[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    ActivityCompat.requestPermissions(
                            (Activity)ctx, permission, 2);
                }
                return false;
            }
        }
        return true;
    }
    
    
    public static void showCameraPermissionDialog(final Activity activity) {
        try {
            // The hint string gets the app name for both of its placeholders.
            String appName = ChannelUtils.getAppName(activity.getApplicationContext());
            String msg = String.format(
                    activity.getResources().getString(Strings.permission_camera_lack_hint),
                    appName, appName);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(Strings.permission_attention);
            builder.content(msg);
            builder.positiveText(Strings.settings);
            builder.negativeText(Strings.cancel);
            // Not cancelable, so a back press or outside touch cannot close it and only a button
            // does.
            builder.cancelable(false);
            // onAny fires for every button, but only the positive one opens the settings page; the
            // negative one just closes the dialog.
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        openAppSettings(activity);
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showLocationPermissionSnackbar(final Activity activity, String info) {
        try {
            String appName = ChannelUtils.getAppName(activity.getApplicationContext());
            // Here the first placeholder gets the caller's info text and the second gets the app
            // name.
            String msg = String.format(
                    activity.getResources().getString(Strings.permission_location_lack_hint),
                    info, appName);
            // The snackbar is anchored to the activity's Ids.snack_bar_anchor_stub view. If the
            // lookup or make fails, the outer catch means no snackbar is shown.
            Snackbar snackbar = Snackbar.make(activity.findViewById(Ids.snack_bar_anchor_stub), msg, Snackbar.LENGTH_LONG)
                    .setAction(Strings.settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAppSettings(activity);
                        }
                    });
            // The inner try keeps a failure in styling or showing apart from building, and a
            // missing text view only skips the line limit.
            try {
                View snackBarView = snackbar.getView();
                TextView textView = snackBarView.findViewById(Ids.snackbar_text);
                if(textView != null) {
                    // Lets the long permission message wrap to up to five lines.
                    textView.setMaxLines(5);
                }
                snackbar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void openAppSettings(Context ctx) {
        try {
            // Opens the system app-details page, and the package: URI built from this app's
            // package name picks which app's page is shown. If no activity can handle the intent,
            // the exception is printed and nothing else happens.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + ctx.getPackageName()));
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showStoragePermissionDialog(final Activity activity, boolean dark) {
        try {
            String appName = ChannelUtils.getAppName(activity.getApplicationContext());
            String msg = String.format(
                    activity.getResources().getString(Strings.permission_storage_lack_hint),
                    appName, appName);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            // Unlike the camera dialog, this one lets the caller choose a dark or light theme to
            // match the calling screen.
            builder.theme(dark ? Theme.DARK : Theme.LIGHT);
            builder.title(Strings.permission_attention);
            builder.content(msg);
            builder.positiveText(Strings.settings);
            builder.negativeText(Strings.cancel);
            builder.cancelable(false);
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        openAppSettings(activity);
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
