/*
 * Answers a WebView geolocation request for an origin. On Android M and later without fine
 * location permission, it shows a rationale snackbar or asks the system for the permission, and in
 * both cases returns without invoking the callback. With permission, a stored per-origin status
 * from BookmarkDao2 decides: 1 allows, 2 denies, and 0 shows a themed allow/deny dialog whose
 * answer goes to the callback and, if "remember" stays checked, is saved. Any other status gets no
 * answer.
 */
package app.browser.webclient;

import app.core.res.FileChooserResources;
import app.browser.database.BookmarkDao2;
import app.log.LogUtils;
import app.permission.PermissionUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.GeolocationPermissions;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class PermissionGeolocationHandler {
    public static void handleGeolocation (Activity activity, boolean isDark, String origin, GeolocationPermissions.Callback callback) {
        try {
            final Context context = activity.getApplicationContext();
            // Below M no runtime check is made, so the stored status is consulted directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // The user has already denied the permission, so explain what the permission
                    // is needed for.
                    PermissionUtils.showLocationPermissionSnackbar(activity, origin);
                } else {
                    // Otherwise, request permission from the user. The system will handle showing its
                    // permission request dialog, and will invoke the app's onRequestPermissionsResult()
                    // method when the permission has been granted or revoked.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            } else {
                // Geolocation permission has been granted
                // Ask for user action
                try {
                    int status = BookmarkDao2.getInstance().getPermissionStatus(origin);
                    if (status == 1) {
                        // invoke(origin, allow, retain): an allowed origin is also retained by the
                        // WebView, while a denial is not.
                        callback.invoke(origin, true, true);
                    } else if (status == 2) {
                        callback.invoke(origin, false, false);
                    } else if (status == 0) {
                        final MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
                        dialog.theme(isDark ? Theme.DARK : Theme.LIGHT);
                        dialog.title(FileChooserResources.lbspermistitle);
                        // The origin is substituted into the localized message with String.format.
                        dialog.content(String.format(activity.getString(FileChooserResources.lbspermisinfo), origin));
                        dialog.positiveText(FileChooserResources.allow);
                        dialog.negativeText(FileChooserResources.deny);
                        // The "remember my choice" box starts checked.
                        dialog.checkBoxPromptRes(FileChooserResources.remember_my_choice, true, null);
                        // onAny fires for every button; any action other than positive or negative
                        // returns without answering or saving.
                        dialog.onAny((dialog1, which) -> {
                            boolean checked;
                            if (which == DialogAction.POSITIVE) {
                                checked = true;
                                callback.invoke(origin, true, true);
                                if (!dialog1.isPromptCheckBoxChecked()) return;
                            } else if (which == DialogAction.NEGATIVE) {
                                checked = false;
                                callback.invoke(origin, false, false);
                                if (!dialog1.isPromptCheckBoxChecked()) return;
                            } else return;
                            // Reached only when the box is checked, storing the allow or deny
                            // choice for this origin.
                            BookmarkDao2.getInstance().savePermission(origin, checked);
                        });
                        dialog.show();
                    }
                } catch (Exception ex) {
                    // Failures from the DAO or dialog are logged as text and leave the request
                    // unanswered.
                    LogUtils.log("handleGeolocation errorpage=%s", ex.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
