/*
 * Works with media links found while browsing: it turns second counts into clock text, checks a
 * sniffed link's headers to decide whether to keep it and fill in its details, reads a link's size
 * for a callback, and turns a JSON array into MediaItem objects. Both network methods send a GET
 * with enqueue and return at once. Their callbacks run later on the HTTP client's own threads, and
 * a network failure is dropped without a report. probeDownload only sends on an item once it has
 * been posted through MainThreadNotifier and added to SniffResultStore.
 */
package app.sniffer;

import app.core.res.BrowserCore;
import app.browser.feature.download.util.DownloadUtil;
import app.http.HttpClient;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.MainThread;
import app.util.PathUtils;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Media utility functions for probing links and validating downloads.
 */
public class MediaUtils {

    public interface SizeCallback {
        void onContentLength(long length);
    }

    /**
     * Drops any fraction, then returns "MM:SS" under an hour and "HH:MM:SS" otherwise, e.g.
     * "3725.4" gives 3725 seconds, 62 minutes, then 1 hour, 2 minutes and 5 seconds, so
     * "01:02:05"; "75" gives "01:15". Empty or unparsable input gives "", and zero or negative
     * gives "00:00".
     */
    public static String formatDuration(String seconds) {
        if (TextUtils.isEmpty(seconds)) return "";
        try {
            int dot = seconds.indexOf('.');
            // A dot at index 0, as in ".5", is not cut off, so parseInt fails and the method
            // returns "".
            String intPart = dot > 0 ? seconds.substring(0, dot) : seconds;
            int total = Integer.parseInt(intPart);
            if (total <= 0) return "00:00";
            int minutes = total / 60;
            if (minutes < 60) {
                int secs = total % 60;
                return padTwoDigits(minutes) + ":" + padTwoDigits(secs);
            }
            int hours = minutes / 60;
            minutes %= 60;
            int secs = total - hours * 3600 - minutes * 60;
            return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(secs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String padTwoDigits(int val) {
        // Only 0 to 9 get a leading zero: 7 gives "07", while 12 and -3 are returned as they are.
        return (val >= 0 && val < 10 ? "0" : "") + val;
    }

    public static void probeDownload(final SniffedMedia item) {
        // Sends the browser's own user agent, and the page URL as referer, so the server sees the
        // same client that loaded the page.
        String userAgent = BrowserCore.getInstance().getWebSettings().getUserAgent();
        String referer = item.getPageUrl();
        Request.Builder builder = new Request.Builder().url(item.getUrl()).get();
        builder.addHeader("User-Agent", userAgent);
        builder.addHeader("Referer", referer);
        // The header is added only when the browser's cookie store holds a cookie for this exact
        // media URL.
        String cookie = BrowserCore.getInstance().getCookieStore().getCookie(item.getUrl());
        if (cookie != null) {
            builder.addHeader("cookie", cookie);
        }
        HttpClient.getInstance().getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled() || !response.isSuccessful() || response.headers() == null) {
                    response.close();
                    return;
                }
                try {
                    Headers headers = response.headers();
                    String contentLength = headers.get("content-length");
                    String disposition = headers.get("content-disposition");
                    String contentType = headers.get("content-type");
                    // Stays 0, meaning unknown, when the header is missing or not a number, and
                    // such items are never skipped for their size.
                    long size = 0;
                    if (!TextUtils.isEmpty(contentLength)) {
                        try {
                            size = Long.parseLong(contentLength);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Small responses of a known size are skipped unless they are playlists
                    if (!MediaTypes.isPlaylistExtension(item.getExtension()) && size > 0 && size < (512 * 1024)) {
                        // The item is neither posted nor stored, and the finally block still
                        // closes the response.
                        return;
                    }
                    item.setSize(size);
                    if (!TextUtils.isEmpty(disposition)) {
                        item.setContentDisposition(disposition);
                    }
                    if (!TextUtils.isEmpty(contentType)) {
                        item.setMimeType(contentType);
                    }
                    // Runs after the mime type may have been replaced from the header, so the
                    // guess uses the server's content type.
                    String suggestedName = DownloadUtil.guessFileName(item.getUrl(), disposition, item.getMimeType());
                    // Holds the page title despite its name. A title that starts with "http" is a
                    // URL, so the guessed name is kept in that case.
                    String pageUrl = item.getPageTitle();
                    if (!TextUtils.isEmpty(pageUrl) && !pageUrl.startsWith("http")) {
                        String safe = PathUtils.sanitizeFileName(pageUrl);
                        safe = safe.replace("m3u8", "");
                        // Keeps the last 64 characters, e.g. a 100-character title loses its first
                        // 36.
                        if (safe.length() > 64) {
                            safe = safe.substring(safe.length() - 64);
                        }
                        String ext = DownloadUtil.getFileExtension(suggestedName);
                        // The title-based name is used only when the guessed name has an extension
                        // and the cleaned title is not empty.
                        if (ext != null && safe.length() > 0) {
                            suggestedName = safe + "." + ext;
                        }
                    }
                    item.setSuggestedName(suggestedName);
                    // Posts before the item is added to the store, so listeners are told about it
                    // first.
                    MainThreadNotifier.getInstance().post(new ResultWrapper(1281, item));
                    SniffResultStore.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }

    public static void fetchContentLength(String url, String userAgent, String referer, String cookie, final SizeCallback callback) {
        // Returns without calling the callback when the URL is empty or not http(s).
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) return;
        try {
            Request.Builder builder = new Request.Builder().url(url).get();
            if (userAgent != null) {
                builder.addHeader("User-Agent", userAgent);
            }
            if (referer != null) {
                builder.addHeader("Referer", referer);
            }
            if (cookie != null) {
                builder.addHeader("cookie", cookie);
            }
            HttpClient.getInstance().getClient().newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (call.isCanceled() || !response.isSuccessful() || response.headers() == null) {
                        response.close();
                        return;
                    }
                    try {
                        String length = response.headers().get("content-length");
                        if (!TextUtils.isEmpty(length)) {
                            try {
                                long size = Long.parseLong(length);
                                // The callback gets only positive sizes. On a missing, zero or
                                // invalid header, or any failed request, it is never called.
                                if (size > 0 && callback != null) {
                                    // Moves the callback onto the UI thread, since onResponse runs
                                    // on a background thread.
                                    MainThread.runOnUiThread(() -> callback.onContentLength(size));
                                }
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the text is not a JSON array or if any element is not an object, so one bad
     * element loses the whole list; "[]" gives an empty list.
     */
    public static List<MediaItem> parseVideoList(String json) {
        try {
            JSONArray videos = new JSONArray(json);
            int count = videos.length();
            List<MediaItem> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject obj = videos.getJSONObject(i);
                MediaItem data = new MediaItem();
                // optString gives "" for missing keys. Note the key mapping: "id" becomes the
                // source, "size" the file size and "quality" the resolution.
                data.setSource(obj.optString("id"));
                data.setTitle(obj.optString("title"));
                data.setType(obj.optString("type"));
                data.setUrl(obj.optString("url"));
                data.setImageUrl(obj.optString("imageUrl"));
                data.setDuration(obj.optString("duration"));
                data.setFileSize(obj.optString("size"));
                data.setResolution(obj.optString("quality"));
                items.add(data);
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
