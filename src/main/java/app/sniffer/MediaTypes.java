package app.sniffer;

import java.util.Locale;

/**
 * The media type checks the sniffer uses, on top of the app's extension and MIME lists.
 */
public class MediaTypes extends app.util.MediaTypes {

    /** True for youtube.com (any subdomain) and youtu.be pages, which the sniffer leaves alone. */
    public static boolean isYoutubeUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = android.net.Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com");
    }

    /** The lower-case extension of the URL's last path segment ("" when it has none); query and fragment are ignored. */
    public static String getFileExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        path = path.substring(path.lastIndexOf('/') + 1);
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** True for HLS playlists (m3u8, m3u). */
    public static boolean isPlaylistExtension(String ext) {
        return isM3u8(ext);
    }
}
