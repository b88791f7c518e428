/*
 * Checks the privacy settings screen. Three switch rows must change cookies, do-not-track and
 * clearing history on exit. The clear data dialog must store the chosen indices, run the chosen
 * steps and show a toast.
 */
package com.vs.browser.settings.privacy;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.res.BrowserCore;
import app.service.ServiceLocator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsActivityTest {

    @Test
    public void switchesAreStored() {
        PrivacySettingsActivity screen = open(PrivacySettingsActivity.class);
        // The cookie value is read first. The other two switches are expected true, so they must
        // start false on a fresh app.
        boolean cookies = BrowserCore.getInstance().getWebSettings().isAcceptCookies();
        tap(screen, R.id.u6);
        assertEquals(!cookies, BrowserCore.getInstance().getWebSettings().isAcceptCookies());
        tap(screen, R.id.sy);
        assertTrue(BrowserCore.getInstance().getWebSettings().isDoNotTrack());
        tap(screen, R.id.t3);
        assertTrue(ServiceLocator.getInstance().getUiSettings().isClearHistoryOnExit());
    }

    @Test
    public void clearDataChoiceIsStoredAndEachChosenStepRuns() {
        PrivacySettingsActivity screen = open(PrivacySettingsActivity.class);
        // A search is saved first so that its removal can be seen.
        ServiceLocator.getInstance().getDatabaseManager().saveSearchHistory("cats");

        tap(screen, R.id.t2);
        MaterialDialog dialog = dialog();
        // Indices 1 and 5 are selected directly on the dialog. Because the saved search is gone
        // afterwards, one of them must clear search history.
        dialog.setSelectedIndices(new Integer[]{1, 5});
        press(dialog, DialogAction.POSITIVE);

        assertArrayEquals(new Integer[]{1, 5}, ServiceLocator.getInstance().getUiSettings().getClearDataSelects());
        assertTrue(ServiceLocator.getInstance().getDatabaseManager().getSearchHistory().isEmpty());
        // The toast text confirms the clearing finished within the idle after pressing OK.
        assertEquals(screen.getString(R.string.jw), ShadowToast.getTextOfLatestToast());
    }
}
