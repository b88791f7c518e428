/*
 * Wraps one DownloadInfo as a list row of view type 1, distinct from the section title rows of
 * type 0.
 */
package app.browser.download.edit;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnevia.tools.downloader.db.DownloadInfo;

public class DownloadItem implements MultiItemEntity {
    public DownloadInfo downloadInfo;

    public DownloadItem(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public DownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }
}
