/*
 * Shows a login prompt for an HTTP authentication challenge and routes the user's choice back to
 * the RequestCallback. The title joins a localized prefix with the callback's realm and host.
 * Confirm submits the typed username and password; the cancel button, back press or tap outside
 * the dialog all call cancel. The dialog is not shown for a null or finishing activity, and any
 * exception is logged rather than thrown.
 */
package app.sniffer.httpauth;

import app.core.res.ResLayout;
import app.core.res.ResId;
import app.core.res.FileChooserResources;
import app.browser.webview.listener.RequestCallback;
import app.log.LogUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class HttpAuthDialog {

    public static void show(Activity activity, RequestCallback callback, boolean nightMode) {
        try {
            // Without this guard the dialog would try to attach a window to an activity that is
            // closing.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            View view = LayoutInflater.from(activity).inflate(ResLayout.dlg_httpauth, null);
            final EditText usernameEditText = view.findViewById(ResId.et_username);
            final EditText passwordEditText = view.findViewById(ResId.et_password);

            StringBuilder messageBuilder = new StringBuilder();
            // Parts are joined with single spaces, so prefix "Login", realm "Admin" and host "h"
            // give the title "Login Admin h".
            messageBuilder.append(activity.getString(FileChooserResources.http_auth_title)).append(" ").append(callback.getRealm()).append(" ").append(callback.getHost());

            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
            builder.title(messageBuilder.toString());
            builder.customView(view, false);
            builder.positiveText(FileChooserResources.confirm);
            builder.negativeText(FileChooserResources.cancel);
            builder.cancelable(true);
            // The cancel listener covers back press and outside taps, so the callback is told
            // about those as well as the cancel button.
            builder.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.cancel();
                }
            });
            // With auto-dismiss off the buttons do not close the dialog by themselves; onAny
            // dismisses it after handling positive or negative. Any other action returns early and
            // leaves the dialog open.
            builder.autoDismiss(false);
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        // The text is passed as typed, so empty fields arrive as empty strings.
                        callback.submit(usernameEditText.getText().toString(), passwordEditText.getText().toString());
                    } else if (which == DialogAction.NEGATIVE) {
                        callback.cancel();
                    } else {
                        return;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            LogUtils.log("handleHttpAuth errorpage=%s", e.toString());
        }
    }

}
