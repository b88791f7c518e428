/*
 * Runs a foreground service that polls the download repository once a second on a background
 * thread and starts waiting tasks, up to a concurrency limit read from DownloadManager.
 * onStartCommand starts the single QueueLoopThread if none exists and reposts the notification,
 * and the thread runs processQueue. That loop keeps three pieces of per-run state: the tasks it
 * has seen waiting, a count of free slots, and the ids holding a slot. When a queued task turns
 * inactive or deleted, the loop releases its slot, sends a retry or media-scan broadcast, then an
 * out-of-queue broadcast. onDestroy sets stopRequested, which ends the loop at its next check.
 */
package com.calnevia.tools.downloader;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.download.DownloadManager;
import app.download.DownloadStartRes;
import app.download.DownloadStatus;
import app.download.DownloadStringRes;
import app.download.IntentActions;
import app.download.db.DownloadRepository;
import app.download.log.DownloadLog;
import app.download.task.DownloadTask;
import app.download.task.TaskFactory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.LongSparseArray;

import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.receiver.DownloadReceiver;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service {

    /**
     * Static, so it is shared across instances: set true in onCreate and false in onDestroy.
     */
    public static boolean running = false;
    /**
     * Read by processQueue before each pass and before each task; once it is true the loop
     * returns.
     */
    public boolean stopRequested;

    /**
     * Null until startQueueThread runs. onDestroy clears the reference but does not interrupt the
     * thread, which ends only through stopRequested.
     */
    public QueueLoopThread queueLoopThread;


    /**
     * On API 26 and above this is a foreground start, so the service must call startForeground,
     * which onCreate does. Any exception from the start is printed and swallowed, so callers never
     * see it.
     */
    public static void startService(final Context context) {
        try {
            ContextCompat.startForegroundService(context, new Intent(context, DownloadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The service is only started, never bound; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadLog.info("DownloadService onCreate");
        showForegroundNotification();
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadLog.info("DownloadService onDestroy");
        // The loop thread sees this flag and returns at its next check, so the thread may outlive
        // this call for up to one sleep interval.
        stopRequested = true;
        queueLoopThread = null;
        running = false;
        // Passing true also removes the notification. Any failure here is ignored.
        try {
            stopForeground(true);
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Repeated start commands are harmless because startQueueThread only creates a thread when
        // none exists. START_STICKY asks the system to recreate the service if it is killed.
        startQueueThread();
        showForegroundNotification();
        return START_STICKY;
    }

    public class QueueLoopThread extends Thread {
        @Override
        public void run() {
            runQueueLoop(DownloadService.this);
            DownloadLog.info("QueueLoopThread exit");
        }
    }

    /**
     * Synchronized so that two concurrent callers cannot both see null and start two loops.
     */
    public final synchronized void startQueueThread() {
        if (queueLoopThread == null) {
            queueLoopThread = new QueueLoopThread();
            queueLoopThread.start();
        }
    }

    /**
     * Below API 26 nothing is posted and startForeground is not called. The channel is silent and
     * has no badge.
     */
    public final void showForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                if (null == notificationManager) {
                    return;
                }

                String notificationChannelName = getString(DownloadStringRes.download_manager);
                NotificationChannel notificationChannel = new NotificationChannel("file_download_notification", notificationChannelName, NotificationManager.IMPORTANCE_NONE);
                notificationChannel.setSound(null, null);
                notificationChannel.setShowBadge(false);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
                notificationManager.createNotificationChannel(notificationChannel);

                String contentTitle = getString(DownloadStringRes.app_name);
                String contentText = getString(DownloadStringRes.downloading);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "file_download_notification");
                builder.setContentTitle(contentTitle);
                builder.setContentText(contentText);
                builder.setSmallIcon(DownloadStartRes.download_start);
                Notification notification = builder.build();
                // This assignment replaces the flags the builder set, and the next line adds the
                // no-clear and foreground-service flags.
                notification.flags = Notification.FLAG_ONGOING_EVENT;

                notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

                // The id comes from the clock modulo 10000, so it lies in 0..9999; for example, a
                // time of 123456 ms gives 3456. Each call may pick a different id.
                int notificationId = (int) (System.currentTimeMillis() % 10000);
                startForeground(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runQueueLoop(DownloadService downloadService) {
        downloadService.processQueue();
    }

    public final void processQueue() {
        // Lowers this loop thread's priority so polling does not compete with foreground work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        DownloadManager downloadManager = DownloadManager.getInstance();
        // Read once per loop run; later changes to the limit are not seen until a new thread
        // starts.
        int maxConcurrentTasks = downloadManager.getMaxConcurrentTasks();
        DownloadRepository downloadRepository = downloadManager.getRepository();

        // Keyed by task id. It holds the tasks this run has seen waiting and that have not yet
        // left the queue.
        LongSparseArray<DownloadInfo> downloadQueue = new LongSparseArray<>();
        // free slots for concurrently running tasks
        final AtomicInteger semaphoreValue = new AtomicInteger(maxConcurrentTasks);
        // ids of the tasks holding a slot. The repository hands out the same DownloadInfo objects
        // that pauseTask and deleteTask change, so a cached task's status can't tell.
        final Set<Long> slotHolders = new HashSet<>();

        while (!stopRequested) {
            // Reloads every task on each pass and works from fresh status values.
            List<DownloadInfo> dbTasks = downloadRepository.getAllTasks(true);

            for (DownloadInfo entity : dbTasks) {
                // Returning here skips both the empty-queue stopSelf check and the sleep.
                if (stopRequested) {
                    return;
                }

                // Deleted rows are removed from the repository even when this loop never queued
                // them.
                if (entity.getDeleted() || DownloadStatus.StatusPredicates.isInactive(entity.getStatus())) {
                    if (entity.getDeleted()) {
                        downloadRepository.remove(entity);
                    }

                    // Only tasks this loop queued send broadcasts, and only those that took a slot
                    // release one. Inactive tasks it never saw as waiting are skipped.
                    DownloadInfo cachedTask = downloadQueue.get(entity.getId());
                    if (cachedTask != null) {
                        boolean heldSlot = slotHolders.remove(entity.getId());
                        cachedTask.setStatus(entity.getStatus());
                        cachedTask.setDeleted(entity.getDeleted());

                        downloadQueue.remove(entity.getId());

                        // The upper bound keeps the free count from exceeding the limit. With a
                        // limit of 2 and two tasks running the value is 0, and one task finishing
                        // brings it back to 1.
                        if (heldSlot && semaphoreValue.get() < maxConcurrentTasks) {
                            semaphoreValue.incrementAndGet();
                        }

                        // A failed task that was not deleted goes to DownloadReceiver for a retry.
                        // Every other exit, deleted ones included, asks the media scanner to scan
                        // savePath plus fileName.
                        if (!entity.getDeleted() && DownloadStatus.StatusPredicates.isError(entity.getStatus())) {
                            Intent retryIntent = new Intent(IntentActions.retryAction(this));
                            retryIntent.setClass(getApplicationContext(), DownloadReceiver.class);
                            retryIntent.putExtra("id", entity.getIdIntValue());
                            sendBroadcast(retryIntent);
                        } else {
                            try {
                                File fileToScan = new File(entity.getFullSaveFilePath());
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileToScan));
                                sendBroadcast(scanIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Sent for every task leaving the queue, after the retry or scan
                        // broadcast. No receiver class is set.
                        Intent outQueueIntent = new Intent(IntentActions.outQueueAction(this));
                        outQueueIntent.putExtra("id", entity.getIdIntValue());
                        sendBroadcast(outQueueIntent);
                    }
                } else if (DownloadStatus.StatusPredicates.isWaiting(entity.getStatus())) {
                    downloadQueue.put(entity.getId(), entity);
                    Intent inQueueIntent = new Intent(IntentActions.inQueueAction(this));
                    inQueueIntent.putExtra("id", entity.getIdIntValue());
                    sendBroadcast(inQueueIntent);

                    // Takes a slot only if one is free. Otherwise the task stays queued and is
                    // tried again on the next pass.
                    if (semaphoreValue.get() > 0) {
                        semaphoreValue.decrementAndGet();
                        slotHolders.add(entity.getId());
                        // The new status is saved before the task is built and enqueued, so the
                        // repository already carries it when the task starts.
                        entity.setStatus(192);
                        downloadRepository.save(entity);

                        DownloadTask task = TaskFactory.create(getApplicationContext(), entity);
                        task.enqueue();
                    }
                }
            }

            // Stops the service only after a pass that leaves nothing queued. The loop itself
            // keeps running until onDestroy sets stopRequested.
            if (downloadQueue.size() <= 0) {
                stopSelf();
            }

            try {
                // Polls once per second. An interrupt is printed and the loop carries on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
