package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage locations: the external storage root, download, image and cache folders.
 */
public class StorageUtils {

    /** A removable storage volume offered for downloads. */
    public static class StorageItem {
        public final String path;
        public final String name;

        public StorageItem(String path, String name) {
            this.path = path;
            this.name = name;
        }
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorage() {
        return isExternalStorageAvailable();
    }

    public static boolean isStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getDefaultDownloadPath() {
        return getExternalStoragePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
    }

    /** The external storage root when mounted, else the app's files folder; ends with "/". */
    public static String getStoragePath(Context context) {
        String root = isExternalStorageAvailable() ? getExternalStoragePath() : context.getFilesDir().getAbsolutePath();
        return root + "/";
    }

    /** Secondary (removable) volumes, each given by its root path. */
    public static List<StorageItem> getStorageItems(Context context) {
        List<StorageItem> items = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int cut = path.indexOf("/Android/data/");
            String root = cut > 0 ? path.substring(0, cut) : path;
            items.add(new StorageItem(root, new File(root).getName()));
        }
        return items;
    }

    private static String dir(File file) {
        file.mkdirs();
        return file.getAbsolutePath() + "/";
    }

    /** The folder for saved images; ends with "/". */
    public static String getImageDir(Context context) {
        return dir(new File(context.getFilesDir(), "images"));
    }

    public static String getImageDirPath(Context context) {
        return getImageDir(context);
    }

    /** The app's cache folder; ends with "/". */
    public static String getCachePath(Context context) {
        File cache = context.getExternalCacheDir();
        return dir(cache != null ? cache : context.getCacheDir());
    }
}
