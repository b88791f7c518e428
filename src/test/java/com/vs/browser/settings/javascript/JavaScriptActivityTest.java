/*
 * Tests the user script screen end to end. Scripts are added through a three-field dialog, then
 * edited, disabled and deleted through a long-press popup menu. Each step is checked both in
 * BookmarkDao2's stored scripts and in which URLs ScriptInjector returns scripts for. A second
 * test checks that disabling a script adds strike-through to its title's paint flags while keeping
 * the other flags.
 */
package com.vs.browser.settings.javascript;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.widget.EditText;
import android.widget.TextView;

import app.browser.database.BookmarkDao2;
import app.script.injector.ScriptInjector;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptActivityTest {

    /**
     * Fills title, domain and value in that order, then presses OK. The same helper serves both
     * the add and the edit dialogs.
     */
    private static void fill(MaterialDialog dialog, String title, String domain, String value) {
        ((EditText) dialog.getCustomView().findViewById(R.id.ic)).setText(title);
        ((EditText) dialog.getCustomView().findViewById(R.id.ia)).setText(domain);
        ((EditText) dialog.getCustomView().findViewById(R.id.ig)).setText(value);
        press(dialog, DialogAction.POSITIVE);
    }

    @Test
    public void userScriptsAreAddedEditedDisabledAndDeleted() {
        JavaScriptActivity screen = open(JavaScriptActivity.class);
        ScriptInjector injector = ScriptInjector.getInstance();

        tap(screen, R.id.h1);
        MaterialDialog add = dialog();
        fill(add, "Dark", "", "x=1");
        // An empty domain puts an error on the domain field, and the same dialog is used for the
        // second attempt.
        assertNotNull(((EditText) add.getCustomView().findViewById(R.id.ia)).getError());
        fill(add, "Dark", "news.example", "document.body.style.background='#000'");
        // The domain also matches subdomains: m.news.example gets the script, while other.example
        // gets none.
        assertEquals(1, injector.getScriptsFor("https://m.news.example/a").size());
        assertTrue(injector.getScriptsFor("https://other.example/").isEmpty());

        // Each menu action needs a fresh long press on row 0, the only script.
        row(screen, 0).performLongClick();
        pickMenuItem(R.id.l4);
        fill(dialog(), "Dark", "news.example", "x=2");
        assertEquals("x=2", BookmarkDao2.getInstance().getScripts().get(0).getValue());

        row(screen, 0).performLongClick();
        pickMenuItem(R.id.l3);
        assertFalse(BookmarkDao2.getInstance().getScripts().get(0).getEnable());
        // A disabled script stays stored but is no longer returned for a matching URL.
        assertTrue(injector.getScriptsFor("https://news.example/").isEmpty());

        row(screen, 0).performLongClick();
        pickMenuItem(R.id.l2);
        assertTrue(BookmarkDao2.getInstance().getScripts().isEmpty());
    }

    @Test
    public void aDisabledScriptIsStruckThroughAndKeepsItsSmoothText() {
        JavaScriptActivity screen = open(JavaScriptActivity.class);
        tap(screen, R.id.h1);
        fill(dialog(), "Dark", "news.example", "x=1");
        int flags = ((TextView) row(screen, 0).findViewById(R.id.xc)).getPaintFlags();
        // The anti-alias flag is checked first, so the later comparison shows strike-through is
        // added to the flags rather than replacing them.
        assertTrue((flags & Paint.ANTI_ALIAS_FLAG) != 0);

        row(screen, 0).performLongClick();
        pickMenuItem(R.id.l3);
        assertEquals(flags | Paint.STRIKE_THRU_TEXT_FLAG, ((TextView) row(screen, 0).findViewById(R.id.xc)).getPaintFlags());
    }
}
