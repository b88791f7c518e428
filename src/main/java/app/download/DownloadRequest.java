package app.download;

import com.calnevia.tools.downloader.db.DownloadInfo;

public class DownloadRequest {
    public String url;

    public boolean isM3u8;

    /**
     * Stays -1 unless the field is assigned directly, since no setter changes it.
     */
    public int allowNetworkType = -1;

    public String savePath;

    public String fileName;

    public String userAgent;

    public String cookie;

    public String referer;

    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequest setM3u8(boolean m3u8) {
        isM3u8 = m3u8;
        return this;
    }

    public DownloadRequest setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    public DownloadRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public DownloadRequest setSavePath(String savePath) {
        // The file path is savePath + fileName, so the folder must end with a separator.
        this.savePath = savePath == null || savePath.endsWith("/") ? savePath : savePath + "/";
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    /**
     * Builds a new DownloadInfo on each call and leaves the request itself unchanged.
     */
    public DownloadInfo toDownloadInfo() {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(this.url);
        info.setIsM3u8(this.isM3u8);
        info.setFileName(this.fileName);
        info.setSavePath(this.savePath);
        info.setUserAgent(this.userAgent);
        info.setCookie(this.cookie);
        info.setReferer(this.referer);
        info.setAllowNetworkType(this.allowNetworkType);
        // Creation time in milliseconds; repository queries sort newest first by this value.
        info.setCreateDate(System.currentTimeMillis());
        info.setStatus(190);
        return info;
    }
}
