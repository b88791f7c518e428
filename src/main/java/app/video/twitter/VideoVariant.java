/*
 * Holds one video variant of a tweet and maps its bitrate to a quality label, ordering variants by
 * bitrate so sorted lists run from lowest to highest.
 */
package app.video.twitter;

/**
 * Twitter 单个媒体变体的元数据与清晰度标签映射（码率 -> 720P/540P/...）。
 */
public class VideoVariant implements Comparable<VideoVariant> {
    public int bitrate;
    // label such as 720P/480P
    public String quality;
    // MIME type.
    public String contentType;
    // video address.
    public String url;

    /**
     * Upper bounds are inclusive: 832000 gives "360P", 832001 gives "480P", and anything above
     * 2176000 gives "720P".
     */
    public static String qualityLabel(int v) {
        if (v <= 256000) {
            return "240P";
        } else if (v <= 632000) {
            return "320P";
        } else if (v <= 832000) {
            return "360P";
        } else if (v <= 950000) {
            return "480P";
        } else if (v <= 2176000) {
            return "540P";
        }
        return "720P";
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setContentType(String mime) {
        this.contentType = mime;
    }

    @Override
    public int compareTo(VideoVariant another) {
        // A null argument compares equal instead of throwing.
        if (another != null) {
            return bitrate - another.bitrate;
        }

        return 0;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBitrate(int v) {
        bitrate = v;
        // Setting the bitrate also refreshes the label, keeping quality in step with bitrate.
        quality = qualityLabel(v);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String v) {
        url = v;
    }

    public String getQuality() {
        return quality;
    }
}
