/*
 * Runs once when the process starts, before any activity, and sets up shared singletons in
 * dependency order. The download preferences are initialised first, and the download manager is
 * initialised before it is given the task and thread limits read from those preferences and a
 * notification listener.
 */
package com.calnevia.browser.plut;

import app.analytics.EventTracker;
import app.core.res.BrowserCore;
import app.browser.download.notification.DownloadNotification;
import app.download.DownloadManager;
import app.download.prefs.DownloadPreferences;
import app.playinfo.dao.PlayInfoManager;
import app.service.ServiceLocator;
import app.util.DeviceInfo;
import app.util.ToastUtils;

import android.app.Application;

/**
 * The app's start: opens the stores every screen reads before the first activity runs.
 */
public class BrowserApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceLocator.init(this);
        BrowserCore.init(this);
        // Has to come before the two setter calls below, which read their limits from it.
        DownloadPreferences.getInstance().init(this);
        DownloadManager.getInstance().init(this);
        DownloadManager.getInstance().setMaxConcurrentTasks(DownloadPreferences.getInstance().getMaxDownloadNum());
        DownloadManager.getInstance().setThreadCount(DownloadPreferences.getInstance().getMaxThreadNum());
        DownloadManager.getInstance().setListener(new DownloadNotification(this));
        PlayInfoManager.getInstance().init(this);
        DeviceInfo.getInstance().init(this);
        ToastUtils.initReflection();
        EventTracker.initialize(this);
    }
}
