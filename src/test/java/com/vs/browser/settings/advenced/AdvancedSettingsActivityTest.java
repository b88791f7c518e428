/*
 * Toggles a switch row on the advanced settings screen and expects the JavaScript setting to
 * invert. It then picks the second entry of a list dialog and expects both the stored block-image
 * mode and the row's summary to change.
 */
package com.vs.browser.settings.advenced;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.core.res.BrowserCore;

import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsActivityTest {

    @Test
    public void switchesAndChoicesAreStored() {
        AdvancedSettingsActivity screen = open(AdvancedSettingsActivity.class);
        IWebSettings web = BrowserCore.getInstance().getWebSettings();
        // The start value is read, not assumed, so the check holds for any default.
        boolean js = web.isJavaScriptEnabled();
        tap(screen, R.id.tq);
        assertEquals(!js, web.isJavaScriptEnabled());

        tap(screen, R.id.ss);
        choose(dialog(), 1);
        assertEquals(IWebSettings.BlockImageMode.BlockImage, web.getBlockImageMode());
        assertEquals(screen.getString(R.string.ac), ((TextView) screen.findViewById(R.id.ss).findViewById(R.id.z9)).getText().toString());
    }
}
