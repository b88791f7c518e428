/*
 * Builds a quality list for a video page. loadPlaylist takes the path after
 * SnifferRegistry.encodedVideoPath, skips URLs already cached or paths already registered,
 * registers the path, and hands a task to MainThread.execute. That task fetches info JSON from
 * encodedPlayerUrl plus the path, and parseInfoJson takes the title, duration, poster and the
 * first "auto" stream URL from it. parseMasterPlaylist then downloads that playlist with a
 * blocking call, builds one MediaItem per distinct quality, sorts them and stores them in
 * SnifferRegistry under the page URL. Every step logs exceptions and gives up quietly.
 */
package app.video.parser;

import app.sniffer.MediaItem;
import app.sniffer.SnifferRegistry;
import app.http.HttpClient;
import app.util.IoUtils;
import app.util.MainThread;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses master/info playlists and populates SnifferRegistry quality map.
 */
public class PlaylistParser {

    /**
     * Prefers the "360" entry. Otherwise it takes the first non-empty value in key order, and
     * returns "" when there are no posters or none have a value.
     */
    public static String pickPosterUrl(JSONObject posters) {
        try {
            if (posters == null) return "";
            String ret = posters.optString("360");
            if (!TextUtils.isEmpty(ret)) return ret;
            Iterator<String> keys = posters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ret = posters.optString(key);
                if (!TextUtils.isEmpty(ret)) break;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String extractPlaylistPath(String playlistUrl) {
        String ret = "";
        if (playlistUrl != null) {
            int sIdx = playlistUrl.indexOf(SnifferRegistry.encodedVideoPath);
            // Requires the marker after index 0 and takes text up to "?playlist", or to the end if
            // that is absent. For example "…" + encodedVideoPath + "abc?playlist=1" gives "abc".
            // Without the marker the result is "".
            if (sIdx > 0) {
                int eIdx = playlistUrl.indexOf("?playlist");
                sIdx += SnifferRegistry.encodedVideoPath.length();
                if (eIdx > 0) {
                    ret = playlistUrl.substring(sIdx, eIdx);
                } else {
                    ret = playlistUrl.substring(sIdx);
                }
            }
        }
        return ret;
    }

    public static boolean containsQuality(String quality, ArrayList<MediaItem> items) {
        if (quality == null || items == null) return false;
        for (MediaItem item : items) {
            // Compares with equals, so a null or differently spelled resolution counts as a new
            // quality.
            if (quality.equals(item.getResolution())) return true;
        }
        return false;
    }

    public static boolean isHlsUrl(String url) {
        return url != null && url.contains(SnifferRegistry.encodedHost2);
    }

    /**
     * Takes the text after attr up to the next comma and strips one quote from each end. For
     * example NAME= on 'BANDWIDTH=1,NAME="720p",RESOLUTION=1280x720' gives 720p. An attribute at
     * index 0 or not found gives "".
     */
    public static String extractAttribute(String attr, String line) {
        String ret = "";
        if (attr != null & line != null) {
            try {
                int sIdx = line.indexOf(attr);
                if (sIdx > 0) {
                    ret = line.substring(sIdx + attr.length());
                    int idx = ret.indexOf(',');
                    if (idx >= 0) {
                        ret = ret.substring(0, idx);
                    }
                    if (ret.startsWith("\"")) {
                        ret = ret.substring(1);
                    }
                    if (ret.endsWith("\"")) {
                        ret = ret.substring(0, ret.length() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static void parseMasterPlaylist(String title, String url, String poster, long duration, String masterUrl) {
        BufferedReader reader = null;
        try {
            Request request = new Request.Builder().url(masterUrl).get().build();
            // execute() blocks the calling thread until the response arrives. loadPlaylist calls
            // this only from within the task it passes to MainThread.execute.
            Response response = HttpClient.getInstance().getClient().newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                ArrayList<MediaItem> list = new ArrayList<>();
                reader = new BufferedReader(response.body().charStream());
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.startsWith("#EXT")) continue;
                    // Only stream-info lines are used. The variant URI lines after them are
                    // ignored, because each item's URL comes from the PROGRESSIVE-URI attribute.
                    if (!line.startsWith("#EXT-X-STREAM-INF")) continue;
                    String vUrl = extractAttribute("PROGRESSIVE-URI=", line);
                    if (TextUtils.isEmpty(vUrl)) {
                        continue;
                    }
                    String quality = extractAttribute("NAME=", line);
                    if (TextUtils.isEmpty(quality)) {
                        // Uses NAME as the quality label and falls back to RESOLUTION when NAME is
                        // missing.
                        quality = extractAttribute("RESOLUTION=", line);
                    }
                    boolean exists = containsQuality(quality, list);
                    // The first variant seen for a quality wins, and later variants with the same
                    // label are dropped.
                    if (!exists) {
                        MediaItem item = new MediaItem();
                        item.setUrl(vUrl);
                        item.setResolution(quality);
                        item.setType("");
                        item.setImageUrl(poster);
                        item.setTitle(title);
                        item.setDuration(duration + "");
                        list.add(item);
                    }
                }
                if (!list.isEmpty()) {
                    // Uses MediaItem's natural ordering.
                    Collections.sort(list);
                    // Stored under the page URL, which is the key loadPlaylist checks. An empty
                    // list is not stored, but the path stays registered, so loadPlaylist will not
                    // fetch it again.
                    SnifferRegistry.putPlaylist(url, list);
                }
            } else {
                // Failed responses are closed here. On success the body is released when the
                // reader is closed in finally.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static String pickAutoUrl(JSONObject qualities) {
        try {
            if (qualities != null) {
                // A missing "auto" array makes getJSONArray throw, which gives "". Only the first
                // entry's URL is used.
                JSONArray array = qualities.getJSONArray("auto");
                return array.getJSONObject(0).optString("url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void parseInfoJson(String title, String url, String content) {
        try {
            JSONObject info = new JSONObject(content);
            // Replaces the caller's title with the JSON title, which is "" when that key is
            // missing.
            title = info.optString("title");
            long duration = info.optLong("duration");
            String poster = pickPosterUrl(info.optJSONObject("posters"));
            String masterUrl = pickAutoUrl(info.optJSONObject("qualities"));
            if (!TextUtils.isEmpty(masterUrl)) {
                parseMasterPlaylist(title, url, poster, duration, masterUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadPlaylist(final String title, final String url) {
        ArrayList<MediaItem> playlist = SnifferRegistry.getPlaylist(url);
        // An already built quality list for this URL means there is nothing to do.
        if (playlist != null) return;
        try {
            String path = extractPlaylistPath(url);
            if (TextUtils.isEmpty(path)) return;
            if (SnifferRegistry.isRegisteredUrl(path)) return;
            // The path is registered before the request. Concurrent or later calls for the same
            // path stop at the check above, even if this fetch fails.
            SnifferRegistry.registerUrl(path);
            MainThread.execute(() -> {
                try {
                    String rurl = SnifferRegistry.encodedPlayerUrl + path;
                    Request request = new Request.Builder().url(rurl).get().build();
                    Response response = HttpClient.getInstance().getClient().newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        // string() reads the whole body and closes it.
                        String content = response.body().string();
                        parseInfoJson(title, url, content);
                    } else {
                        response.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
