/*
 * Robolectric tests that reach settings screens from the main BrowserActivity's menu and follow
 * rows through to their effect. next() clicks a row, drains the main looper, checks the started
 * intent's target class and builds that activity from the same intent, so each screen is created
 * the way the previous one launched it. Both tests reset BrowserCore, install a new
 * MainThreadNotifier and restart the app before launching the main screen.
 */
package com.vs.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.TextView;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.settings.adblock.AdblockSettingsActivity;
import com.vs.browser.settings.bottombar.BottomSettingActivity;
import com.vs.browser.settings.browsing.BrowserSettingsActivity;
import com.vs.browser.settings.javascript.JavaScriptActivity;
import com.vs.browser.settings.privacy.PrivacySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsFromMainScreenTest {

    private static <T extends Activity> T next(Activity from, Class<T> screen, int row) {
        from.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void menuOpensSettingsAndChosenRotationAndBottomBarApplyToTheMainScreen() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity main = BrowserActivityTest.launch(null).get();

        BrowserActivityTest.tapMenuCell(main, R.id.q4);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(CategorySettingsActivity.class.getName(), settings.getComponent().getClassName());
        CategorySettingsActivity category = Robolectric.buildActivity(CategorySettingsActivity.class, settings).setup().get();
        // The about row's summary shows the version text V1.0.
        assertEquals("V1.0", category.aboutSummary.getText().toString());
        BrowserSettingsActivity browsing = next(category, BrowserSettingsActivity.class, R.id.t1);
        browsing.findViewById(R.id.u5).performClick();
        // Choosing position 2 in the dialog from that row sets the still-running main screen to
        // portrait.
        SettingsScreens.choose(SettingsScreens.dialog(), 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        BottomSettingActivity bottom = next(browsing, BottomSettingActivity.class, R.id.tt);

        // A click in the bottom bar settings, after idling, shows the main screen's second bottom
        // bar.
        bottom.findViewById(R.id.d6).performClick();
        ShadowLooper.idleMainLooper();
        // isShown is true only when the bar and all its ancestors are visible.
        assertTrue(main.bottomBar.urlBottombar2.isShown());
    }

    @Test
    public void clearDataAdblockAndScriptLabelsSayWhatTheirRowsDo() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity main = BrowserActivityTest.launch(null).get();
        BrowserActivityTest.tapMenuCell(main, R.id.q4);
        CategorySettingsActivity category = Robolectric.buildActivity(CategorySettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        next(category, PrivacySettingsActivity.class, R.id.u0).findViewById(R.id.t2).performClick();
        MaterialDialog clear = SettingsScreens.dialog();
        // The clear dialog's item labels are checked as one joined string.
        assertEquals("[History, Search history, Cache and site data, Location access, history and cache, "
                + "Passwords and form data, Cookies]", clear.getItems().toString());
        // Selecting only the passwords item by its index, then confirming, must clear WebView form
        // data.
        clear.setSelectedIndices(new Integer[]{clear.getItems().indexOf("Passwords and form data")});
        SettingsScreens.press(clear, DialogAction.POSITIVE);
        // Robolectric's WebViewDatabase shadow records whether clearFormData was called.
        assertTrue(shadowOf(WebViewDatabase.getInstance(main)).wasClearFormDataCalled());

        View toastRow = next(category, AdblockSettingsActivity.class, R.id.sv).findViewById(R.id.st);
        assertEquals("Show blocked ads count", ((TextView) toastRow.findViewById(R.id.xc)).getText().toString());
        // The hint flag is read before the click, so the assertion checks a flip rather than a
        // fixed value.
        boolean shown = BrowserCore.getInstance().getWebSettings().isAdBlockHint();
        toastRow.performClick();
        assertEquals(!shown, BrowserCore.getInstance().getWebSettings().isAdBlockHint());

        SettingsScreens.tap(next(category, JavaScriptActivity.class, R.id.tr), R.id.h1);
        MaterialDialog add = SettingsScreens.dialog();
        // The domain field's hint is checked, another field is filled, and the domain is left
        // empty.
        EditText domain = add.getCustomView().findViewById(R.id.ia);
        assertEquals("Domain", domain.getHint().toString());
        ((EditText) add.getCustomView().findViewById(R.id.ic)).setText("Dark");
        SettingsScreens.press(add, DialogAction.POSITIVE);
        // Confirming with no domain sets a Required error on that field.
        assertEquals("Required", domain.getError().toString());
    }
}
