package app.sniffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Per-URL quality lists of sniffed videos, and the URLs whose lookup has started.
 * The video sites' addresses that the parsers match were not part of the first commit; the
 * markers below match no URL, so those site parsers stay idle.
 */
public class SnifferRegistry {
    public static final String encodedVideoPath = "/unset-video-path/";
    public static final String encodedHost2 = "unset-playlist-host.invalid";
    public static final String encodedPlayerUrl = "http://unset-player.invalid/";
    public static final String CONFIG_URL_PART = "unset-config-host.invalid";
    public static final String VIDEO_URL_PART = "unset-video-host.invalid";
    public static final String MEDIA_API_URL = "http://unset-media-api.invalid/";

    private static final HashMap<String, ArrayList<MediaItem>> playlists = new HashMap<>();
    private static final HashSet<String> registered = new HashSet<>();

    public static synchronized ArrayList<MediaItem> getPlaylist(String url) {
        return playlists.get(url);
    }

    public static synchronized void putPlaylist(String url, ArrayList<MediaItem> list) {
        playlists.put(url, list);
    }

    public static synchronized boolean isRegisteredUrl(String url) {
        return registered.contains(url);
    }

    public static synchronized void registerUrl(String url) {
        registered.add(url);
    }
}
