/*
 * Describes one found resource. Page, type, URL and extension are fixed at construction. MIME
 * type, size, Content-Disposition and suggested name can be filled in later through setters.
 * isAudio decides from the MIME type first and the extension second.
 */
package app.sniffer;

import java.util.Locale;

/**
 * A media resource the sniffer found on a page; the probe adds its size, Content-Disposition and
 * suggested file name.
 */
public class SniffedMedia {
    private final String pageUrl;
    private final String pageTitle;
    private final int type;
    private final String url;
    /**
     * Not final, unlike the other constructor values, so setMimeType can replace the type given at
     * construction.
     */
    private String mimeType;
    private final String extension;
    /**
     * Stays 0 until setSize is called, so an unset size cannot be told apart from a size of 0.
     */
    private long size;
    private String contentDisposition;
    private String suggestedName;

    public SniffedMedia(String pageUrl, String pageTitle, int type, String url, String mimeType, String extension) {
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.type = type;
        this.url = url;
        this.mimeType = mimeType;
        this.extension = extension;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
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

    public String getContentDisposition() {
        return contentDisposition;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public String getSuggestedName() {
        return suggestedName;
    }

    public void setSuggestedName(String suggestedName) {
        this.suggestedName = suggestedName;
    }

    /** Audio by MIME type, or by an audio extension. */
    public boolean isAudio() {
        // The check ignores case, so "Audio/MPEG" counts. A non-audio MIME type such as video/mp4
        // does not stop the extension check, so an m4a extension still gives true.
        if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("audio/")) {
            return true;
        }
        // A null extension becomes empty and matches nothing; "MP3" matches once lowered.
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        return ext.equals("mp3") || ext.equals("aac") || ext.equals("wav") || ext.equals("ogg")
                || ext.equals("ape") || ext.equals("m4a") || ext.equals("flac");
    }
}
