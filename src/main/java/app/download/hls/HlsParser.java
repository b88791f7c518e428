/*
 * Fetches an HLS playlist over OkHttp and builds an HlsPlaylist of resolved segment URLs plus any
 * AES-128 key tag, following a master playlist into its first variant. fetchKeyData then downloads
 * the key from the URL that parsing stored, sending the same optional User-Agent, Referer and
 * cookie headers. saveSegments joins the local segment files, named by HlsSegment.getFileName, in
 * playlist order through appendFile. resolveUrl turns relative entries into absolute URLs, and
 * HlsPlaylist and HlsSegment call it too.
 */
package app.download.hls;

import app.download.task.HttpClientManager;
import app.download.log.DownloadLog;
import app.util.io.IoUtils;

import android.text.TextUtils;

import com.calnevia.tools.downloader.task.StopRequestException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Request;
import okhttp3.Response;

public class HlsParser {
    public static String getParentUrl(String url) {
        int fixIndex = url.indexOf(".m3u8?");
        if (fixIndex > 0) {
            url = url.substring(0, fixIndex);
        }
        int index = url.lastIndexOf("/");
        return url.substring(0, index + 1);
    }

    /**
     * 1 http://media.example/hls.m3u8 -->
     * 2 http://media.example/ts/1.ts -->
     * 3 http://cdn.example/ts/1.ts
     * 4 /ts/1.ts
     */
    public static HlsPlaylist parsePlaylist(HttpClientManager client, String playlistUrl, String userAgent, String referer, String cookies) throws StopRequestException {
        HlsPlaylist playlist = null;

        BufferedReader reader = null;
        String line = null;

        try {

            Request.Builder builder = new Request.Builder().url(playlistUrl);
            if (!TextUtils.isEmpty(userAgent)) {
                builder.addHeader("User-Agent", userAgent);
            }

            if (!TextUtils.isEmpty(referer)) {
                builder.addHeader("Referer", referer);
            }
            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("cookie", cookies);
            }
            Response response = client.getClient().newCall(builder.build()).execute();

            // A failed status or missing body closes the response and stops the download with the
            // server's code and message.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                throw new StopRequestException(response.code(), response.message());
            }
            // The base URL is set before any line is read because setKeyUrl and each HlsSegment
            // resolve relative entries against it.
            String baseUrl = getParentUrl(playlistUrl);
            playlist = new HlsPlaylist();
            playlist.setBaseUrl(baseUrl);

            reader = new BufferedReader(response.body().charStream());
            // 是否是二级列表
            boolean isLevel2 = false;

