/*
 * Process-wide holder for download settings, backed by the private SharedPreferences file
 * "downloads". init must run before any other method, since all of them use preferences and
 * getDownloadPath also uses context. Setters write with apply, so later reads see the new value at
 * once while the disk write happens in the background. getDownloadPath is the one accessor with
 * logic: it substitutes the default path when the stored one is empty or, on external storage,
 * lies outside the allowed roots.
 */
package app.download.prefs;

import app.util.StorageUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DownloadPreferences {
    /**
     * Created eagerly; its fields stay null until init is called.
     */
    public static final DownloadPreferences INSTANCE = new DownloadPreferences();
    public Context context;
    public SharedPreferences preferences;

    public static DownloadPreferences getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    public void clearAll() {
        // Removes every key, so each getter returns its default afterwards.
        this.preferences.edit().clear().apply();
    }

    public boolean isUseThirdDownloader() {
        return this.preferences.getBoolean("use_third_downloader", false);
    }

    public void setUseThirdDownloader(boolean enabled) {
        this.preferences.edit().putBoolean("use_third_downloader", enabled).apply();
    }

    public boolean isVideoNotificationEnabled() {
        return this.preferences.getBoolean("download_video_notification", true);
    }

    public void setVideoNotificationEnabled(boolean enabled) {
        this.preferences.edit().putBoolean("download_video_notification", enabled).apply();
    }

    public boolean isAutoReconnect() {
        return this.preferences.getBoolean("download_auto_reconnect", true);
    }

    public void setAutoReconnect(boolean enabled) {
        this.preferences.edit().putBoolean("download_auto_reconnect", enabled).apply();
    }

    public boolean isAskNewTask() {
        return this.preferences.getBoolean("ask_new_task", true);
    }

    public void setAskNewTask(boolean enabled) {
        this.preferences.edit().putBoolean("ask_new_task", enabled).apply();
    }

    public boolean isDownloadTipsEnabled() {
        return this.preferences.getBoolean("download_tips", true);
    }

    public void setDownloadTipsEnabled(boolean enabled) {
        this.preferences.edit().putBoolean("download_tips", enabled).apply();
    }

    public int getMaxDownloadNum() {
        // Returns 3 until a value is stored; getMaxThreadNum likewise defaults to 5.
        return this.preferences.getInt("download_max_num", 3);
    }

    public void setMaxDownloadNum(int count) {
        this.preferences.edit().putInt("download_max_num", count).apply();
    }

    public int getMaxThreadNum() {
        return this.preferences.getInt("download_max_thread", 5);
    }

    public void setMaxThreadNum(int count) {
        this.preferences.edit().putInt("download_max_thread", count).apply();
    }

    /**
     * An empty stored value becomes the default path. When external storage applies, a path that
     * neither starts with the external storage root nor contains the app's own
     * /Android/data/<package>/files/download folder is replaced by the default on read; the stored
     * value itself is not changed.
     */
    public String getDownloadPath() {
        String path = this.preferences.getString("download_path", "");
        if (TextUtils.isEmpty(path)) {
            path = StorageUtils.getDefaultDownloadPath();
        }
        if (StorageUtils.isExternalStorage()) {
            // A stored path outside the allowed locations falls back to the default one
            String appFilesDownload = "/Android/data/" + this.context.getPackageName() + "/files/download";
            if (!(path.startsWith(StorageUtils.getExternalStoragePath()) || path.contains(appFilesDownload))) {
                return StorageUtils.getDefaultDownloadPath();
            }
        }
        return path;
    }

    public void setDownloadPath(String path) {
        this.preferences.edit().putString("download_path", path).apply();
    }
}
