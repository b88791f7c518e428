package app.sniffer.httpauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.webclient.PageFeaturesTest;
import app.browser.webview.listener.RequestCallback;
import app.core.res.ResId;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HttpAuthDialogTest {

    @Test
    public void typedNameAndPasswordAreHandedOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder got = new StringBuilder();
        RequestCallback request = new RequestCallback() {
            @Override
            public String getRealm() {
                return "intranet.test";
            }

            @Override
            public String getHost() {
                return "Staff";
            }

            @Override
            public void submit(String user, String password) {
                got.append(user).append('/').append(password);
            }

            @Override
            public void cancel() {
                got.append("cancelled");
            }
        };
        HttpAuthDialog.show(activity, request, false);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResId.et_username)).setText("ann");
        ((EditText) dialog.findViewById(ResId.et_password)).setText("s3cret");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("ann/s3cret", got.toString());
    }

    @Test
    public void backOnTheDialogCancelsTheSignIn() {
        WebView web = PageFeaturesTest.page(PageFeaturesTest.openFromLauncher("http://intranet.test/"));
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
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("cancelled", got.toString());
    }
}
