/*
 * Each test serves one canned body from a local MockWebServer, points a parser at it and reads
 * back what SnifferRegistry stores under the page URL. The playlist parser is expected to have
 * fetched before it returns. The config loader works in the background, so that test polls the
 * registry while idling the main looper.
 */
package app.video;

import static org.junit.Assert.assertEquals;

import app.sniffer.MediaItem;
import app.sniffer.SnifferRegistry;
import app.video.loader.ProgressiveVideoLoader;
import app.video.parser.PlaylistParser;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The video-site parsers fetch the address they are given (here a local server) and store the qualities they find. */
@RunWith(RobolectricTestRunner.class)
public class VideoSiteParsersTest {

    static MockWebServer serve(String body) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(body));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /**
     * Returns the stored items' URLs or their resolutions, in the order the registry holds them,
     * so the tests can compare both the order and the labels.
     */
    static List<String> stored(String key, boolean urls) {
        List<String> out = new ArrayList<>();
        for (MediaItem item : SnifferRegistry.getPlaylist(key)) {
            out.add(urls ? item.getUrl() : item.getResolution());
        }
        return out;
    }

    @Test
    public void masterPlaylistStoresProgressiveQualitiesByHeight() throws Exception {
        MockWebServer server = serve("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=854x480,PROGRESSIVE-URI=\"http://v.test/480.mp4\"\n480.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2,NAME=\"720p\",RESOLUTION=1280x720,PROGRESSIVE-URI=\"http://v.test/720.mp4\"\n720.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=3,NAME=\"1080p\",RESOLUTION=1920x1080\n1080.m3u8\n");
        // The server shuts down right after this call with no waiting, so parseInfoJson has to
        // fetch the "auto" entry's URL before it returns.
        PlaylistParser.parseInfoJson("", "https://video.test/watch/1", "{\"title\":\"Clip\",\"duration\":30,"
                + "\"qualities\":{\"auto\":[{\"url\":\"" + server.url("/master.m3u8") + "\"}]}}");
        server.shutdown();
        // The 1080p stream has no PROGRESSIVE-URI and is left out. The other two come back highest
        // first, labelled by NAME when the stream has one and by RESOLUTION otherwise.
        assertEquals(List.of("720p", "854x480"), stored("https://video.test/watch/1", false));
        assertEquals(List.of("http://v.test/720.mp4", "http://v.test/480.mp4"), stored("https://video.test/watch/1", true));
    }

    @Test
    public void playerConfigStoresItsProgressiveFiles() throws Exception {
        MockWebServer server = serve("{\"request\":{\"files\":{\"progressive\":["
                + "{\"url\":\"http://v.test/360.mp4\",\"quality\":\"360p\",\"mime\":\"video/mp4\"},"
                + "{\"url\":\"http://v.test/1080.mp4\",\"quality\":\"1080p\",\"mime\":\"video/mp4\"}]}}}");
        // fetchIfMissing returns before its result is stored. The loop polls up to 100 times at 50
        // ms (about 5 s) and idles the main looper, so any result posted to the main thread lands.
        ProgressiveVideoLoader.fetchIfMissing("1", "https://video.test/tweet/1", server.url("/video/1/config?s=1").toString());
        for (int i = 0; i < 100 && SnifferRegistry.getPlaylist("https://video.test/tweet/1") == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.shutdown();
        // The items are stored highest quality first, although the config lists 360p first.
        assertEquals(List.of("1080p", "360p"), stored("https://video.test/tweet/1", false));
        assertEquals(List.of("http://v.test/1080.mp4", "http://v.test/360.mp4"), stored("https://video.test/tweet/1", true));
    }
}
