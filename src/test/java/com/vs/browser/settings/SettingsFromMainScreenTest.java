package com.vs.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.settings.bottombar.BottomSettingActivity;
import com.vs.browser.settings.browsing.BrowserSettingsActivity;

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
        assertEquals("V1.0", category.aboutSummary.getText().toString());
        BrowserSettingsActivity browsing = next(category, BrowserSettingsActivity.class, R.id.t1);
        browsing.findViewById(R.id.u5).performClick();
        SettingsScreens.choose(SettingsScreens.dialog(), 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        BottomSettingActivity bottom = next(browsing, BottomSettingActivity.class, R.id.tt);

        bottom.findViewById(R.id.d6).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.bottomBar.urlBottombar2.isShown());
    }
}
