/*
 * Gives DownloadNotifier this module's notification layout, small icon, channel label, tap intent
 * and per-download contents. updateRemoteViews sets the file-type icon and title from the file
 * name, an info line of current and total size, and a state line picked by the status flag. Queued
 * and paused write a fixed string, running writes the speed, finished writes success and shows
 * only the total, and failed writes the error string. Any other flag leaves the state line as it
 * was.
 */
package app.browser.download.notification;

import app.browser.feature.download.util.DownloadUtil;
import app.browser.feature.download.Ids;
import app.browser.feature.download.Layouts;
import app.browser.feature.download.Mipmaps;
import app.browser.feature.download.Strings;
import app.download.DownloadStatus;
import app.download.IntentActions;
import app.download.notification.DownloadNotifier;
import app.util.FileSizeFormatter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calnevia.tools.downloader.db.DownloadInfo;

public class DownloadNotification extends DownloadNotifier {
    @Override
    public int getLayoutId() {
        return Layouts.download_success_notification;
    }

    @Override
    public int getSmallIcon() {
        return Mipmaps.download_start;
    }

    public DownloadNotification(Context context) {
        super(context, context.getString(Strings.download_manager));
    }

    @Override
    public PendingIntent createContentIntent() {
        Intent intent = new Intent(IntentActions.notificationAction(this.context));
        // NEW_TASK is required because this PendingIntent starts an activity from outside any
        // activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // refresh its intent. FLAG_IMMUTABLE stops the receiver from changing it.
        return PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void updateRemoteViews(RemoteViews views, DownloadInfo info) {
        int resId;
        int textId;
        views.setImageViewResource(Ids.icon, DownloadUtil.getFileIcon(info.getFileName()));
        views.setTextViewText(Ids.title, info.getFileName());
        String formatFileSize = FileSizeFormatter.formatFileSize(this.context, info.getCurrentBytes());
        String formatFileSize2 = FileSizeFormatter.formatFileSize(this.context, info.getTotalBytes());
        // The info line reads current size, a slash, then total size, both formatted by
        // FileSizeFormatter.
        views.setTextViewText(Ids.info, formatFileSize + "/" + formatFileSize2);
        // 1 queued, 2 running, 4 paused, 8 finished, 16 failed
        int statusToFlag = DownloadStatus.statusToFlag(info.getStatus());
        // Queued and paused only set resId and textId and share the final setTextViewText. Every
        // other handled flag writes its text and returns early.
        if (statusToFlag != 1) {
            if (statusToFlag != 2) {
                if (statusToFlag != 4) {
                    if (statusToFlag != 8) {
                        if (statusToFlag == 16) {
                            views.setTextViewText(Ids.state, this.context.getString(Strings.download_error));
                            return;
                        }
                        // Unlisted flags change nothing further, so the state line keeps its
                        // previous text.
                        return;
                    }
                    views.setTextViewText(Ids.state, this.context.getString(Strings.download_success));
                    // On success the info line is replaced by the total size alone.
                    views.setTextViewText(Ids.info, formatFileSize2);
                    return;
                }
                resId = Ids.state;
                textId = Strings.download_paused;
            } else {
                String formatFileSize3 = FileSizeFormatter.formatFileSize(this.context, info.getSpeed());
                // Running shows the speed formatted as a size with "/s" appended.
                views.setTextViewText(Ids.state, String.format("%s/s", new Object[]{formatFileSize3}));
                return;
            }
        } else {
            resId = Ids.state;
            textId = Strings.download_queued;
        }
        // Reached only for queued and paused.
        views.setTextViewText(resId, this.context.getString(textId));
    }
}
