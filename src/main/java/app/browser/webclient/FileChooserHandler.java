/*
 * Bridges WebView upload requests to Android activities. startFileChooser (array callback, API 21
 * and up) and openFileChooser (single-Uri callback with a raw accept string) each store their
 * callback, pick a capture intent, a typed picker or a chooser offering both, and launch it
 * through launchActivity. onActivityResult then turns the returned data or the camera output file
 * into a Uri and delivers it to whichever callback is pending. It clears both callbacks so the
 * next request can proceed. State shared across these calls is the pending callbacks, the camera
 * path and Uri set by createImageCaptureIntent, and the fallback flag set when a launch has to use
 * the generic chooser.
 */
package app.browser.webclient;

import app.browser.main.ActivityResultHandler;
import app.core.res.FileChooserResources;
import app.util.FileProviderAuthority;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件选择器处理器
 * 兼容 5.0 和 5.0 之前的处理
 */
public class FileChooserHandler {

    public final Activity activity;
    /**
     * Pending callback from startFileChooser; while it is non-null, further startFileChooser calls
     * return at once, until onActivityResult clears it.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Pending callback from openFileChooser, guarded the same way; when both are set,
     * onActivityResult answers this one.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Only createImageCaptureIntent sets this, and both entry points reset it to null before
     * launching, so a result can only use a photo path built for the current request.
     */
    public String cameraFilePath;
    /**
     * Media-store Uri inserted for the photo; it becomes the result when the camera returns OK
     * without data.
     */
    public Uri captureUri = null;
    /**
     * Set true after onActivityResult delivers a result (including the cancelled fallback); read
     * through hasReceivedResult.
     */
    public boolean resultReceived;
    /**
     * True once a failed launch has started the generic chooser instead. A cancelled fallback then
     * delivers an empty result to the pending callback.
     */
    public boolean fallbackPending;

    public FileChooserHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 拉起文件选择器
     */
    public void startFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        // Below API 21 the method returns without storing the callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Only one array request at a time: a second call while one is pending neither stores nor
        // answers its callback.
        if (uploadMessageArray != null) {
            return;
        }
        if (fileChooserParams == null) {
            return;
        }
        uploadMessageArray = filePathCallback;

