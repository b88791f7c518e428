/*
 * Holds one download's persisted state: request data (url, headers, save location), status,
 * deleted flag, and progress counters for both plain and segmented (isM3u8) downloads. Progress is
 * derived rather than stored. getCurrentBytes sums per-thread progress when a thread list is
 * present, capped at totalBytes, and getProgress turns that count or the segment counts into a
 * percentage. The nested converter stores the thread list as a JSON string column with fastjson
 * and maps null or empty to null in both directions. The counters that worker threads increment
 * are synchronized; the plain setters are not.
 */
package com.calnevia.tools.downloader.db;

import app.util.io.FileUtils;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

@Keep
public class DownloadInfo {
    private Long id;
    private String url;
    private String fileName;
    private String savePath;
    private String cookie;
    private String userAgent;
    private String referer;
    private String mimeType;
    private int allowNetworkType;
    private String tag;
    private long totalBytes;
    private long currentBytes;
    private long speed;
    private int status;
    private long createDate;
    private int retryCount;
    private boolean deleted;
    /**
     * Defaults to true only for the no-argument constructor; the full constructor takes its value
     * from the caller.
     */
    private boolean notify = true;
    private boolean isM3u8;
    private int totalTs;
    private int finishedTs;
    private int threadCount;
    /**
     * When non-null, getCurrentBytes sums these entries and ignores currentBytes.
     */
    private List<DownloadThreadInfo> threadInfos;
    private String extra1;
    private String extra2;
    private String extra3;
    /**
     * Not set by the full constructor, so it starts as false there.
     */
    private boolean selected;

    public DownloadInfo() {

    }

    /**
     * The arguments follow the field order, with selected left out.
     */
    public DownloadInfo(final Long id, final String url, final String fileName, final String savePath,
                        final String cookie, final String userAgent, final String referer, final String mimeType,
                        final int allowNetworkType, final String tag, final long totalBytes, final long currentBytes,
                        final long speed, final int status, final long createDate, final int retryCount,
                        final boolean deleted, final boolean notify, final boolean isM3u8,
                        final int totalTs, final int finishedTs, final int threadCount, final List<DownloadThreadInfo> threadInfos
            , final String extra1, final String extra2, final String extra3) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.savePath = savePath;
        this.cookie = cookie;
        this.userAgent = userAgent;
        this.referer = referer;
        this.mimeType = mimeType;
        this.allowNetworkType = allowNetworkType;
        this.tag = tag;
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
        this.speed = speed;
        this.status = status;
        this.createDate = createDate;
        this.retryCount = retryCount;
        this.deleted = deleted;
        this.notify = notify;

        this.isM3u8 = isM3u8;
        this.totalTs = totalTs;
        this.finishedTs = finishedTs;
        this.threadCount = threadCount;

        this.threadInfos = threadInfos;

        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    public int getAllowNetworkType() {
        return allowNetworkType;
    }

    public String getCookie() {
        return cookie;
    }

    public long getCreateDate() {
        return createDate;
    }

