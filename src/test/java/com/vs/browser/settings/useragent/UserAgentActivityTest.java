/*
 * Checks that user agent choices are stored through BookmarkDao2 and returned to the caller as
 * activity results. One test picks a built-in preset by index. Another adds a custom agent through
 * a dialog, edits it from the long-press menu, picks it, and deletes it once it is no longer
 * selected. The last test checks that a long press only opens the row menu.
 */
package com.vs.browser.settings.useragent;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import app.browser.database.BookmarkDao2;
import app.core.res.BrowserCore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.db.UserAgent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgentActivityTest {

    @Test
    public void pickedPresetIsStoredAndReturned() {
        UserAgentActivity screen = open(UserAgentActivity.class);
        // Tapping this preset stores index 3 in the web settings and returns that same index as
        // the "uaIndex" extra.
        tap(screen, R.id.yn);
        assertEquals(3, BrowserCore.getInstance().getWebSettings().getUserAgentIndex());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("uaIndex", -1));
    }

    @Test
    public void customAgentsAreAddedEditedPickedAndDeleted() {
        CustomUserAgentActivity screen = open(CustomUserAgentActivity.class);
        tap(screen, R.id.h1);
        MaterialDialog add = dialog();
        ((EditText) add.getCustomView().findViewById(R.id.ib)).setText("Bot");
        press(add, DialogAction.POSITIVE);
        // With only a name entered, the positive button keeps the dialog open; the value field
        // must be filled before the agent is saved.
        assertTrue(add.isShowing());
        ((EditText) add.getCustomView().findViewById(R.id.ie)).setText("Bot/1.0");
        press(add, DialogAction.POSITIVE);
        List<UserAgent> agents = BookmarkDao2.getInstance().getUserAgents();
        // With a single agent stored, index 0 is the one just added.
        assertEquals("Bot/1.0", agents.get(0).getValue());

        row(screen, 0).performLongClick();
        pickMenuItem(R.id.z5);
        MaterialDialog edit = dialog();
        ((EditText) edit.getCustomView().findViewById(R.id.ie)).setText("Bot/2.0");
        press(edit, DialogAction.POSITIVE);
        assertEquals("Bot/2.0", BookmarkDao2.getInstance().getUserAgents().get(0).getValue());

        row(screen, 0).performClick();
        // Picking a row returns its name as the "title" extra and marks its agent as the selected
        // one.
        assertEquals("Bot", shadowOf(screen).getResultIntent().getStringExtra("title"));
        assertEquals("Bot/2.0", BookmarkDao2.getInstance().getSelectedUserAgent().getValue());

        // The field is cleared so the next assertion shows whether the long press creates a new
        // menu.
        screen.popupMenu = null;
        row(screen, 0).performLongClick();
        // A long press on the currently selected agent opens no menu, so the selected agent cannot
        // be deleted from here.
        assertNull(screen.popupMenu);
        BookmarkDao2.getInstance().clearUserAgentSelection();
        // Once the selection is cleared, the list must be reloaded before the row will offer the
        // menu again.
        screen.refreshList();
        row(screen, 0).performLongClick();
        pickMenuItem(R.id.z4);
        assertTrue(BookmarkDao2.getInstance().getUserAgents().isEmpty());
    }

    @Test
    public void longPressOpensTheRowMenuWithoutPickingTheRow() {
        CustomUserAgentActivity screen = open(CustomUserAgentActivity.class);
        tap(screen, R.id.h1);
        MaterialDialog add = dialog();
        ((EditText) add.getCustomView().findViewById(R.id.ib)).setText("Bot");
        ((EditText) add.getCustomView().findViewById(R.id.ie)).setText("Bot/1.0");
        press(add, DialogAction.POSITIVE);

        longPress(row(screen, 0));
        assertNotNull(screen.popupMenu);
        // A long press must neither select the agent nor set a result, so the screen stays open.
        assertNull(BookmarkDao2.getInstance().getSelectedUserAgent());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