        String accept = fileChooserParams.getAcceptTypes()[0];
        String capture = "";
        if (fileChooserParams.getAcceptTypes().length == 2 && "capture".equals(fileChooserParams.getAcceptTypes()[0])) {
            capture = fileChooserParams.getAcceptTypes()[1];
        }
        // Cleared so a path left by an earlier photo request cannot be returned for this one.
        cameraFilePath = null;
        // For image, video and audio, capture picks the direct capture intent or a plain typed
        // picker; any other capture value gives a chooser with both. Any other accept value opens
        // the generic chooser.
        switch (accept) {
            case "image/*":
                if (capture.equals("camera")) {
                    launchActivity(createImageCaptureIntent());
                }
                else if (capture.equals("filesystem")) {
                    launchActivity(createFileIntent(accept));
                } else {
                    // The capture intent becomes an extra initial choice, while EXTRA_INTENT makes
                    // the typed file picker the chooser's main target.
                    Intent intent = createChooserIntent(createImageCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createFileIntent(accept));
                    launchActivity(intent);
                }
                break;
            case "video/*":
                if (capture.equals("camcorder")) {
                    launchActivity(createVideoCaptureIntent());
                }
                else if (capture.equals("filesystem")) {
                    launchActivity(createFileIntent(accept));
                } else {
                    Intent intent = createChooserIntent(createVideoCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createFileIntent(accept));
                    launchActivity(intent);
                }
                break;
            case "audio/*":
                if (capture.equals("microphone")) {
                    launchActivity(createAudioCaptureIntent());
                }
                else if (capture.equals("filesystem")) {
                    launchActivity(createFileIntent(accept));
                } else {
                    Intent intent = createChooserIntent(createAudioCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createFileIntent(accept));
                    launchActivity(intent);
                }
                break;
            default:
                launchActivity(createGenericFileIntent());
                break;
        }

    }

    public final Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Asks the camera to write to DCIM/browser-photos/<current millis>.jpg via a new media-store
     * row, and records that path and row Uri in cameraFilePath and captureUri. If the insert
     * throws, the intent carries no EXTRA_OUTPUT and captureUri keeps its earlier value.
     */
    public final Intent createImageCaptureIntent() {
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        String path = Environment.getExternalStorageDirectory().getPath() +
                "/" +
                Environment.DIRECTORY_DCIM;
        File fileDir = new File(path);
        File picDir = new File(fileDir.getAbsolutePath() + File.separator + "browser-photos");
        picDir = picDir.getAbsoluteFile();
        cameraFilePath = picDir + File.separator + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, cameraFilePath);

        try {
            captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return takePictureIntent;
    }

    /**
     * Passes the given intents as EXTRA_INITIAL_INTENTS of an ACTION_CHOOSER with the localized
     * title; callers add the main target through EXTRA_INTENT.
     */
    public final Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(FileChooserResources.choose_upload));
        return chooser;
    }

    /**
     * An any-type openable picker with camera and camcorder as extra choices; because it calls
     * createImageCaptureIntent, it also sets cameraFilePath and inserts a media-store row.
     */
    public final Intent createGenericFileIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooser = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    public final Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    public final Intent createFileIntent(String accept) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(accept);
        return i;
    }

    public boolean hasReceivedResult() {
        return resultReceived;
    }

    /**
     * 将结果传递到页面
     */
    public void onActivityResult(int resultCode, Intent data) {
        //回退启动的选择器被取消
        if(resultCode == Activity.RESULT_CANCELED && fallbackPending){
            // Cancelling the fallback chooser still answers the page, with null for the single-Uri
            // callback or an empty array for the array one.
            fallbackPending = false;
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            } else if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(new Uri[]{});
            }
            uploadMessage = null;
            uploadMessageArray = null;
            resultReceived = true;
            return;
        }

        //选择后返回
        Uri results = null;

        try {
            // A picked file arrives as data.getData(), and only on RESULT_OK.
            if (data != null && resultCode == Activity.RESULT_OK) {
                results = data.getData();
            }

            // With no picked Uri but a camera path, a FileProvider Uri for that file is built, but
            // it is dropped unless data is non-null and the result is OK. For example, when the
            // camera is cancelled, results stays null.
            if (null == results && cameraFilePath != null) {
                File file = new File(cameraFilePath);
                results = FileProvider.getUriForFile(activity, FileProviderAuthority.getAuthority(activity), file);
                if (null == data || resultCode != Activity.RESULT_OK) {
                    results = null;
                }
            }

            //拍照未返回 data 时使用拍照前插入的 Uri
            if (null == results && null == data && resultCode == Activity.RESULT_OK && cameraFilePath != null && new File(cameraFilePath).exists()) {
                results = captureUri;
                // The scan broadcast lets the media store index the file the camera just wrote.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, results));
            }

            // The array callback always gets an array, either one element or empty, and never
            // null.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(results);
            } else if (uploadMessageArray != null) {
                if (results != null) {
                    uploadMessageArray.onReceiveValue(new Uri[]{results});
                } else {
                    uploadMessageArray.onReceiveValue(new Uri[]{});
                }
            }
            // Clearing both reopens the guards in startFileChooser and openFileChooser for the
            // next request.
            uploadMessage = null;
            uploadMessageArray = null;

            resultReceived = true;
            fallbackPending = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        // Ignored while an earlier single-Uri request is still pending.
        if (uploadMessage != null) {
            return;
        }

        uploadMessage = filePathCallback;

        String accept;
        String capture = "";
        String[] typeArr = acceptType.split(";");
        accept = typeArr[0];
        for (String p : typeArr) {
            String[] temp = p.split("=");
            if (temp.length == 2 && "capture".equals(temp[0])) {
                capture = temp[1];
            }
        }

        cameraFilePath = null;

        switch (accept) {
            case "image/*":
                if (capture.equals("camera")) {
                    launchActivity(createImageCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    launchActivity(createFileIntent(accept));
                } else {
                    Intent intent = createChooserIntent(createImageCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createFileIntent(accept));
                    launchActivity(intent);
                }
                break;
            case "video/*":
                if (capture.equals("camcorder")) {
                    launchActivity(createVideoCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    launchActivity(createFileIntent(accept));
                } else {
                    Intent intent = createChooserIntent(createVideoCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createFileIntent(accept));
                    launchActivity(intent);
                }
                break;
            case "audio/*":
                if (capture.equals("microphone")) {
                    launchActivity(createAudioCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    launchActivity(createFileIntent(accept));
                } else {
                    Intent intent = createChooserIntent(createAudioCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createFileIntent(accept));
                    launchActivity(intent);
                }
                break;
            default:
                launchActivity(createGenericFileIntent());
                break;
        }
    }

    /**
     * Every launch uses REQUEST_FILE_CHOOSER, so results come back through onActivityResult. If no
     * activity handles the intent, the generic chooser is tried instead; if that also fails, the
     * exception is swallowed and nothing is launched.
     */
    public final void launchActivity(Intent intent) {
        try {
            activity.startActivityForResult(intent, ActivityResultHandler.REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            //无法启动时退回通用文件选择
            try {
                // Set before the retry so that a cancel of the fallback chooser still answers the
                // pending callback.
                fallbackPending = true;
                activity.startActivityForResult(createGenericFileIntent(), ActivityResultHandler.REQUEST_FILE_CHOOSER);
            } catch (ActivityNotFoundException err) {
            }
        }
    }

}
