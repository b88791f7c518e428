package com.vs.browser.settings.adblock;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.database.dao.DatabaseManager;
import app.service.ServiceLocator;

import com.calnevia.browser.plut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdblockMarkedActivityTest {

    @Test
    public void markedAdsAreListedAndRemoved() {
        restart();
        DatabaseManager marks = ServiceLocator.getInstance().getWebsiteResStore();
        marks.addAdblockRule("ads.example", "{\"selector\":\"#banner\"}");
        AdblockMarkedActivity screen = open(AdblockMarkedActivity.class);
        assertEquals("ads.example", ((TextView) row(screen, 0).findViewById(R.id.xc)).getText().toString());
        row(screen, 0).findViewById(R.id.gj).performClick();
        assertTrue(ServiceLocator.getInstance().getWebsiteResStore().getAdblockMarks().isEmpty());
    }
}
