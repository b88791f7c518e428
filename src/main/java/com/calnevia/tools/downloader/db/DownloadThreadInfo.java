/*
 * Holds one byte range's bounds and a running byte count. Only the count is synchronized, so it
 * can be added to and read from different threads.
 */
package com.calnevia.tools.downloader.db;

/**
 * One byte range of a download, stored as JSON in DownloadInfo.threadInfos. progress counts the
 * bytes written from start.
 */
public class DownloadThreadInfo {
    private long start;
    private long end;
    private boolean last;
    private long progress;

    public DownloadThreadInfo() {
    }

    public DownloadThreadInfo(long start, long end, boolean last) {
        this.start = start;
        this.end = end;
        this.last = last;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public synchronized long getProgress() {
        return progress;
    }

    public synchronized void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Synchronized so concurrent additions are not lost: adding 200 and then 300 from 0 gives 500,
     * and a range starting at 1000 has then written bytes 1000 through 1499.
     */
    public synchronized void increaseProgress(long bytes) {
        progress += bytes;
    }
}
