/*
 * Exercises the browsing settings screen. One test toggles a switch and picks from two list
 * dialogs, checking the stored values, a posted event code and the shown language name. Another
 * checks a row's percentage summary and which screens two rows start. The third goes the real way
 * from the main screen's menu and checks that the open tab's WebView and WebChromeClient follow
 * the changed settings.
 */
package com.vs.browser.settings.browsing;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import android.widget.TextView;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.service.ServiceLocator;
import app.ui.settings.UiSettings;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.settings.CategorySettingsActivity;
import com.vs.browser.settings.privacy.PrivacySettingsActivity;
import com.vs.browser.settings.font.FontSettingActivity;
import com.vs.browser.settings.homepage.HomePageSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsActivityTest {

    @Test
    public void switchesAndListDialogsAreStored() {
        BrowserSettingsActivity screen = open(BrowserSettingsActivity.class);
        UiSettings ui = ServiceLocator.getInstance().getUiSettings();
        // The start value is read, so the test holds for either default.
        boolean hide = ui.isAutoHideToolbar();

        tap(screen, R.id.sx);
        assertEquals(!hide, ui.isAutoHideToolbar());

        Events events = listen();
        tap(screen, R.id.u5);
        choose(dialog(), 2);
        assertEquals(2, ui.getRotation());
        // Only the last recorded code is checked, so other events the same choice may post don't
        // fail the test.
        assertEquals(Integer.valueOf(258), events.codes.get(events.codes.size() - 1));
        tap(screen, R.id.ue);
        choose(dialog(), 3);
        // Position 3 of the language list gives the code fr, and the row shows the language's own
        // name.
        assertEquals("fr", ui.getTransLanguage());
        TextView language = screen.findViewById(R.id.ue).findViewById(R.id.z9);
        assertEquals("Français", language.getText().toString());
    }

    @Test
    public void rowsShowStoredValuesAndOpenTheirScreens() {
        BrowserSettingsActivity screen = open(BrowserSettingsActivity.class);
        BrowserCore.getInstance().getWebSettings().setTextSize(130);
        // The text size was set outside the screen, so onResume is called by hand to reread it;
        // 130 is shown as 130%.
        screen.onResume();
        TextView font = screen.findViewById(R.id.tj).findViewById(R.id.z9);
        assertEquals("130%", font.getText().toString());

        tap(screen, R.id.tj);
        assertEquals(FontSettingActivity.class.getName(), started(screen).getComponent().getClassName());
        tap(screen, R.id.tm);
        assertEquals(HomePageSettingActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    /** Rows whose setting goes by another name: each changes what its label says. */
    @Test
    public void imagesRowBlocksPageImagesAndLocationRowDeniesSites() {
        // Unlike restart(), this puts a new object in MainThreadNotifier.instance and leaves
        // ScriptInjector.instance as it is.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity main = BrowserActivityTest.launch(null).get();
        BrowserActivityTest.typeInUrlBar(main, "http://127.0.0.1:8080/photos");
        // The WebView comes from the current tab, so the checks read the settings the open page
        // actually uses.
        WebView web = BrowserActivityTest.findWebView(main.tabManager.getCurrentTab().getView());
        String agent = web.getSettings().getUserAgentString();
        BrowserActivityTest.tapMenuCell(main, R.id.q4);
        CategorySettingsActivity category = Robolectric.buildActivity(CategorySettingsActivity.class, started(main)).setup().get();
        tap(category, R.id.t1);
        BrowserSettingsActivity browsing = Robolectric.buildActivity(BrowserSettingsActivity.class, started(category)).setup().get();
        View images = browsing.findViewById(R.id.tk);
        assertEquals("Load images", ((TextView) images.findViewById(R.id.xc)).getText().toString());
        tap(browsing, R.id.tk);
        assertTrue(web.getSettings().getBlockNetworkImage());
        // Blocking images must leave the user agent string as it was read before the tap.
        assertEquals(agent, web.getSettings().getUserAgentString());
        tap(browsing, R.id.tk);
        assertFalse(web.getSettings().getBlockNetworkImage());

        // The category screen is the one started from the menu, so the privacy screen comes by the
        // same path.
        tap(category, R.id.u0);
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class, started(category)).setup().get();
        View location = privacy.findViewById(R.id.u7);
        assertEquals("Location access", ((TextView) location.findViewById(R.id.xc)).getText().toString());
        tap(privacy, R.id.u7);
        // allowed starts true, so the assert passes only if the callback runs with allow false. An
        // array holds it because a lambda can't assign a local.
        boolean[] allowed = {true};
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8080",
                (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
    }
}
