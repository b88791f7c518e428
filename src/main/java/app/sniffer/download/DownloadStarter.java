/*
 * Starts a file download for a URL, first making sure storage write permission is held. On Android
 * 6.0 and later, when the permission is missing and the context is an Activity, it either shows
 * the storage-permission dialog or stores every download argument as extras on the activity's own
 * intent and requests the permission with request code 2. When the permission is granted, or the
 * device is older, it reads the cookies for the URL and opens a download dialog with them. Any
 * exception is printed and swallowed.
 */
package app.sniffer.download;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;
import app.core.res.BrowserCore;
import app.service.ServiceLocator;
import download.ui.DownloadDialog;
import app.util.UrlUtils;
import app.permission.PermissionUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class DownloadStarter {

    /**
     * Does nothing unless UrlUtils.isValidUrl accepts the URL. The arguments pass through
     * unchanged to the dialog or to the intent extras.
     */
    public static void startDownload(final Context context, final String url, final String userAgent,
                                     final String contentDisposition, final String mimetype,
                                     final long contentLength, String referer, final String filename) {
        try {
            if (UrlUtils.isValidUrl(url)) {
                // Below Android 6.0 storage permission is granted at install time, so the check is
                // skipped and the download dialog opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // If the context is not an Activity and the permission is missing, nothing
                    // happens at all.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//false: 禁止状态  true: 未勾选'禁止还询问'
                            //相关权限被禁止，手动开启
                            PermissionUtils.showStoragePermissionDialog(activity, ServiceLocator.getInstance().getUiSettings().isNightMode());
                        } else {
                            // The extras are written onto the activity's existing intent rather
                            // than a new one, so they stay with the activity while the permission
                            // request runs. Code that reads them must use these exact keys,
                            // including the casing of "mimeType" and "fileName".
                            Intent mIntent = activity.getIntent();
                            mIntent.putExtra("action", 1);
                            mIntent.putExtra("url", url);
                            mIntent.putExtra("userAgent", userAgent);
                            mIntent.putExtra("contentDisposition", contentDisposition);
                            mIntent.putExtra("mimeType", mimetype);
                            mIntent.putExtra("contentLength", contentLength);
                            mIntent.putExtra("referer", referer);
                            mIntent.putExtra("fileName", filename);
                            //申请权限 首次(true) 或 未勾选”禁止询问”(true)
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    }
                } else {
                    boolean nightmode = ServiceLocator.getInstance().getUiSettings().isNightMode();
                    // Cookies are looked up for this exact URL so the dialog can send them with
                    // the request.
                    final String cookies = BrowserCore.getInstance().getCookieStore().getCookie(url); //添加cookes
                    DownloadDialog downloadDialog = new DownloadDialog(context, nightmode);
                    downloadDialog.showDownloadDialog(url, userAgent, cookies, contentDisposition, mimetype,
                            contentLength, referer, filename);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
