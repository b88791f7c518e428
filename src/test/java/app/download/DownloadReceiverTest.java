/*
 * Drives DownloadReceiver directly against tasks written straight into the download repository,
 * without any network. A connectivity change requeues a task in status 195 only while
 * auto-reconnect is on, and a retry intent puts a task in status 194 back to 190. A
 * notification-cleared intent turns off that task's notify flag. startEngine from
 * DownloadEngineTest provides fresh manager and preference singletons first.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.receiver.DownloadReceiver;

import app.download.prefs.DownloadPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receiver's rules: retry resumes, a network change requeues network waits only with auto-reconnect. */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    @Test
    public void retryNetworkChangeAndClearedNotification() {
        Context app = RuntimeEnvironment.getApplication();
        DownloadEngineTest.startEngine(RuntimeEnvironment.getApplication());
        DownloadManager manager = DownloadManager.getInstance();
        // Rows are inserted through the repository with set statuses, so the receiver's rules are
        // checked without running a download.
        long waiting = manager.getRepository().insert(task(195));
        long retry = manager.getRepository().insert(task(194));
        DownloadReceiver receiver = new DownloadReceiver();

        // With auto-reconnect off, the connectivity broadcast must leave the waiting task
        // untouched at 195.
        DownloadPreferences.getInstance().setAutoReconnect(false);
        receiver.onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertEquals(195, manager.getTask(waiting).getStatus());
        // Once auto-reconnect is on, the same broadcast moves the waiting task to 190.
        DownloadPreferences.getInstance().setAutoReconnect(true);
        receiver.onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertEquals(190, manager.getTask(waiting).getStatus());

        // The receiver reads the task id as an int extra, hence the cast from the repository's
        // long id.
        receiver.onReceive(app, new Intent(IntentActions.retryAction(app)).putExtra("id", (int) retry));
        assertEquals(190, manager.getTask(retry).getStatus());
        // Clearing the notification turns that task's notify flag off.
        receiver.onReceive(app, new Intent(IntentActions.notificationClearedAction(app)).putExtra("id", (int) retry));
        assertFalse(manager.getTask(retry).getNotify());
    }

    /**
     * Builds the task from a DownloadRequest so every required field is filled, then overrides
     * only the status.
     */
    static DownloadInfo task(int status) {
        DownloadInfo info = new DownloadRequest().setUrl("http://127.0.0.1/a").setFileName("a").setSavePath("/tmp").toDownloadInfo();
        info.setStatus(status);
        return info;
    }
}
