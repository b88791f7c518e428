/*
 * Builds and refreshes one RemoteViews-based status-bar notification per download, caching each in
 * activeNotifications under the download's integer id. show creates a holder the first time it
 * sees an id, then lets the subclass fill the RemoteViews and reposts the same Notification
 * object. cancel removes the notification and marks the holder, so later show calls for that id do
 * nothing. Subclasses supply the small icon, the layout, the content intent and the view-filling
 * logic. The constructor creates the channel before any notification can be posted.
 */
package app.download.notification;

import androidx.core.app.NotificationCompat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.LongSparseArray;
import android.widget.RemoteViews;

import app.download.IntentActions;

import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.receiver.DownloadReceiver;

/**
 * Responsible for notification management
 */
abstract public class DownloadNotifier implements DownloadCallback {
    public final Context context;
    public final String channelId;
    public final NotificationManager notificationManager;
    public abstract void updateRemoteViews(RemoteViews remoteViews, DownloadInfo downloadInfo);
    public abstract PendingIntent createContentIntent();
    /**
     * The capacity of 3 is only the array's starting size; it grows as more downloads are shown.
     */
    public DownloadNotifier(Context context,String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.activeNotifications = new LongSparseArray<>(3);
        // On API 26 and later a notification posted to a channel that does not exist is not
        // displayed, so the channel is created here, before show can run.
        createChannel();
    }

    public final LongSparseArray<NotificationHolder> activeNotifications;

    public abstract int getSmallIcon();
    public abstract int getLayoutId();

    @Override
    public void show(DownloadInfo downloadInfo) {
        try {
            // Downloads with notify off never get a holder, so for them cancel only asks the
            // manager to cancel.
            if(!downloadInfo.getNotify()){
                return;
            }
            // The Long id is narrowed to int because notification ids and PendingIntent request
            // codes are ints; an id above Integer.MAX_VALUE wraps to a different int.
            final int id = downloadInfo.getId().intValue();
            NotificationHolder holder = activeNotifications.get(id);

            if (holder == null) {
                holder = new NotificationHolder();
                holder.id = id;
                holder.builder = createBuilder();
                holder.remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
                // The Notification is built once around holder.remoteViews, so later
                // updateRemoteViews changes appear on each notify without a rebuild.
                holder.notification = NotificationHolder.build(holder,downloadInfo,createContentIntent(),createReceiverIntent(id),getSmallIcon());
                activeNotifications.put(id, holder);
            } else if (holder.cancelled) {
                return;
            }
            updateRemoteViews(holder.remoteViews, downloadInfo);
            holder.lastUpdated = System.currentTimeMillis();
            notificationManager.notify(holder.id, holder.notification);
        } catch (Exception e) {
            // Failures while building or posting are caught here, so a notification problem does
            // not propagate into the calling download code.
            e.printStackTrace();
        }
    }

    @Override
    public void cancel(DownloadInfo info) {
        try {
            int id = info.getId().intValue();
            // The system cancel runs even when no holder exists for this id.
            notificationManager.cancel(id);
            NotificationHolder holder = activeNotifications.get(id);
            if (holder != null) {
                holder.cancelled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PendingIntent createReceiverIntent(int id) {
        // The delete intent fires when the user clears the notification and carries the id to
        // DownloadReceiver. Using the id as request code keeps one PendingIntent per download, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        Intent intent = new Intent(IntentActions.notificationClearedAction(context));
        intent.setClass(context, DownloadReceiver.class);
        intent.putExtra("id",id);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the fixed literal "file_download", which createBuilder must
            // repeat; the channelId field is only the visible channel name.
            NotificationChannel notificationChannel = new NotificationChannel("file_download", channelId, NotificationManager.IMPORTANCE_DEFAULT);
            // Vibration, lights and sound are all switched off, so frequent progress reposts stay
            // silent.
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.enableLights(false);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public final NotificationCompat.Builder createBuilder() {
        // Builders for releases before O take no channel, so that branch uses the context-only
        // constructor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new NotificationCompat.Builder(context, "file_download")
                : new NotificationCompat.Builder(context);
    }

    public static class NotificationHolder {
        public int id;
        public RemoteViews remoteViews;
        public Notification notification;
        public long lastUpdated;
        public boolean cancelled;
        public NotificationCompat.Builder builder;

        public static Notification build(NotificationHolder holder,DownloadInfo downloadInfo,PendingIntent clickIntent,PendingIntent deleteIntent ,int smallIcon){
            return holder.buildNotification( downloadInfo,clickIntent,deleteIntent,smallIcon);
        }
        public final Notification buildNotification(DownloadInfo downloadInfo,PendingIntent clickIntent,PendingIntent deleteIntent ,int smallIcon) {
            builder.setContent(this.remoteViews);
            // Auto-cancel makes a tap on the notification dismiss it after the content intent
            // fires.
            builder.setAutoCancel(true);
            builder.setContentIntent(clickIntent);
            builder.setDeleteIntent(deleteIntent);
            builder.setTicker(downloadInfo.getFileName());
            builder.setSmallIcon(smallIcon);

            return builder.build();
        }
    }
}