    /**
     * For example, thread progresses of 300 and 500 with totalBytes 700 sum to 800, which is
     * capped to 700. Because of the cap, a totalBytes of 0 makes this return 0 for any positive
     * count.
     */
    public long getCurrentBytes() {
        List<DownloadThreadInfo> threadInfos = this.threadInfos;
        long bytes;
        if (threadInfos != null) {
            bytes = 0;
            for (DownloadThreadInfo threadInfo : threadInfos) {
                bytes += threadInfo.getProgress();
            }
        } else {
            bytes = currentBytes;
        }

        if (bytes > totalBytes) {
            return totalBytes;
        }

        return bytes;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFinishedTs() {
        return finishedTs;
    }

    /**
     * Plain concatenation with no separator added, so savePath must end with one: "dir/" + "a.bin"
     * gives "dir/a.bin".
     */
    public String getFullSaveFilePath() {
        return savePath + fileName;
    }

    public Long getId() {
        return id;
    }

    /**
     * Narrows the id to int, which truncates ids above Integer.MAX_VALUE. A null id gives -1.
     * DownloadService puts this value into its "id" broadcast extras.
     */
    public int getIdIntValue() {
        if (null != id) {
            return id.intValue();
        }
        return -1;
    }

    public boolean getIsM3u8() {
        return isM3u8;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean getNotify() {
        return notify;
    }

    /**
     * Integer division truncates the result: 3 of 8 segments gives 300/8 = 37, and 250 of 1000
     * bytes gives 25. A zero or negative total returns 0 instead of dividing.
     */
    public int getProgress() {
        if (isM3u8) {
            if (totalTs > 0) {
                return finishedTs * 100 / totalTs;
            }
            return 0;
        } else {
            if (totalBytes > 0) {
                return (int) (getCurrentBytes() * 100 / totalBytes);
            }
            return 0;
        }
    }

    public String getReferer() {
        return referer;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public List<DownloadThreadInfo> getThreadInfos() {
        return threadInfos;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getTotalTs() {
        return totalTs;
    }

    /**
     * Segmented downloads get a hidden sibling folder built from savePath, a dot, the name as
     * returned by FileUtils.stripExtension, and a trailing slash. Plain downloads get an empty
     * string.
     */
    public String getTsSavePath() {
        if (isM3u8) {
            return savePath + "." + FileUtils.stripExtension(fileName) + "/";
        }
        return "";
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Synchronized so that worker threads adding bytes at the same time do not lose updates.
     * setCurrentBytes is not synchronized.
     */
    public synchronized void increaseCurrentBytes(long bytesRead) {
        currentBytes = currentBytes + bytesRead;
    }

    /**
     * Synchronized for the same reason, for concurrent segment completions.
     */
    public synchronized void increaseFinishedTs() {
        finishedTs = finishedTs + 1;
    }

    /**
     * Unlike the two counters above, this increment is not synchronized.
     */
    public void increaseRetryCount() {
        this.retryCount = retryCount + 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAllowNetworkType(final int allowNetworkType) {
        this.allowNetworkType = allowNetworkType;
    }

    public void setCookie(final String cookie) {
        this.cookie = cookie;
    }

    public void setCreateDate(final long createDate) {
        this.createDate = createDate;
    }

    /**
     * Has no effect on getCurrentBytes while threadInfos is non-null.
     */
    public void setCurrentBytes(final long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setDeleted(final boolean isDeleted) {
        this.deleted = isDeleted;
    }

    public void setExtra1(final String extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(final String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(final String extra3) {
        this.extra3 = extra3;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setFinishedTs(final int finishedTs) {
        this.finishedTs = finishedTs;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setIsM3u8(final boolean m3u8) {
        isM3u8 = m3u8;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    public void setNotify(final boolean notify) {
        this.notify = notify;
    }

    public void setReferer(final String referer) {
        this.referer = referer;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSavePath(final String savePath) {
        this.savePath = savePath;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public void setSpeed(final long speed) {
        this.speed = speed;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public void setThreadCount(final int threadCount) {
        this.threadCount = threadCount;
    }

    public void setThreadInfos(List<DownloadThreadInfo> threadInfos) {
        this.threadInfos = threadInfos;
    }

    public void setTotalBytes(final long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTotalTs(final int totalTs) {
        this.totalTs = totalTs;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String toString() {
        // Only the file name and url are included; cookie and the other header fields are left
        // out.
        return "fileName=" + fileName + " " + "url=" + url;
    }

    /**
     * A greenDAO property converter that maps the thread list to a single string column.
     */
    public static class DownloadThreadInfoConverter implements PropertyConverter<List<DownloadThreadInfo>, String> {
        @Override
        public List<DownloadThreadInfo> convertToEntityProperty(final String databaseValue) {
            if (!TextUtils.isEmpty(databaseValue)) {
                try {
                    return JSON.parseArray(databaseValue, DownloadThreadInfo.class);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public String convertToDatabaseValue(List<DownloadThreadInfo> entityProperty) {
            try {
                if (entityProperty != null && !entityProperty.isEmpty()) {
                    return JSON.toJSONString(entityProperty);
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

}
