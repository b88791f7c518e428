/*
 * Asks the user to confirm a web download in a bottom dialog, or enqueues it at once when the
 * new-task prompt preference is off. showDownloadDialog picks between the two paths. Both paths
 * store the URL, headers, file name and save path in the public fields. startDownloadTask later
 * turns those fields into a DownloadRequest for DownloadManager and then shows a snackbar. While
 * the dialog is open, the instance is subscribed to MainThreadNotifier so a changed download path
 * updates the path field, and it unsubscribes on dismissal.
 */
package download.ui;

import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.ClipboardUtils;
import app.util.FileSizeFormatter;
import app.util.PathUtils;
import app.util.StorageUtils;
import app.download.prefs.DownloadPreferences;
import app.browser.feature.download.util.DownloadUtil;
import app.browser.main.download.service.PageNavigator;
import app.browser.feature.download.util.PermissionUtil;
import app.ui.dialog.BottomDialog;
import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.eventbus.annotation.Subscribe;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.vs.browser.downloadprovider.settings.DownloadPathSettingActivity;

public class DownloadDialog {
    /**
     * Used for inflation, preferences, permissions and the snackbar; the snackbar only appears
     * when this is an Activity.
     */
    public final Context context;
    public final boolean nightMode;
    /**
     * View fields stay null until buildDownloadDialog runs, so click binding and the path-change
     * handler need that call first.
     */
    public View dialogView;
    public EditText fileNameInput;
    public EditText savePathInput;
    public TextView sizeInfoView;
    public View downloadButton;
    public TextView copyLinkView;
    public BottomDialog dialog;

    /**
     * Request fields are filled by buildDownloadDialog or startDownloadSilently and read by
     * startDownloadTask, which may rewrite fileName.
     */
    public String url;
    public String userAgent;
    public String cookie;
    public String referer;
    public String fileName;
    public String savePath;
    /**
     * Set by startDownloadTask from DownloadUtil.getTargetFile and passed as the request's file
     * name.
     */
    public String targetFile;
    /**
     * Only set when the content length is positive.
     */
    public String sizeText;

    public DownloadDialog(final Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
    }

    /**
     * Dispatches by view identity, so all three views share one listener.
     */
    private void onViewClicked(View v) {
        if (v == savePathInput) {
            // The chosen path comes back through the event handled in onDownloadPathChanged, not
            // through a return value.
            DownloadPathSettingActivity.startForDialog(context, nightMode, true);
        } else if (v == downloadButton) {
            // The built-in download is skipped when a third-party downloader takes the URL
            boolean hasPermission = false;
            if (DownloadPreferences.getInstance().isUseThirdDownloader() && PermissionUtil.hasStoragePermission(context)) {
                hasPermission = PermissionUtil.hasUrlPermission(context, url);
            }
            if (!hasPermission) {
                // Reads the possibly edited name from the input, so edits made in the dialog reach
                // the request.
                refreshSavePath();
            }
            // Dismissal also unsubscribes this instance through onDialogDismissed.
            dialog.dismiss();
        } else if (v == copyLinkView) {
            ClipboardUtils.copyToClipboard(context, url, true);
        }
    }

    private void onSnackbarActionClick(Activity activity, View v) {
        PageNavigator.openDownloadPage(activity, 0, nightMode);
    }

    /**
     * Takes the save path from preferences rather than from the path field, and the name from the
     * text field. Any exception, including one from enqueueing, is only printed, so the dialog
     * still closes.
     */
    public final void refreshSavePath() {
        try {
            savePath = DownloadPreferences.getInstance().getDownloadPath();
            fileName = fileNameInput.getText().toString();
            startDownloadTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after the views are looked up in buildDownloadDialog, or the setters hit null
     * fields.
     */
    public final void bindClickListeners() {
        View.OnClickListener clickListener = this::onViewClicked;
        savePathInput.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        copyLinkView.setOnClickListener(clickListener);
    }

    public final void showAddTaskSnackbar() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Skipped for a finishing activity or when download tips are turned off in
            // preferences.
            if (!activity.isFinishing() && DownloadPreferences.getInstance().isDownloadTipsEnabled()) {
                View view = activity.findViewById(ViewIds.snack_bar_anchor_stub);
                Snackbar snackbar = Snackbar.make(view, StringIds.download_hint_add_task, Snackbar.LENGTH_SHORT);
                // The action opens the download page with 0 as its second argument.
                snackbar.setAction(StringIds.download_hint_click_view, v -> {
                    onSnackbarActionClick(activity, v);
                });
                snackbar.show();
            }
        }
    }

