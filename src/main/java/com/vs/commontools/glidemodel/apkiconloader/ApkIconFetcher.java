/*
 * Loads the icon of an APK file that need not be installed. It reads the archive's package info
 * from the path in ApkIcon, points the ApplicationInfo at that file and asks the PackageManager
 * for the icon. The result goes to Glide's callback: onDataReady with the Drawable, or
 * onLoadFailed with a generic exception. All the work runs synchronously inside loadData, and
 * cleanup and cancel do nothing, so a started load runs to the end.
 */
package com.vs.commontools.glidemodel.apkiconloader;

import com.bumptech.glide.load.data.DataFetcher;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

@Keep
public class ApkIconFetcher implements DataFetcher<Drawable> {

    private final ApkIcon apkIcon;
    private PackageManager packageManager;

    public ApkIconFetcher(PackageManager packageManager, ApkIcon apkIcon) {
        this.packageManager = packageManager;
        this.apkIcon = apkIcon;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Drawable> callback) {
        Drawable drawable = null;
        try {
            // getPackageArchiveInfo returns null for a missing or unparseable file; drawable then
            // stays null and the failure callback below reports it.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkIcon.filePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Setting both source paths makes loadIcon resolve the icon resources from the
                // archive itself instead of an install location that does not exist.
                appInfo.sourceDir = apkIcon.filePath;
                appInfo.publicSourceDir = apkIcon.filePath;

                try {
                    drawable = appInfo.loadIcon(packageManager);
                } catch (OutOfMemoryError e) {
                    // Icon too large to decode; reported as a failed load below.
                }
            }
        } catch (Exception e) {
            Exception ex = new Exception("load apk icon failed");
            callback.onLoadFailed(ex);
            return;
        } catch (Throwable e) {
            callback.onLoadFailed(new Exception("load apk icon failed"));
            throw e;
        }

        // A null drawable covers a null package info and a caught OutOfMemoryError; both end as
        // onLoadFailed.
        if (drawable != null) {
            callback.onDataReady(drawable);
        } else {
            Exception ex = new Exception("load apk icon failed");
            callback.onLoadFailed(ex);
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the data came from the device, which Glide weighs when deciding what
        // to cache on disk.
        return DataSource.LOCAL;
    }
}
