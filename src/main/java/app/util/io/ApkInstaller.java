/*
 * Hands an APK file to the system installer through a FileProvider content URI with read
 * permission granted; NEW_TASK lets any Context start it.
 */
package app.util.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.util.FileProviderAuthority;

/**
 * Opens a downloaded APK in the system package installer.
 */
public class ApkInstaller {

    public static void install(Context context, String filePath) {
        try {
            Uri uri = FileProvider.getUriForFile(context, FileProviderAuthority.getAuthority(context), new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a path outside the provider's roots or no app to handle the
            // intent, is only logged.
            e.printStackTrace();
        }
    }
}
