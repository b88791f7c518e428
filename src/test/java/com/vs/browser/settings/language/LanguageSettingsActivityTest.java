/*
 * Opens the language screen, taps the list row at position 4 and expects the stored app language
 * to be fr.
 */
package com.vs.browser.settings.language;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import app.service.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {

    @Test
    public void chosenLanguageIsStored() {
        LanguageSettingsActivity screen = open(LanguageSettingsActivity.class);
        row(screen, 4).performClick();
        assertEquals("fr", ServiceLocator.getInstance().getUiSettings().getAppLanguage());
    }
}
