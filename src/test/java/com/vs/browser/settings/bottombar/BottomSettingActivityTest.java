/*
 * Taps one bar on the bottom bar screen and expects three effects. Exactly one event, code 257, is
 * posted, the stored bottom bar mode becomes 4, and one view is shown while another is hidden.
 */
package com.vs.browser.settings.bottombar;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.service.ServiceLocator;

import com.calnevia.browser.plut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomSettingActivityTest {

    @Test
    public void tappedBarBecomesTheBottomBarMode() {
        BottomSettingActivity screen = open(BottomSettingActivity.class);
        // Registering before the tap means only events the tap posts are recorded.
        Events events = listen();
        tap(screen, R.id.d6);
        assertEquals(java.util.Arrays.asList(257), events.codes);
        assertEquals(4, ServiceLocator.getInstance().getUiSettings().getBottombarMode());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.d7).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cs).getVisibility());
    }
}
