/*
 * Robolectric tests of the settings category screen, using the open, tap, started, dialog and
 * press helpers imported from SettingsScreens. One test checks that each row starts its own
 * screen, one that confirming the reset row restores changed values to their defaults, and one
 * that the default-browser switch follows what the package manager reports.
 */
package com.vs.browser.settings;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import androidx.appcompat.app.AppCompatDelegate;

import app.core.res.BrowserCore;
import app.service.ServiceLocator;

import com.afollestad.materialdialogs.DialogAction;
import com.calnevia.browser.plut.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.settings.about.AboutActivity;
import com.vs.browser.settings.adblock.AdblockSettingsActivity;
import com.vs.browser.settings.advenced.AdvancedSettingsActivity;
import com.vs.browser.settings.browsing.BrowserSettingsActivity;
import com.vs.browser.settings.javascript.JavaScriptActivity;
import com.vs.browser.settings.language.LanguageSettingsActivity;
import com.vs.browser.settings.privacy.PrivacySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategorySettingsActivityTest {

    @Test
    public void eachRowOpensItsScreen() {
        CategorySettingsActivity screen = open(CategorySettingsActivity.class);
        // Rows and screens are paired by index; the eighth row has no entry in screens and is
        // checked against DownloadSettingActivity by class name.
        int[] rows = {R.id.t1, R.id.sv, R.id.u0, R.id.sw, R.id.tr, R.id.ts, R.id.sq, R.id.tc};
        Class<?>[] screens = {BrowserSettingsActivity.class, AdblockSettingsActivity.class, PrivacySettingsActivity.class,
                AdvancedSettingsActivity.class, JavaScriptActivity.class, LanguageSettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(screen, rows[i]);
            String target = started(screen).getComponent().getClassName();
            assertEquals(i < screens.length ? screens[i].getName()
                    : "com.vs.browser.downloadprovider.settings.DownloadSettingActivity", target);
        }
    }

    @Test
    public void resetRestoresEveryDefault() {
        CategorySettingsActivity screen = open(CategorySettingsActivity.class);
        IWebSettings web = BrowserCore.getInstance().getWebSettings();
        // Three values are moved off their defaults first: text size 150, ad block count 12 and
        // auto-hide toolbar off.
        web.setTextSize(150);
        web.setAdBlockCount(12);
        ServiceLocator.getInstance().getUiSettings().setAutoHideToolbar(false);

        tap(screen, R.id.u3);
        // Confirming the reset dialog brings back text size 100, a zero count, auto-hide on and
        // the night mode that follows the system.
        press(dialog(), DialogAction.POSITIVE);

        assertEquals(100, web.getTextSize());
        assertEquals(0, web.getAdBlockCount());
        assertTrue(ServiceLocator.getInstance().getUiSettings().isAutoHideToolbar());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void defaultBrowserRowMirrorsTheSystem() {
        CategorySettingsActivity screen = open(CategorySettingsActivity.class);
        SwitchMaterial row = screen.findViewById(R.id.u9).findViewById(R.id.xj);
        // The manifest makes this app the only browser here, so the system answers with it.
        assertTrue(row.isChecked());
        // The switch is shown disabled, so it reflects the system rather than taking taps.
        assertFalse(row.isEnabled());

        // Removing BrowserActivity from the package manager and calling onResume again makes the
        // screen re-read the answer, which now leaves the switch off.
        shadowOf(screen.getPackageManager()).removeActivity(new ComponentName(screen, "com.vs.browser.BrowserActivity"));
        screen.onResume();
        assertFalse(row.isChecked());
    }
}
