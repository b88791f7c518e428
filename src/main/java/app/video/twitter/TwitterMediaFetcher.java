/*
 * Looks up a tweet's media through SnifferRegistry.MEDIA_API_URL, turns the video variants of its
 * first media entry into one MediaItem per bitrate, caches that list under the task's source and
 * posts it with code 1283 through MainThreadNotifier. fetchTweetMedia reads the cache or makes the
 * request, parseVariants turns the JSON array into VideoVariant objects, and applyVariants sorts,
 * filters, caches and posts them. A cache hit posts the stored list at once without any request.
 */
package app.video.twitter;

import app.sniffer.SnifferRegistry;
import app.sniffer.MediaItem;
import app.core.res.BrowserCore;
import app.browser.feature.download.util.DownloadUtil;
import app.http.HttpClient;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Twitter 媒体拉取：解析 extended_entities，
 * 把视频变体写入缓存并通过事件中心发送结果。
 */
public class TwitterMediaFetcher {

    public static void fetchTweetMedia(MediaItem task) {
        ArrayList<MediaItem> cached = SnifferRegistry.getPlaylist(task.getSource());
        if (cached != null) {
            MainThreadNotifier.getInstance().post(new ResultWrapper(
                    1283,
                    cached));
            return;
        }

        try {
            String url = SnifferRegistry.MEDIA_API_URL + task.getSource();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("authorization", "Bearer <YOUR_BEARER_TOKEN>")
                    .addHeader("User-Agent", BrowserCore.getInstance().getWebSettings().getUserAgent())
                    .build();
            // execute() is OkHttp's blocking call, so fetchTweetMedia must run off the main
            // thread.
            Response response = HttpClient.getInstance().getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                JSONObject extendedEntities;
                // Tweets without their own extended_entities fall back to those of the quoted
                // tweet; if that is missing too, the outer catch ends the call with nothing
                // posted.
                try {
                    extendedEntities = jsonObject.getJSONObject("extended_entities");
                } catch (Exception e) {
                    // 否则从 quoted_status 中取。
                    JSONObject quotedStatus = jsonObject.getJSONObject("quoted_status");
                    extendedEntities = quotedStatus.getJSONObject("extended_entities");
                }

                JSONArray media = extendedEntities.getJSONArray("media");
                if (media.length() > 0) {
                    // Only the first media entry is used; any others are ignored.
                    JSONObject media1 = media.getJSONObject(0);
                    // getString throws when the key is absent, so the media_url fallback only runs
                    // when media_url_https is present but empty.
                    String imgUrl = media1.getString("media_url_https");
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUrl = media1.getString("media_url");
                    }
                    if (!TextUtils.isEmpty(imgUrl)) {
                        task.setImageUrl(imgUrl);
                    }

                    JSONObject videoInfo = media1.getJSONObject("video_info");
                    long millisSeconds = videoInfo.optLong("duration_millis");
                    if (millisSeconds > 0) {
                        // Integer division drops the fraction, so 15500 ms becomes "15".
                        task.setDuration("" + millisSeconds / 1000);
                    }

                    JSONArray variants = videoInfo.getJSONArray("variants");
                    List<VideoVariant> list = parseVariants(variants);
                    applyVariants(task, list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<VideoVariant> parseVariants(JSONArray variants) {
        List<VideoVariant> list = new ArrayList<>();
        try {
            int n = variants.length();
            for (int i = 0; i < n; i++) {
                // A non-object element throws here; the catch keeps the variants parsed so far and
                // returns them.
                JSONObject variant = (JSONObject) variants.get(i);
                VideoVariant variant2 = new VideoVariant();
                variant2.setBitrate(variant.optInt("bitrate"));
                variant2.setContentType(variant.optString("content_type"));
                variant2.setUrl(variant.optString("url"));
                list.add(variant2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void applyVariants(MediaItem task, List<VideoVariant> list) {
        if (list == null) {
            return;
        }

        // Sorting uses VideoVariant.compareTo, giving ascending bitrate, so the lowest quality
        // comes first in the posted list.
        Collections.sort(list);
        int n = list.size();
        ArrayList<MediaItem> newList = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            VideoVariant variant = list.get(i);
            MediaItem newVideo = new MediaItem(task);

            // Variants without a positive bitrate are dropped, including those lacking the field,
            // since optInt defaults to 0.
            if (variant.getBitrate() > 0) {
                newVideo.setUrl(variant.getUrl());
                newVideo.setResolution(variant.getQuality());
                newList.add(newVideo);

                // When the copied item has no title, one is derived from the guessed file name cut
                // at the first dot, so "clip.mp4" becomes "clip".
                if (TextUtils.isEmpty(newVideo.getTitle())) {
                    String name = DownloadUtil.guessFileName(newVideo.getUrl(), "", variant.getContentType());
                    int dot = name.indexOf('.');
                    if (dot >= 0) {
                        name = name.substring(0, dot);
                    }
                    newVideo.setTitle(name);
                }
            }
        }

        // Nothing is cached or posted when every variant was dropped, so a later call for the same
        // source will request again.
        if (newList.size() > 0) {
            SnifferRegistry.putPlaylist(task.getSource(), newList);
            MainThreadNotifier.getInstance().post(new ResultWrapper(
                    1283,
                    newList));
        }
    }
}
