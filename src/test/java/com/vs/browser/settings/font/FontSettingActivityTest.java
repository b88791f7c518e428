/*
 * Checks that the font screen's changes are stored by the time it leaves. The zoom bar starts at
 * 10, is moved to 20, which shows 150%, and a checkbox row is tapped. Only after the controller
 * pauses the activity are text size 150 and forced zoom expected in the stored settings.
 */
package com.vs.browser.settings.font;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import app.core.res.BrowserCore;

import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FontSettingActivityTest {

    @Test
    public void movedZoomAndCheckboxAreStoredWhenLeaving() {
        restart();
        // The controller is kept so pause can be driven later; open() would return only the
        // activity.
        ActivityController<FontSettingActivity> page = Robolectric.buildActivity(FontSettingActivity.class).setup();
        FontSettingActivity screen = page.get();
        IWebSettings web = BrowserCore.getInstance().getWebSettings();
        SeekBar bar = screen.findViewById(R.id.se);
        assertEquals(10, bar.getProgress());

        bar.setProgress(20);
        // The listener is called by hand with fromUser true, as a drag would report it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 20, true);
        assertEquals("150%", ((TextView) screen.findViewById(R.id.sf)).getText().toString());
        tap(screen, R.id.je);
        page.pause();

        // The stored values are read only after pause, matching leaving the screen.
        assertEquals(150, web.getTextSize());
        assertTrue(web.isTextForceZoom());
    }
}
