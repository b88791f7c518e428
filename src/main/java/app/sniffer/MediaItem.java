/*
 * Holds eight string fields describing one found video. Items are ordered by a number parsed from
 * the resolution, largest first, so sorting a list puts the highest value at index 0. A resolution
 * that yields no number counts as 0 and sorts last.
 */
package app.sniffer;

import android.text.TextUtils;

/**
 * One video (or one quality of it) that a page's script or a playlist reported. Sorted by
 * resolution, highest first.
 */
public class MediaItem implements Comparable<MediaItem> {
    private String source;
    private String title;
    private String type;
    private String url;
    private String imageUrl;
    private String duration;
    private String fileSize;
    private String resolution;

    public MediaItem() {
    }

    /**
     * Copies all eight fields; strings are immutable, so changing the copy leaves the other item
     * as it was.
     */
    public MediaItem(MediaItem other) {
        source = other.source;
        title = other.title;
        type = other.type;
        url = other.url;
        imageUrl = other.imageUrl;
        duration = other.duration;
        fileSize = other.fileSize;
        resolution = other.resolution;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean isHttpUrl() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The leading number of the resolution, the height of a WxH one ("720P" -> 720, "1280x720" -> 720); 0 if none. */
    static int resolutionValue(String resolution) {
        if (TextUtils.isEmpty(resolution)) {
            return 0;
        }
        // Drops everything through the first lowercase x; with none, indexOf gives -1 and the
        // whole string is kept. "1080P" gives 1080, "1280X720" gives 1280 because only a lowercase
        // x splits, and "p720" gives 0 because parsing stops at the first non-digit.
        resolution = resolution.substring(resolution.indexOf('x') + 1);
        int value = 0;
        for (int i = 0; i < resolution.length() && Character.isDigit(resolution.charAt(i)); i++) {
            // A long run of digits overflows int without any error.
            value = value * 10 + (resolution.charAt(i) - '0');
        }
        return value;
    }

    @Override
    public int compareTo(MediaItem other) {
        // The arguments are swapped to sort in descending order. Equal values compare as 0, so a
        // stable sort such as Collections.sort keeps their found order.
        return Integer.compare(resolutionValue(other.resolution), resolutionValue(resolution));
    }
}
