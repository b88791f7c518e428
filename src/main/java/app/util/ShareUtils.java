package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a link or a file through the system chooser.
 */
public class ShareUtils {

    private static void startChooser(Context context, Intent send, String title) {
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Shares the uri as text. */
    public static void shareUri(Context context, String uri, String title) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, uri);
        startChooser(context, send, title);
    }

    /** Shares the file as an image stream through the app's FileProvider. */
    public static void shareFile(Context context, String filePath, String title) {
        Uri uri = FileProvider.getUriForFile(context, FileProviderAuthority.getAuthority(context), new File(filePath));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, send, title);
    }
}