            // 下次一片的播放时间，只在#EXTINF标签之后有效
            float segmentFileDuration = 0;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    if (line.startsWith("#EXT")) {
                        // 匹配#EXTINF标签
                        if (line.startsWith("#EXTINF:")) {
                            try {
                                // Takes the text between "#EXTINF:" and the first comma, so
                                // "#EXTINF:9.97,title" gives 9.97. If parsing fails, the previous
                                // value stays.
                                segmentFileDuration = Float.parseFloat(line.substring(8).split(",")[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (line.startsWith("#EXT-X-KEY:")) {//解析加密密钥
                            //解析加密方式：#EXT-X-KEY:METHOD=AES-128,URI="key.key"
                            String method = null;
                            int startIndex = line.indexOf("METHOD=");
                            int endIndex;
                            // METHOD is read only when a comma follows it, so a tag whose METHOD
                            // is its last attribute leaves method null and the tag is ignored.
                            if (startIndex >= 0 && (endIndex = line.indexOf(",", startIndex)) > startIndex) {
                                method = line.substring(startIndex + 7, endIndex);
                            }

                            String keyUrl = null;
                            startIndex = line.indexOf("URI=\"");
                            if (startIndex > 0 && (endIndex = line.indexOf("\"", startIndex + 5)) > startIndex) {
                                keyUrl = line.substring(startIndex + 5, endIndex);
                            }

                            String keyIv = null;
                            startIndex = line.indexOf("IV=");
                            // IV runs to the next comma or to the end of the line, so it is read
                            // whether or not it is the last attribute.
                            if (startIndex > 0) {
                                if ((endIndex = line.indexOf(",", startIndex)) > startIndex) {
                                    keyIv = line.substring(startIndex + 3, endIndex);
                                } else {
                                    keyIv = line.substring(startIndex + 3);
                                }
                            }

                            // The key is kept only when both METHOD and URI were found. A later
                            // key tag overwrites an earlier one. The IV is lowercased so that
                            // setKeyIv strips a "0X" prefix as "0x".
                            if (!TextUtils.isEmpty(keyUrl) && !TextUtils.isEmpty(method)) {
                                playlist.setKeyMethod(method);
                                playlist.setKeyUrl(keyUrl);
                                if (!TextUtils.isEmpty(keyIv)) {
                                    playlist.setKeyIv(keyIv.toLowerCase());
                                }
                            }
                        } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                            // Marks a master playlist: the next URI line is a variant, not a
                            // segment.
                            isLevel2 = true;
                            continue;
                        }

                        continue;
                    }
                    // A non-tag line becomes a segment unless it follows a stream tag or names
                    // another .m3u8 file. The duration is reset so a segment without its own
                    // #EXTINF gets 0.
                    if (!isLevel2 && !line.contains(".m3u8")) {
                        playlist.addSegment(new HlsSegment(baseUrl, line, segmentFileDuration));
                        segmentFileDuration = 0;
                    } else {
                        //m3u8文件http://media.example/xx.m3u8  分片http://media.example/xx.ts
                        if (line.startsWith("http")) {
                            // Returns the first variant's playlist at once, so later variants are
                            // never read; this level's reader is still closed in finally.
                            return parsePlaylist(client, line, userAgent, referer, cookies);
                        } else {//相对路径 ,判断斜杠
                            return parsePlaylist(client, resolveUrl(baseUrl, line), userAgent, referer, cookies);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Read and connection failures become a StopRequestException with status 495 and the
            // IO message.
            throw new StopRequestException(495, e.getMessage());
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return playlist;
    }


    /**
     * Concatenates the segment files into tmVideo in playlist order. parent is joined to each file
     * name by plain concatenation, so it needs its trailing separator. Returns false for a null or
     * invalid playlist or when the output cannot be opened.
     */
    public static boolean saveSegments(HlsPlaylist playlist, String parent, String tmVideo) {
        if (playlist != null && playlist.isValid()) {
            FileOutputStream fos = null;
            BufferedOutputStream out = null;
            try {
                fos = new FileOutputStream(tmVideo);
                out = new BufferedOutputStream(fos);

                final byte[] data = new byte[1024 * 16];
                ArrayList<HlsSegment> segments = playlist.getSegments();
                int size = segments.size();

                for (int i = 0; i < size; i++) {
                    appendFile(out, parent + segments.get(i).getFileName(), data);
                }
                out.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fos);
                IoUtils.closeQuietly(out);
            }

        }

        return false;
    }

    /**
     * Copies the file at src onto output through the caller's buffer. output stays open so the
     * next segment follows directly.
     */
    public static void appendFile(BufferedOutputStream output, String src, byte[] buffer) {
        InputStream input = null;
        BufferedInputStream ts = null;
        try {
            input = new FileInputStream(src);
            ts = new BufferedInputStream(input);

            int n;
            while ((n = ts.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(ts);
        }
    }

    public static String resolveUrl(String parent, String child) {
        String[] pStrArr = parent.split("/");
        String[] cStrArr = child.split("/");
        boolean paren = child.startsWith("/");
        String key = cStrArr[paren ? 1 : 0];
        int index;
        for (String pStr : pStrArr) {
            if (pStr.equals(key)) {
                index = parent.indexOf(pStr);
                parent = parent.substring(0, index);
                break;
            }
        }
        // Keeps one slash at the join: drops the parent's when the child starts with one, adds one
        // when neither has it.
        boolean sub = parent.endsWith("/");
        if (paren && sub) {
            parent = parent.substring(0, parent.length() - 1);
        } else if (!paren && !sub) {
            parent = parent + "/";
        }
        return parent + child;
    }

    /**
     * Runs only when the playlist is valid and has an AES-128 key URL. Failures are only logged,
     * so keyData stays null and hasKeyData reports false.
     */
    public static void fetchKeyData(HttpClientManager client, HlsPlaylist playlist, String userAgent, String referer, String cookies) {
        if (playlist != null && playlist.isValid() && playlist.isAes128()) {
            InputStream is = null;
            try {
                Request.Builder builder = new Request.Builder().url(playlist.getKeyUrl());

                if (!TextUtils.isEmpty(userAgent)) {
                    builder.addHeader("User-Agent", userAgent);
                }

                if (!TextUtils.isEmpty(referer)) {
                    builder.addHeader("Referer", referer);
                }

                if (!TextUtils.isEmpty(cookies)) {
                    builder.addHeader("cookie", cookies);
                }
                Response response = client.getClient().newCall(builder.build()).execute();
                if (response.isSuccessful() && response.body() != null) {
                    is = response.body().byteStream();
                    // Only the first read is kept, up to 128 bytes. setKeyData stores it only if
                    // it is exactly 16 bytes.
                    byte[] bytes = new byte[128];
                    int len = is.read(bytes);
                    if (len > 0) {
                        playlist.setKeyData(Arrays.copyOf(bytes, len));
                    }
                } else {
                    response.close();
                }
            } catch (Exception e) {
                DownloadLog.info("checkM3u8Key error=" + e.toString());
            } finally {
                IoUtils.closeQuietly(is);
            }
        }
    }
}
