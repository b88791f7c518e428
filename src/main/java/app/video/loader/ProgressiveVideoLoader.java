/*
 * Recognizes player config and video URLs, fetches a config response once per URL, and turns its
 * request.files.progressive array into a sorted list of media items cached in SnifferRegistry
 * under a tag. fetchIfMissing is the entry point: it skips work when the tag already has a
 * playlist or the URL is already registered, then hands the HTTP body to loadProgressive, which
 * delegates to parseProgressive. pickThumbnail supplies one thumbnail that is set on every item.
 */
package app.video.loader;

import app.sniffer.SnifferRegistry;
import app.sniffer.MediaItem;
import app.http.HttpClient;
import app.http.ResultCallback;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * progressive 视频加载辅助：识别 config 与视频 URL，并解析 progressive 列表写入缓存。
 */
public class ProgressiveVideoLoader {

    /**
     * 解析 progressive 接口返回内容并写入缓存。
     */
    public static void loadProgressive(final String tweetId, final String tag, final String body) {
        parseProgressive(tweetId, tag, body);
    }

    /**
     * 未缓存时拉取 progressive 接口，成功后写入缓存。
     */
    public static void fetchIfMissing(final String tweetId, final String tag, final String url) {
        ArrayList<MediaItem> exists = SnifferRegistry.getPlaylist(tag);
        if (exists != null) {
            return;
        }

        // Registered URLs are skipped even when no playlist exists yet, since registration happens
        // before the response arrives.
        if (SnifferRegistry.isRegisteredUrl(url)) {
            return;
        }

        // 先标记为正在拉取，避免重复请求。
        SnifferRegistry.registerUrl(url);
        // Errors are ignored, so the URL stays registered and later calls for it return early
        // without retrying.
        HttpClient.getInstance().get(url, new ResultCallback() {
            @Override
            public void onSuccess(String body) {
                loadProgressive(tweetId, tag, body);
            }

            @Override
            public void onError(int code, String reason) {
            }
        });
    }

    public static boolean isTwitterConfigUrl(String url) {
        // Both substrings must appear; a null URL gives false.
        return url != null && url.contains(SnifferRegistry.CONFIG_URL_PART) && url.contains("/config?");
    }

    public static boolean isVideoUrl(String url) {
        return url != null && url.contains(SnifferRegistry.VIDEO_URL_PART);
    }

    public static void parseProgressive(String tweetId, String tag, String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The request, files and progressive keys are required; if any is missing the
            // exception is caught below and nothing is cached.
            JSONObject request = jsonObject.getJSONObject("request");
            JSONObject files = request.getJSONObject("files");
            JSONArray progressive = files.getJSONArray("progressive");
            JSONObject video = jsonObject.optJSONObject("video");
            String thumb = pickThumbnail(video);

            int n = progressive.length();
            ArrayList<MediaItem> videos = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                JSONObject item = progressive.getJSONObject(i);
                MediaItem v = new MediaItem();
                // Missing fields become empty strings through optString, and the tweet id becomes
                // the title of each entry.
                v.setUrl(item.optString("url"));
                v.setResolution(item.optString("quality"));
                v.setType(item.optString("mime"));
                v.setImageUrl(thumb);
                v.setTitle(tweetId);
                videos.add(v);
            }
            // An empty progressive array caches nothing, so getPlaylist for the tag still returns
            // null.
            if (!videos.isEmpty()) {
                // The order comes from MediaItem's compareTo.
                Collections.sort(videos);
                SnifferRegistry.putPlaylist(tag, videos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String pickThumbnail(JSONObject video) {
        if (video == null) {
            return "";
        }

        try {
            // A missing thumbs object throws and falls through to the empty result.
            JSONObject thumbs = video.getJSONObject("thumbs");
            String t = thumbs.optString("base");
            if (!TextUtils.isEmpty(t)) {
                return t;
            }

            // 退化：取任意一个非空 thumb。
            Iterator<String> keys = thumbs.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                t = thumbs.optString(k);
                if (!TextUtils.isEmpty(t)) {
                    return t;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
