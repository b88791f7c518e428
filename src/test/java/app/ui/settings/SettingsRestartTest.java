/*
 * Writes UI settings, rebuilds the app's singletons with AppStart.restart and reads the values
 * back from a fresh UiSettings, so each value must come from storage. The second test checks that
 * an out-of-range rotation and an unparsable stored selection read back as defaults.
 */
package app.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.service.ServiceLocator;

import com.calnevia.browser.plut.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsRestartTest {

    @Test
    public void uiSettingsAreKeptAfterTheAppRestarts() {
        AppStart.restart();
        UiSettings settings = ServiceLocator.getInstance().getUiSettings();
        settings.setTheme("green");
        settings.setBottombarMode(4);
        settings.setClearDataSelects(new Integer[]{0, 2});
        settings.setCardMostVisit(false);
        settings.setAppLanguage("fr");

        AppStart.restart();
        settings = ServiceLocator.getInstance().getUiSettings();
        assertEquals("green", settings.getTheme());
        assertEquals(4, settings.getBottombarMode());
        // Bottom bar mode 4 is expected to leave no top toolbar.
        assertFalse(settings.hasTopToolbar());
        assertArrayEquals(new Integer[]{0, 2}, settings.getClearDataSelects());
        assertFalse(settings.isCardMostVisit());
        assertEquals("fr", settings.getLocale().getLanguage());
    }

    @Test
    public void outOfRangeRotationAndBrokenSelectionsReadAsDefaults() {
        AppStart.restart();
        UiSettings settings = ServiceLocator.getInstance().getUiSettings();
        settings.setRotation(7);
        // 7 is outside the accepted rotations, so the value reads back as 0.
        assertEquals(0, settings.getRotation());
        ((SharedUiSettings) settings).editor.putString("clear_data_selects", "0,x,").commit();
        // The stored "0,x," cannot be parsed as a list of numbers. The whole selection falls back
        // to 0, 1, 2 instead of keeping the 0 that did parse.
        assertArrayEquals(new Integer[]{0, 1, 2}, settings.getClearDataSelects());
    }
}
