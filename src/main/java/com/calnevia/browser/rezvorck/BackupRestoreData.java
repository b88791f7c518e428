package com.calnevia.browser.rezvorck;

import android.app.Activity;
import android.os.Process;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The About screen's "Data restore/backup" row: copies the app's databases and preferences to
 * the app's external files folder "backup", or copies them back from there. A restore ends the
 * app, so that no open database or cached preference writes over the restored files; they take
 * effect when the app next starts.
 */
public class BackupRestoreData {
    public static final String[] DIRS = {"databases", "shared_prefs"};

    public static void dialog(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .title(R.string.backup_restore_title)
                .items(activity.getString(R.string.backup_data), activity.getString(R.string.restore_data))
                .itemsCallback((dialog, view, which, text) -> {
                    boolean ok = which == 0 ? backup(activity) : restore(activity);
                    Toast.makeText(activity, ok ? R.string.backup_done : R.string.backup_failed, Toast.LENGTH_SHORT).show();
                })
                .show();
    }

    public static File getBackupDir(Activity activity) {
        return new File(activity.getExternalFilesDir(null), "backup");
    }

    public static boolean backup(Activity activity) {
        File dataDir = new File(activity.getApplicationInfo().dataDir);
        return copyDirs(dataDir, getBackupDir(activity));
    }

    public static boolean restore(Activity activity) {
        File backupDir = getBackupDir(activity);
        if (!backupDir.isDirectory()) {
            return false;
        }
        boolean ok = copyDirs(backupDir, new File(activity.getApplicationInfo().dataDir));
        if (ok) {
            Process.killProcess(Process.myPid());
        }
        return ok;
    }

    public static boolean copyDirs(File from, File to) {
        try {
            for (String name : DIRS) {
                File[] files = new File(from, name).listFiles();
                if (files == null) {
                    continue;
                }
                File target = new File(to, name);
                target.mkdirs();
                // Journal files left from the files being replaced would be applied to the copies.
                for (File file : files) {
                    for (String journal : new String[]{"-wal", "-shm", "-journal"}) {
                        new File(target, file.getName() + journal).delete();
                    }
                }
                for (File file : files) {
                    if (file.isFile()) {
                        copy(file, new File(target, file.getName()));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void copy(File from, File to) throws Exception {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
