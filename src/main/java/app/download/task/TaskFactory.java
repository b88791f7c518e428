/*
 * Picks M3u8DownloadTask for downloads flagged as M3U8, otherwise NormalTask.
 */
package app.download.task;

import android.content.Context;

import com.calnevia.tools.downloader.db.DownloadInfo;

public class TaskFactory {
    public static DownloadTask create(Context context, DownloadInfo info) {
        return info.getIsM3u8()
                ? new M3u8DownloadTask(context, info)
                : new NormalTask(context, info);
    }
}
