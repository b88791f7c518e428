package app.browser.core.web.impl.features.sniffer.page;

import app.video.parser.PlaylistParser;

import android.text.TextUtils;

/**
 * Hands pages whose URL names a video playlist to the playlist parser, which fills the quality
 * lists the page's video panel reads.
 */
public class PageRecorder {

    public static boolean shouldRecord(String url) {
        return !TextUtils.isEmpty(PlaylistParser.extractPlaylistPath(url));
    }

    public static void record(String title, String url) {
        PlaylistParser.loadPlaylist(title, url);
    }
}
