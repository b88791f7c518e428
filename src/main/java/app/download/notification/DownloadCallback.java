/*
 * Lets download tasks show or remove progress for one DownloadInfo.
 */
package app.download.notification;

import com.calnevia.tools.downloader.db.DownloadInfo;

/**
 * 下载进度回调接口
 */
public interface DownloadCallback {
    void show(DownloadInfo info);
    void cancel(DownloadInfo info);
}
