/*
 * Simulates a page offering a file and checks the download sheet and what happens after a tap on
 * Download. The test resets the app singletons, grants storage permission and launches the main
 * screen. It then checks the sheet's file name, save folder and size, the single queued task's URL
 * and save path, and the snackbar confirming the new task.
 */
package download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.calnevia.tools.downloader.db.DownloadInfo;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;

import java.util.List;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.download.DownloadManager;
import app.download.prefs.DownloadPreferences;
import app.sniffer.download.DownloadStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A file a page offers opens the sheet with its name, folder and size; Download enqueues it and says so in a snackbar. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {

    @Test
    public void sheetShowsFileAndEnqueuesIt() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        // A fresh manager starts with no unfinished tasks, so the count checked below is the one
        // task this test adds.
        DownloadManager.instance = new DownloadManager();
        AppStart.restart();
        // Storage permission is granted ahead of time, so the download is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BrowserActivity page = BrowserActivityTest.launch(null).get();

        // the call the page view makes for a download the page offers
        DownloadStarter.startDownload(page, "http://127.0.0.1:8080/files/report.pdf", "UA", null,
                "application/pdf", 2048, null, null);
        // Lets the posted work that shows the sheet run before the sheet is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        String folder = DownloadPreferences.getInstance().getDownloadPath();
        assertEquals("report.pdf", ((TextView) sheet.findViewById(R.id.filename)).getText().toString());
        assertEquals(folder, ((TextView) sheet.findViewById(R.id.savepath)).getText().toString());
        // The offered size of 2048 bytes is 2.0 in units of 1024, so the size text must contain
        // "2.0".
        assertTrue(((TextView) sheet.findViewById(R.id.size_info)).getText().toString().contains("2.0"));

        sheet.findViewById(R.id.download).performClick();
        List<DownloadInfo> tasks = DownloadManager.getInstance().getUnfinishedTasks();
        assertEquals(1, tasks.size());
        assertEquals("http://127.0.0.1:8080/files/report.pdf", tasks.get(0).getUrl());
        // The save path joins the preferred folder and the file name taken from the URL with a
        // slash.
        assertEquals(folder + "/report.pdf", tasks.get(0).getFullSaveFilePath());
        assertEquals(190, tasks.get(0).getStatus());
        // Lets the posted snackbar appear before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.download_hint_add_task), ((TextView) page.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
