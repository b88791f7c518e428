/*
 * Handles three broadcasts for the download engine: the app-specific retry action, the
 * notification-cleared action and the platform connectivity action. Each branch works through the
 * DownloadManager singleton and its repository.
 */
package com.calnevia.tools.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.calnevia.tools.downloader.DownloadService;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.util.List;

import app.download.DownloadManager;
import app.download.IntentActions;
import app.download.db.DownloadRepository;
import app.download.prefs.DownloadPreferences;
import app.util.io.NetworkUtils;

/**
 * RETRY (from the service) resumes a task waiting for retry; a connectivity change puts tasks
 * waiting for a network back in the queue when auto-reconnect is on; NOTIFICATION_CLEARED stops
 * the task's notification.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action can't be routed and is ignored.
        if (action == null) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance();
        // The id is read as an int extra, defaulting to -1 when absent, and that value is passed
        // on unchanged.
        long id = intent.getIntExtra("id", -1);
        if (action.equals(IntentActions.retryAction(context))) {
            manager.resumeTask(id);
        } else if (action.equals(IntentActions.notificationClearedAction(context))) {
            DownloadInfo info = manager.getTask(id);
            if (info != null) {
                // The cleared flag is saved, so it outlasts this broadcast.
                info.setNotify(false);
                manager.getRepository().save(info);
            }
        } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);
            // Requeues only when a connection is up and the auto-reconnect preference is on.
            if (networkInfo != null && networkInfo.isConnected() && DownloadPreferences.getInstance().isAutoReconnect()) {
                DownloadRepository repository = manager.getRepository();
                List<DownloadInfo> tasks = repository.getFailedTasks();
                // With no failed tasks, nothing is written and the service is not started.
                if (!tasks.isEmpty()) {
                    for (DownloadInfo task : tasks) {
                        task.setStatus(190);
                    }
                    // All changed statuses are saved in one call before the service is started.
                    repository.updateTasks(tasks);
                    DownloadService.startService(context);
                }
            }
        }
    }
}
