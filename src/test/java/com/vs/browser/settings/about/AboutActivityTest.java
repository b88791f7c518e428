/*
 * Drives the about screen on a freshly restarted app. One test checks that a row tap starts the
 * main browser screen on the project site. The other plants a probe settings file and database,
 * then backs them up through the first choice of a row's dialog. It then deletes the settings
 * file, adds a stale write-ahead journal and restores through the second choice, expecting the
 * file back, the journal gone and the process killed.
 */
package com.vs.browser.settings.about;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calnevia.browser.plut.R;
import com.calnevia.browser.rezvorck.BackupRestoreData;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void websiteRowOpensTheSiteInTheBrowser() {
        AboutActivity screen = open(AboutActivity.class);
        tap(screen, R.id.tm);
        Intent page = started(screen);
        assertEquals("com.vs.browser.BrowserActivity", page.getComponent().getClassName());
        assertTrue(page.toUri(0).contains("homepage.example"));
    }

    @Test
    public void backupCopiesTheSettingsAndRestorePutsThemBack() throws Exception {
        AboutActivity screen = open(AboutActivity.class);
        // The probe files sit in the data directory's shared_prefs and databases folders, and the
        // backup is checked under the same relative path.
        File prefs = new File(screen.getApplicationInfo().dataDir, "shared_prefs/backup_probe.xml");
        File database = new File(screen.getApplicationInfo().dataDir, "databases/backup_probe.db");
        prefs.getParentFile().mkdirs();
        database.getParentFile().mkdirs();
        java.nio.file.Files.write(prefs.toPath(), "<map/>".getBytes());
        java.nio.file.Files.write(database.toPath(), "pages".getBytes());

        tap(screen, R.id.tf);
        choose(dialog(), 0);
        assertTrue(new File(BackupRestoreData.getBackupDir(screen), "shared_prefs/backup_probe.xml").isFile());

        // A restore drops the running database's journal and ends the app, which would
        // otherwise write its open databases and cached settings over the restored files.
        File journal = new File(database.getPath() + "-wal");
        java.nio.file.Files.write(journal.toPath(), "stale".getBytes());
        prefs.delete();
        tap(screen, R.id.tf);
        // Choice 1 restores from the copy that choice 0 made, so the deleted settings file must
        // reappear.
        choose(dialog(), 1);
        assertTrue(prefs.isFile());
        assertFalse(journal.exists());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
