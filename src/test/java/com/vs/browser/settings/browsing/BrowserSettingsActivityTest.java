package com.vs.browser.settings.browsing;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.core.res.BrowserCore;
import app.service.ServiceLocator;
import app.ui.settings.UiSettings;

import com.calnevia.browser.plut.R;
import com.vs.browser.settings.font.FontSettingActivity;
import com.vs.browser.settings.homepage.HomePageSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsActivityTest {

    @Test
    public void switchesAndListDialogsAreStored() {
        BrowserSettingsActivity screen = open(BrowserSettingsActivity.class);
        UiSettings ui = ServiceLocator.getInstance().getThemeStore();
        boolean hide = ui.isAutoHideToolbar();

        tap(screen, R.id.sx);
        assertEquals(!hide, ui.isAutoHideToolbar());
        tap(screen, R.id.tk);
        assertTrue(BrowserCore.getInstance().getWebSettings().isDesktopMode());

        Events events = listen();
        tap(screen, R.id.u5);
        choose(dialog(), 2);
        assertEquals(2, ui.getRotation());
        assertEquals(Integer.valueOf(258), events.codes.get(events.codes.size() - 1));
        tap(screen, R.id.ue);
        choose(dialog(), 3);
        assertEquals("fr", ui.getTransLanguage());
        TextView language = screen.findViewById(R.id.ue).findViewById(R.id.z9);
        assertEquals("Français", language.getText().toString());
    }

    @Test
    public void rowsShowStoredValuesAndOpenTheirScreens() {
        BrowserSettingsActivity screen = open(BrowserSettingsActivity.class);
        BrowserCore.getInstance().getWebSettings().setTextSize(130);
        screen.onResume();
        TextView font = screen.findViewById(R.id.tj).findViewById(R.id.z9);
        assertEquals("130%", font.getText().toString());

        tap(screen, R.id.tj);
        assertEquals(FontSettingActivity.class.getName(), started(screen).getComponent().getClassName());
        tap(screen, R.id.tm);
        assertEquals(HomePageSettingActivity.class.getName(), started(screen).getComponent().getClassName());
    }
}
