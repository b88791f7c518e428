/*
 * Represents one segment by its absolute URL, resolved once in the constructor against the
 * playlist's base URL, and derives the local file name that saveSegments reads back.
 */
package app.download.hls;

import android.text.TextUtils;

public class HlsSegment {

    public String url;
    public String fileName;

    public HlsSegment(String baseUrl, String url ,float seconds) {
        this.url = resolveUrl(baseUrl, url);
    }

    public void setDuration(long duration){

    }

    /**
     * Computed once and cached: the last path part without its query, prefixed with
     * url.hashCode(). For example, ".../a/1.ts?t=2" gives the hash followed by "1.ts", so
     * same-named files from different URLs differ unless their hashes collide. Stays null when the
     * URL's last slash is not after its first character.
     */
    public String getFileName() {
        if (TextUtils.isEmpty(fileName) && url != null) {
            int index = url.lastIndexOf('/');
            if (index > 0) {
                fileName = url.substring(index + 1);

                index = fileName.indexOf('?');
                if (index > 0) {
                    fileName = fileName.substring(0, index);
                }
                fileName = url.hashCode() + fileName;
            }
        }
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Absolute URLs pass through, and "//" URLs get the base's scheme, "https:" or "http:".
     * Everything else is joined by HlsParser.resolveUrl.
     */
    public final String resolveUrl(String base, String relative) {
        if (relative == null) {
            return null;
        }
        if (relative.startsWith("http")) {
            return relative;
        }
        if (relative.startsWith("//")) {
            return (base != null && base.regionMatches(true, 0, "https:", 0, 6) ? "https:" : "http:") + relative;
        }
        return HlsParser.resolveUrl(base, relative);
    }

}
