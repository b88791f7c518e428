/*
 * Coordinates downloads through one shared instance: init stores the context, opens the
 * DownloadRepository, rewrites status-192 tasks to 193 and registers a connectivity receiver.
 * enqueue turns a request into a stored row; pause, resume, restart and delete load a row by id,
 * change it and save it, and resume and restart also start DownloadService. Methods that use
 * repository throw NullPointerException if init has not run first.
 */
package app.download;

import android.content.Context;
import android.content.IntentFilter;

import com.calnevia.tools.downloader.DownloadService;
import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.receiver.DownloadReceiver;

import java.util.List;

import app.download.db.DownloadRepository;
import app.download.notification.DownloadCallback;
import app.download.task.DownloadExecutor;
import app.util.io.FileUtils;

public class DownloadManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    public static DownloadManager instance = new DownloadManager();

    public DownloadRepository repository;

    public Context context;

    public DownloadReceiver receiver;

    public DownloadCallback listener;

    /**
     * Set only after setup finishes; later init calls are ignored and keep the first context.
     */
    public boolean initialized;

    public int maxConcurrentTasks = 3;

    public int threadCount = 5;

    public int retryLimit = 4;

    public static DownloadManager getInstance() {
        return instance;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void init(Context context) {
        if (!initialized) {
            this.context = context;
            this.repository = new DownloadRepository(context);
            pauseAllTasks();
            //监听网络变化
            registerConnectivityReceiver();
            initialized = true;
        }
    }

    public final void pauseAllTasks() {
        try {
            // Reads non-deleted rows with status 192 and rewrites each to 193 in one batched
            // update; an empty list skips the write, and any failure is printed while init
            // continues.
            List<DownloadInfo> tasks = repository.getWaitingTasks();
            if (!tasks.isEmpty()) {
                for (DownloadInfo task : tasks) {
                    task.setStatus(193);
                }
                repository.updateTasks(tasks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new row id, or -1 when the repository insert fails.
     */
    public long enqueue(DownloadRequest request) {
        DownloadService.startService(context);
        DownloadInfo info = request.toDownloadInfo();
        return repository.insert(info);
    }

    public DownloadInfo getTask(long id) {
        return repository.loadTask(id);
    }

    public List<DownloadInfo> getCompletedTasks() {
        return repository.getFinishedTasks();
    }

    public List<DownloadInfo> getUnfinishedTasks() {
        return repository.getUnfinishedTasks();
    }

    /**
     * Sets the Deleted flag rather than removing the row, so filtered queries skip it. For m3u8
     * tasks a non-empty segment folder is removed on a background executor whether or not
     * deleteFile is set.
     */
    public void deleteTask(long id, boolean deleteFile) {
        DownloadInfo info = repository.loadTask(id);
        if (info != null) {
            info.setDeleted(true);
            repository.save(info);
            if (deleteFile) {
                FileUtils.deleteFile(info.getFullSaveFilePath());
            }
            if (info.getIsM3u8()) {
                String tsSavePath = info.getTsSavePath();
                if (!FileUtils.isDirectoryEmpty(tsSavePath)) {
                    DownloadExecutor.getInstance().execute(() -> FileUtils.deleteRecursively(tsSavePath));
                }
            }
            if (listener != null) {
                listener.cancel(info);
            }
        }
    }

    public void pauseTask(long id) {
        DownloadInfo info = repository.loadTask(id);
        if (info != null) {
            info.setStatus(193);
            repository.save(info);
        }
    }

    /**
     * Acts only on status 194: the row goes back to 190, the value isWaiting accepts, and the
     * service starts. Any other status or an unknown id changes nothing.
     */
    public void resumeTask(long id) {
        DownloadInfo info = repository.loadTask(id);
        if (info != null) {
            if (DownloadStatus.StatusPredicates.isError(info.getStatus())) {
                info.setStatus(190);
                repository.save(info);
                DownloadService.startService(context);
            }
        }
    }

    /**
     * Applies to any status, unlike resumeTask, and also resets the retry count to zero.
     */
    public void restartTask(long id) {
        DownloadInfo info = repository.loadTask(id);
        if (info != null) {
            info.setStatus(190);
            info.setRetryCount(0);
            repository.save(info);
            DownloadService.startService(context);
        }
    }

    public DownloadRepository getRepository() {
        return repository;
    }

    public DownloadCallback getListener() {
        return listener;
    }

    public int getMaxConcurrentTasks() {
        return maxConcurrentTasks;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * Values outside 1 to 32 are ignored silently; setThreadCount(0) keeps the current value, 5 by
     * default.
     */
    public void setThreadCount(int threadCount) {
        if (threadCount >= 1 && threadCount <= 32) {
            this.threadCount = threadCount;
        }
    }

    /**
     * Accepts 1 to 6 only; other values leave the current limit.
     */
    public void setMaxConcurrentTasks(int maxConcurrentTasks) {
        if (maxConcurrentTasks >= 1 && maxConcurrentTasks <= 6) {
            this.maxConcurrentTasks = maxConcurrentTasks;
        }
    }

    /**
     * Exceptions are printed only, and receiver may already be assigned when registration fails.
     */
    public final void registerConnectivityReceiver() {
        try {
            this.receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
