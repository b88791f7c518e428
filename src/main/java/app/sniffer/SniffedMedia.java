package app.sniffer;

import java.util.Locale;

/**
 * A media resource the sniffer found on a page. getTitle() holds the page's URL (sent as Referer),
 * getPageUrl() the page's title, getReferer() the suggested file name once the probe has run.
 */
public class SniffedMedia {
    private final String title;
    private final String pageUrl;
    private final int type;
    private final String url;
    private String mimeType;
    private final String extension;
    private long size;
    private String fileName;
    private String referer;

    public SniffedMedia(String title, String pageUrl, int type, String url, String mimeType, String extension) {
        this.title = title;
        this.pageUrl = pageUrl;
        this.type = type;
        this.url = url;
        this.mimeType = mimeType;
        this.extension = extension;
    }

    public String getTitle() {
        return title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /** Audio by MIME type, or by an audio extension. */
    public boolean isAudio() {
        if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("audio/")) {
            return true;
        }
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        return ext.equals("mp3") || ext.equals("aac") || ext.equals("wav") || ext.equals("ogg")
                || ext.equals("ape") || ext.equals("m4a") || ext.equals("flac");
    }
}
