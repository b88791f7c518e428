/*
 * Checks the HTTP auth dialog that appears when a page's WebViewClient receives a sign-in request.
 * signIn() opens a page from the launcher and passes a stub handler that records what it is given.
 * A test-supplied action then answers the latest dialog. The looper is idled so a posted answer
 * arrives before the record is read. A proceed gives "user/password" and a cancel gives
 * "cancelled".
 */
package app.sniffer.httpauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import app.browser.webclient.PageFeaturesTest;
import app.core.res.ResId;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HttpAuthDialogTest {

    @Test
    public void typedNameAndPasswordAreHandedOn() {
        // The positive button must hand both typed fields to handler.proceed in name, password
        // order.
        assertEquals("ann/s3cret", signIn(dialog -> {
            ((EditText) dialog.findViewById(ResId.et_username)).setText("ann");
            ((EditText) dialog.findViewById(ResId.et_password)).setText("s3cret");
            ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        }));
    }

    @Test
    public void backOnTheDialogCancelsTheSignIn() {
        // Backing out of the dialog, with no button pressed, must still reach handler.cancel().
        assertEquals("cancelled", signIn(Dialog::onBackPressed));
    }

    /** The page asks for a sign-in and the user answers the dialog; gives what the page's handler got. */
    private static String signIn(Consumer<Dialog> user) {
        WebView web = PageFeaturesTest.page(PageFeaturesTest.openFromLauncher("http://intranet.test/"));
        // A StringBuilder lets the anonymous handler record an answer from inside; both callbacks
        // append, so a doubled answer would show as joined text.
        StringBuilder got = new StringBuilder();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                got.append(user).append('/').append(password);
            }

            @Override
            public void cancel() {
                got.append("cancelled");
            }
        };
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "intranet.test", "Staff");
        user.accept(ShadowDialog.getLatestDialog());
        // Idling runs any work the dialog's callbacks posted to the main thread before the result
        // is read.
        ShadowLooper.idleMainLooper();
        return got.toString();
    }
}
