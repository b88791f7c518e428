/*
 * Checks that SslErrorDialogs remembers the user's choice per host. showSslWarning returns true
 * when it shows a dialog. It returns false when a remembered answer for the host is applied at
 * once. BookmarkDao2 is initialised with the activity's application context before any warning is
 * shown.
 */
package app.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.database.BookmarkDao2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SslErrorDialogsTest {

    /**
     * Each callback appends to answer, which starts empty, so a handler answered twice would read
     * "cancelcancel" and fail the checks.
     */
    static class Handler extends SslErrorHandler {
        String answer = "";

        @Override
        public void proceed() {
            answer += "proceed";
        }

        @Override
        public void cancel() {
            answer += "cancel";
        }
    }

    private static SslError error(String url) {
        // An untrusted-certificate error for the given URL; calls differ only in the URL, so only
        // its host and path vary.
        return new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("CN=bad", "CN=ca", "20200101000000Z", "20300101000000Z"), url);
    }

    @Test
    public void rememberedChoiceAnswersLaterErrorsOfTheSameHost() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BookmarkDao2.getInstance().init(activity.getApplicationContext());

        Handler first = new Handler();
        assertTrue(SslErrorDialogs.showSslWarning(activity, false, first, error("https://bad.test/a"), null));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Choosing the negative button on bad.test must cancel this request and be remembered for
        // that host.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("cancel", first.answer);

        Handler again = new Handler();
        // Another path on the same host is answered with cancel without any dialog, so the call
        // returns false.
        assertFalse(SslErrorDialogs.showSslWarning(activity, false, again, error("https://bad.test/b"), null));
        assertEquals("cancel", again.answer);

        Handler other = new Handler();
        // A different host is not covered by the earlier choice, so a dialog is shown again;
        // proceeding is then remembered for other.test too.
        assertTrue(SslErrorDialogs.showSslWarning(activity, false, other, error("https://other.test/"), null));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("proceed", other.answer);
        Handler otherAgain = new Handler();
        assertFalse(SslErrorDialogs.showSslWarning(activity, false, otherAgain, error("https://other.test/x"), null));
        assertEquals("proceed", otherAgain.answer);
    }
}
