/*
 * Robolectric test that sets download options through DownloadSettingActivity and its path screen,
 * then checks that DownloadPreferences holds them and that a download against a local
 * MockWebServer follows the chosen thread count. setUp() resets the DownloadManager and
 * DownloadExecutor static instances before init, so the engine used later reads the values chosen
 * in this test. pick() clicks a row in the latest list dialog by position and drains the main
 * looper.
 */
package com.vs.browser.downloadprovider.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.R;
import com.calnevia.tools.downloader.DownloadService;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.io.File;
import java.util.Random;

import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.download.prefs.DownloadPreferences;
import app.download.task.DownloadExecutor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Download settings: tasks, threads, a switch and the folder are saved, and the engine uses them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingActivityTest {
    DownloadSettingActivity activity;

    @Before
    public void setUp() {
        DownloadManager.instance = new DownloadManager();
        DownloadExecutor.instance = null;
        DownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(DownloadSettingActivity.class).setup().get();
    }

    static void pick(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 1000, 4000);
        items.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreSavedAndUsedByTheEngine() throws Exception {
        activity.maxCountLayout.performClick();
        // Position 1 in both count dialogs gives 2, as the assertions below show.
        pick(1);
        activity.threadCountLayout.performClick();
        pick(1);
        // The switch row toggles on click; after one click auto-reconnect reads false.
        activity.autoReconnectLayout.performClick();
        DownloadPreferences prefs = DownloadPreferences.getInstance();
        assertEquals(2, prefs.getMaxDownloadNum());
        assertEquals(2, prefs.getMaxThreadNum());
        assertEquals("2", activity.threadCountValue.getText().toString());
        // The manager reports the new task limit without being rebuilt.
        assertEquals(2, DownloadManager.getInstance().getMaxConcurrentTasks());
        assertFalse(prefs.isAutoReconnect());

        // folder: internal storage, then the "Movies" folder, then Save
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        activity.downloadPathLayout.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The path screen is built from the intent the settings screen started.
        DownloadPathSettingActivity path = Robolectric.buildActivity(DownloadPathSettingActivity.class, next).setup().get();
        path.internalStorageLayout.performClick();
        path.fileList.measure(0, 0);
        path.fileList.layout(0, 0, 1000, 4000);
        path.fileList.findViewHolderForAdapterPosition(0).itemView.performClick();
        path.savePathButton.performClick();
        assertEquals(movies.getPath(), prefs.getDownloadPath());

        // the engine splits a ranged 3 MiB download into the 2 threads chosen above
        byte[] file = new byte[3 * 1024 * 1024];
        // A fixed seed gives the same 3 MiB body on every run.
        new Random(3).nextBytes(file);
        MockWebServer server = new MockWebServer();
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        for (int i = 0; i < 3; i++) {
            // Three identical 206 responses are queued; each advertises byte ranges and a
            // Content-Range covering the whole 3,145,728-byte file.
            server.enqueue(new MockResponse().setResponseCode(206).addHeader("Accept-Ranges", "bytes")
                    .addHeader("Content-Range", "bytes 0-" + (file.length - 1) + "/" + file.length)
                    .setBody(new Buffer().write(file)));
        }
        // The file goes to the folder just saved in preferences.
        long id = DownloadManager.getInstance().enqueue(new DownloadRequest().setUrl(server.url("/f.bin").toString())
                .setFileName("f.bin").setSavePath(prefs.getDownloadPath()));
        // DownloadService is created and started with flags 0 and start id 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        DownloadInfo info = DownloadManager.getInstance().getTask(id);
        // Polls up to 400 times at 50 ms, about 20 seconds, idling the main looper each round and
        // stopping as soon as a thread count is set.
        for (int i = 0; i < 400 && info.getThreadCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, info.getThreadCount());
        // Pausing, destroying the service and shutting the server down end the transfer before the
        // test finishes.
        DownloadManager.getInstance().pauseTask(id);
        service.destroy();
        server.shutdown();
    }
}
