/*
 * Checks the home page settings screen. Choosing the list's second entry opens a URL dialog that
 * refuses non-URL text and stays open. A good URL is then stored and shown on the row, and
 * choosing the first entry sets the home page back to the new tab address. A second test flips the
 * home logo switch.
 */
package com.vs.browser.settings.homepage;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.core.res.BrowserCore;
import app.service.ServiceLocator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageSettingActivityTest {

    @Test
    public void customHomePageRefusesABadUrlAndStoresAGoodOne() {
        HomePageSettingActivity screen = open(HomePageSettingActivity.class);
        IWebSettings web = BrowserCore.getInstance().getWebSettings();

        tap(screen, R.id.t4);
        choose(dialog(), 1);
        // Choosing entry 1 opens another dialog, so dialog() now returns that URL dialog, the
        // latest shown.
        MaterialDialog urlDialog = dialog();
        input("not a url");
        assertNotNull(urlDialog.getInputEditText().getError());
        // The same dialog stays open after the refusal, so it is filled again rather than fetched
        // anew.
        assertTrue(urlDialog.isShowing());

        urlDialog.getInputEditText().setText("https://start.example/");
        press(urlDialog, com.afollestad.materialdialogs.DialogAction.POSITIVE);
        assertEquals("https://start.example/", web.getHomePage());
        TextView value = screen.findViewById(R.id.t4).findViewById(R.id.z9);
        assertEquals("https://start.example/", value.getText().toString());

        tap(screen, R.id.t4);
        choose(dialog(), 0);
        assertEquals("v://newtab/", web.getHomePage());
    }

    @Test
    public void homeSwitchesAreStored() {
        HomePageSettingActivity screen = open(HomePageSettingActivity.class);
        // The start value is read, so the check holds for either default.
        boolean logo = ServiceLocator.getInstance().getUiSettings().isHomePageLogo();
        tap(screen, R.id.tn);
        assertEquals(!logo, ServiceLocator.getInstance().getUiSettings().isHomePageLogo());
    }
}
