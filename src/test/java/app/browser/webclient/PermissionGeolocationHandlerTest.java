/*
 * Checks that a web page's location request first asks the user in a dialog, and that the answer
 * is remembered for that origin so later requests from it are answered without asking again. Each
 * answer given to the page's callback is appended to one string as "origin=allow ", so the order
 * and the values of all four answers are checked together. The app's location permission is
 * granted and BookmarkDao2 is initialised before the first request.
 */
package app.browser.webclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.webkit.GeolocationPermissions;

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
public class PermissionGeolocationHandlerTest {

    @Test
    public void locationRequestAsksAndTheAnswerIsRemembered() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BookmarkDao2.getInstance().init(activity.getApplicationContext());
        StringBuilder answers = new StringBuilder();
        // Records every answer the handler gives the page; the retain flag is not recorded.
        GeolocationPermissions.Callback page = (origin, allow, retain) -> answers.append(origin).append('=').append(allow).append(' ');

        PermissionGeolocationHandler.handleGeolocation(activity, false, "https://maps.test", page);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        PermissionGeolocationHandler.handleGeolocation(activity, false, "https://spy.test", page);
        // Kept so it can be compared later: the dialog shown for the second origin is the last one
        // that ever appears.
        Dialog asked = ShadowDialog.getLatestDialog();
        ((MaterialDialog) asked).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("https://maps.test=true https://spy.test=false ", answers.toString());

        // The same two origins ask again; the answers must match the first ones and come without a
        // new dialog.
        PermissionGeolocationHandler.handleGeolocation(activity, false, "https://maps.test", page);
        PermissionGeolocationHandler.handleGeolocation(activity, false, "https://spy.test", page);
        // A new dialog would have replaced the latest one, so equality shows neither repeat
        // request asked the user.
        assertEquals(asked, ShadowDialog.getLatestDialog());
        assertEquals("https://maps.test=true https://spy.test=false https://maps.test=true https://spy.test=false ", answers.toString());
    }
}
