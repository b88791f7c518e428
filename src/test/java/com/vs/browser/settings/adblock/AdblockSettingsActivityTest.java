package com.vs.browser.settings.adblock;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import app.browser.core.engine.adblock.AdblockWhitelistManager;
import app.core.res.BrowserCore;
import app.service.ServiceLocator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdblockSettingsActivityTest {

    @Test
    public void switchesAndBlockedCountReset() {
        AdblockSettingsActivity screen = open(AdblockSettingsActivity.class);
        IWebSettings web = BrowserCore.getInstance().getWebSettings();
        tap(screen, R.id.ty);
        assertTrue(web.isPowerAdBlock());
        tap(screen, R.id.su);
        assertFalse(web.isAdBlock());
        assertFalse(screen.findViewById(R.id.ty).findViewById(R.id.xj).isEnabled());

        web.setAdBlockCount(7);
        screen.updateBlockedCount();
        tap(screen, R.id.h1);
        press(dialog(), DialogAction.POSITIVE);
        assertEquals(0, web.getAdBlockCount());
        assertEquals("0", ((TextView) screen.findViewById(R.id.bc)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void whitelistEntriesAreAddedAndDeleted() {
        AdblockWhiteListActivity screen = open(AdblockWhiteListActivity.class);
        tap(screen, R.id.h1);
        MaterialDialog add = dialog();
        input("nope");
        assertNotNull(add.getInputEditText().getError());
        add.getInputEditText().setText("https://friend.example");
        press(add, DialogAction.POSITIVE);
        assertEquals("https://friend.example", AdblockWhitelistManager.getInstance().getWhitelist().get(0).getUrl());

        row(screen, 0).findViewById(R.id.gj).performClick();
        assertTrue(AdblockWhitelistManager.getInstance().getWhitelist().isEmpty());
    }
}
