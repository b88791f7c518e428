package com.calnevia.browser.plut;

import app.browser.database.BookmarkDao2;
import app.core.res.BrowserCore;
import app.playinfo.dao.PlayInfoManager;
import app.service.ServiceLocator;
import app.settings.prefs.WebSettingsStore;

import org.robolectric.RuntimeEnvironment;

/** Starts the app's stores the way the process start does, from fresh singletons (a restart keeps the files). */
public final class AppStart {
    public static BrowserApplication restart() {
        ServiceLocator.instance = null;
        PlayInfoManager.instance = null;
        BookmarkDao2.instance = null;
        WebSettingsStore.instance = null;
        BrowserCore.instance = null;
        // A new process makes a new key: the incognito tab files of the last one can't be read.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                app.browser.core.web.page.security.crypto.CipherProvider.class, "instance", null);
        app.download.DownloadManager.instance = new app.download.DownloadManager();
        // A new process has no activities: AppCompat forgets those that earlier tests left undestroyed.
        ((java.util.Collection<?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.appcompat.app.AppCompatDelegate.class, "sActivityDelegates")).clear();
        // Nor a snackbar on screen: Material forgets one that an earlier test left showing.
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(
                AppStart.class.getClassLoader(), "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }
}
