package app.browser.feature.download.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.vs.commontools.glidemodel.apkiconloader.ApkIcon;

import java.io.File;

import app.player.pip.FloatWindowManager;
import app.text.key.TextKey;
import app.util.FileProviderAuthority;
import download.ui.DrawableIds;

/**
 * File helpers of the download screens: names, type icons, opening a finished file, playing media.
 */
public class DownloadUtil {

    /** The name a download gets from its URL, Content-Disposition and MIME type. */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /** The lower-case extension without the dot, or "" when the name has none. */
    public static String getFileExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
    }

    /** A name in dir that no file has yet: "a.mp4", else "a(1).mp4", "a(2).mp4", ... */
    public static String getTargetFile(String dir, String fileName) {
        String ext = getFileExtension(fileName);
        String base = ext.isEmpty() ? fileName : fileName.substring(0, fileName.length() - ext.length() - 1);
        String name = fileName;
        for (int i = 1; new File(dir, name).exists(); i++) {
            name = base + "(" + i + ")" + (ext.isEmpty() ? "" : "." + ext);
        }
        return name;
    }

    public static String getMimeType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(fileName));
        return type == null ? "*/*" : type;
    }

    /** The type icon for a file name. */
    public static int getFileIcon(String fileName) {
        String ext = getFileExtension(fileName);
        if (ext.equals("apk")) {
            return DrawableIds.ic_file_apk;
        }
        if (ext.matches("zip|rar|7z|gz|tar")) {
            return DrawableIds.ic_file_zip;
        }
        if (ext.matches("doc|docx|txt|pdf|xls|xlsx|ppt|pptx|mht|html|htm")) {
            return DrawableIds.ic_file_doc;
        }
        String type = getMimeType(fileName);
        if (type.startsWith("video/") || ext.equals("m3u8")) {
            return DrawableIds.ic_file_video;
        }
        if (type.startsWith("audio/")) {
            return DrawableIds.ic_file_music;
        }
        if (type.startsWith("image/")) {
            return DrawableIds.ic_file_pic;
        }
        return DrawableIds.ic_file_unkown;
    }

    /** A finished file's own picture: the APK's icon, a video frame or the image, else its type icon. */
    public static void loadFileIcon(Context context, String path, ImageView view) {
        int icon = getFileIcon(path);
        Object model;
        if (icon == DrawableIds.ic_file_apk) {
            model = new ApkIcon(path);
        } else if (icon == DrawableIds.ic_file_video) {
            model = new TextKey(path);
        } else if (icon == DrawableIds.ic_file_pic) {
            model = new File(path);
        } else {
            view.setImageResource(icon);
            return;
        }
        Glide.with(context).load(model).placeholder(icon).error(icon).into(view);
    }

    /** Opens a downloaded file in the app that handles its type. */
    public static void openFile(Context context, String path) {
        try {
            Uri uri = FileProvider.getUriForFile(context, FileProviderAuthority.getAuthority(context), new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getMimeType(path));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hands a media URL to the player app for its type. */
    public static void playMedia(Context context, String referer, String url, boolean audio) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), audio ? "audio/*" : "video/*");
            if (!TextUtils.isEmpty(referer)) {
                intent.putExtra("referer", referer);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playVideo(Context context, String title, String url, boolean audio) {
        // A video plays in the floating player when the app may draw over other apps.
        if (audio || !FloatWindowManager.getInstance().play(context, title, url)) playMedia(context, null, url, audio);
    }
}
