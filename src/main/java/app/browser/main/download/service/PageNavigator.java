/*
 * Starts the download manager and download settings activities by class name, passing the
 * night-mode flag as an extra. It also checks the downloader's unfinished tasks to decide whether
 * a running download should keep the process alive. The openPage, openMenu, open and start methods
 * all forward to these two starters.
 */
package app.browser.main.download.service;

import app.download.DownloadManager;
import app.download.DownloadStatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnevia.tools.downloader.db.DownloadInfo;

import java.util.List;

/**
 * Opens the download screens, and tells the main screen whether downloads still run when it exits.
 */
public class PageNavigator {

    /**
     * The screens are started by class name through setClassName, so a renamed or moved activity
     * is found only when these strings change with it.
     */
    public static final String DOWNLOAD_MANAGER = "com.vs.browser.downloadprovider.DownloadManagerActivity";
    public static final String DOWNLOAD_SETTINGS = "com.vs.browser.downloadprovider.settings.DownloadSettingActivity";

    /** The download manager on the given page (0 downloads). */
    public static void openDownloadPage(Activity activity, int page, boolean nightMode) {
        Intent intent = new Intent();
        intent.setClassName(activity, DOWNLOAD_MANAGER);
        intent.putExtra("nightMode", nightMode);
        intent.putExtra("selectedPage", page);
        activity.startActivity(intent);
    }

    public static void openPage(Activity activity, int page, boolean nightMode) {
        openDownloadPage(activity, page, nightMode);
    }

    /** The download settings. */
    public static void openPage(Context context, boolean nightMode) {
        Intent intent = new Intent();
        intent.setClassName(context, DOWNLOAD_SETTINGS);
        intent.putExtra("nightMode", nightMode);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openMenu(Context context, boolean nightMode) {
        openPage(context, nightMode);
    }

    public static void open(Context context, boolean nightMode) {
        openPage(context, nightMode);
    }

    public static void start(Context context, boolean nightMode) {
        openPage(context, nightMode);
    }

    /** True while a download is running or waiting, so exiting must not end the process. */
    public static boolean isKeepAlive() {
        try {
            List<DownloadInfo> tasks = DownloadManager.getInstance().getUnfinishedTasks();
            if (tasks != null) {
                for (DownloadInfo info : tasks) {
                    // The first task whose status is not inactive returns true. A null list, an
                    // empty list, only inactive tasks or an exception all give false.
                    if (!DownloadStatus.StatusPredicates.isInactive(info.getStatus())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