    /**
     * Exceptions from either path are caught and printed, so a failed dialog or enqueue never
     * reaches the caller.
     */
    public void showDownloadDialog(String url, String userAgent, String cookie, String contentDisposition,
                                   String mimeType, long contentLength, String referer, String fileName) {
        try {
            if (DownloadPreferences.getInstance().isAskNewTask()) {
                buildDownloadDialog(url, userAgent, cookie, contentDisposition, mimeType, contentLength, referer, fileName);
            } else{
                startDownloadSilently(url, userAgent, cookie, contentDisposition, mimeType, contentLength, referer, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void buildDownloadDialog(String url, String userAgent, String cookie, String contentDisposition,
            String mimeType, long contentLength, String referer, String fileName) {
        try {
            // Inflated with no parent; the BottomDialog created below hosts it.
            dialogView = LayoutInflater.from(context).inflate(LayoutIds.view_web_download, null);
            fileNameInput = dialogView.findViewById(ViewIds.filename);
            savePathInput = dialogView.findViewById(ViewIds.savepath);
            sizeInfoView = dialogView.findViewById(ViewIds.size_info);
            downloadButton = dialogView.findViewById(ViewIds.download);
            copyLinkView = dialogView.findViewById(ViewIds.download_copy_link);
            if (nightMode) {
                dialogView.setBackgroundResource(DrawableResIds.bg_bottom_dialog_shape_night);

                int defaultTextColor = ContextCompat.getColor(context, ColorResIds.default_text_color_night);
                fileNameInput.setTextColor(defaultTextColor);
                savePathInput.setTextColor(defaultTextColor);
                copyLinkView.setTextColor(defaultTextColor);
                TextView fileNameHintView = dialogView.findViewById(ViewIds.hint_download_filename);
                TextView savePathHintView = dialogView.findViewById(ViewIds.hint_download_savepath);
                fileNameHintView.setTextColor(defaultTextColor);
                savePathHintView.setTextColor(defaultTextColor);
            }
            // With read-only storage the path field cannot be clicked to open the path settings.
            if (StorageUtils.isStorageReadOnly()) {
                savePathInput.setEnabled(false);
            }
            dialog = new BottomDialog(context, StyleIds.BottomViewTheme_Default, dialogView);
            bindClickListeners();
            // Subscribes so onDownloadPathChanged gets path events; onDialogDismissed undoes this
            // through the listener set after show.
            MainThreadNotifier.getInstance().register(this);

            this.url = url;
            this.userAgent = userAgent;
            this.cookie = cookie;
            this.referer = referer;

            // A missing name is derived from the URL, Content-Disposition and MIME type.
            if (TextUtils.isEmpty(fileName)) {
                fileName = DownloadUtil.guessFileName(url, contentDisposition, mimeType);
            }
            this.fileName = fileName;
            savePath = DownloadPreferences.getInstance().getDownloadPath();

            // A size of 0 or less leaves the size view as the layout sets it.
            if (contentLength > 0) {
                sizeText = FileSizeFormatter.formatFileSize(context, contentLength);
                sizeInfoView.setVisibility(View.VISIBLE);
                sizeInfoView.setText(context.getString(StringIds.download_size) + sizeText);

            }
            fileNameInput.setText(fileName);
            savePathInput.setText(savePath);
            dialog.show();
            dialog.setOnDismissListener(this::onDialogDismissed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same field setup as buildDownloadDialog but without views, so the given or guessed name is
     * used as is.
     */
    public final void startDownloadSilently(String url, String userAgent, String cookie, String contentDisposition,
                                   String mimeType, long contentLength, String referer, String fileName) {
        this.url = url;
        this.userAgent = userAgent;
        this.cookie = cookie;
        this.referer = referer;

        if (TextUtils.isEmpty(fileName)) {
            fileName = DownloadUtil.guessFileName(url, contentDisposition, mimeType);
        }
        this.fileName = fileName;
        savePath = DownloadPreferences.getInstance().getDownloadPath();
        boolean hasPermission = false;
        // Same third-party check as the dialog's download button; when it passes, nothing is
        // enqueued here.
        if (DownloadPreferences.getInstance().isUseThirdDownloader() && PermissionUtil.hasStoragePermission(context)) {
            hasPermission = PermissionUtil.hasUrlPermission(context, url);
        }
        if (!hasPermission) {
            startDownloadTask();
        }
    }

    @Subscribe
    public void onDownloadPathChanged(ResultWrapper event) {
        // Only events with code 1027 are handled; both the field and the shown text are updated so
        // they agree with preferences.
        if (event.getCode() == 1027) {
            savePath = DownloadPreferences.getInstance().getDownloadPath();
            savePathInput.setText(savePath);
        }
    }

    private void onDialogDismissed(DialogInterface d) {
        MainThreadNotifier.getInstance().unregister(this);
    }

    /**
     * Needs a non-null fileName. The check is case-sensitive: "clip.m3u8" becomes "clip.mp4" with
     * the M3U8 flag set, while "CLIP.M3U8" keeps its name and the flag stays false.
     */
    public final void startDownloadTask() {
        // Playlist downloads are saved as a single .mp4 file
        boolean isM3u8Task = fileName.endsWith(".m3u8") || fileName.endsWith(".m3u");
        if (isM3u8Task) {
            fileName = PathUtils.removeFileExtension(fileName) + ".mp4";
        }
        // Built from the save path and the possibly renamed file; the request carries it as its
        // file name next to the bare save path.
        targetFile = DownloadUtil.getTargetFile(savePath, fileName);
        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        request.setM3u8(isM3u8Task);
        request.setFileName(targetFile);
        request.setSavePath(savePath);
        request.setUserAgent(userAgent);
        request.setCookie(cookie);
        request.setReferer(referer);
        // The snackbar shows only after enqueue returns; if enqueue throws, it is skipped.
        DownloadManager.getInstance().enqueue(request);
        showAddTaskSnackbar();
    }

}
