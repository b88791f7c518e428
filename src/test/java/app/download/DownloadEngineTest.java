package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calnevia.tools.downloader.DownloadService;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.download.prefs.DownloadPreferences;
import app.download.task.DownloadExecutor;
import app.download.task.HttpClientManager;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The download engine, driven through DownloadManager and DownloadService against a local server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    /**
     * Holds the download folder of each test; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    MockWebServer server;
    /**
     * Set by enqueue, and replaced when a test restarts the service, so tearDown can destroy the
     * service the test last started.
     */
    ServiceController<DownloadService> service;
    String dir;

    /** Builds the engine the way the app's start does, with fresh singletons for this test. */
    static void startEngine(Application app) {
        // Replaces the manager and clears the executor singleton so tasks from an earlier test
        // cannot reach this one; the preferences are initialised before the manager's init.
        DownloadManager.instance = new DownloadManager();
        DownloadExecutor.instance = null;
        DownloadPreferences.getInstance().init(app);
        DownloadManager.getInstance().init(app);
    }

    @Before
    public void setUp() throws Exception {
        startEngine(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // Ends in "/" because it is handed to setSavePath as the folder that the file names go
        // into.
        dir = tmp.getRoot().getAbsolutePath() + "/";
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        server.shutdown();
    }

    /**
     * Seeding Random with the size makes the content repeatable: data(16) always gives the same 16
     * bytes.
     */
    static byte[] data(int size) {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        return b;
    }

    /** Serves the file, honouring "Range: bytes=a-[b]" when ranges is true; the first ranged answer may be cut short. */
    static Dispatcher fileServer(byte[] file, boolean ranges, AtomicInteger rangedRequests, int shortFirst) {
        AtomicInteger served = new AtomicInteger();
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                // Without range support, or for a request with no Range header, the whole file
                // goes out as a plain 200 body.
                if (!ranges || range == null) {
                    return new MockResponse().setBody(new Buffer().write(file));
                }
                // Drops the 6-character "bytes=" prefix before splitting. "bytes=1000-1999" gives
                // start 1000 and end 1999. For "bytes=500-" split drops the trailing empty part,
                // so se has length 1 and end becomes the last byte.
                String[] se = range.substring(6).split("-");
                int start = Integer.parseInt(se[0]);
                int end = se.length > 1 ? Integer.parseInt(se[1]) : file.length - 1;
                // Clamps an end past the file to its last byte.
                end = Math.min(end, file.length - 1);
                // Counts only real ranges. An open request from byte 0, such as a probe for the
                // whole file, is not counted.
                if (start > 0 || se.length > 1) {
                    rangedRequests.incrementAndGet();
                }
                int count = end - start + 1;
                // served only advances on requests from byte 0. Value 0 is the first request, so
                // the second one, at value 1, is cut to shortFirst bytes. For a 100000-byte file
                // with shortFirst 30000 it returns 206 with "bytes 0-29999/100000".
                if (start == 0 && served.getAndIncrement() == 1 && shortFirst > 0) {
                    count = shortFirst; // the first download stream after the probe ends early
                }
                byte[] part = new byte[count];
                System.arraycopy(file, start, part, 0, count);
                // Each ranged answer is a 206 whose Content-Range matches the bytes actually sent,
                // including a cut-short body.
                return new MockResponse().setResponseCode(206).addHeader("Accept-Ranges", "bytes")
                        .addHeader("Content-Range", "bytes " + start + "-" + (start + count - 1) + "/" + file.length)
                        .setBody(new Buffer().write(part));
            }
        };
    }

    /**
     * The service is built only after the task is queued, and the field keeps it for tearDown.
     * startCommand uses start id 1.
     */
    long enqueue(String path, String name, boolean m3u8) {
        long id = DownloadManager.getInstance().enqueue(new DownloadRequest().setUrl(server.url(path).toString())
                .setFileName(name).setSavePath(dir).setM3u8(m3u8));
        service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        return id;
    }

    /** Runs the main looper until the task reaches a status that isInactive and not a retry wait. */
    static DownloadInfo waitDone(long id) throws InterruptedException {
        DownloadInfo info = null;
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            info = DownloadManager.getInstance().getTask(id);
            int status = info.getStatus();
            // Statuses 194 and 193 keep the loop going even though isInactive accepts them; any
            // other inactive status ends the wait.
            if (DownloadStatus.StatusPredicates.isInactive(status) && status != 194 && status != 193) {
                return info;
            }
            Thread.sleep(50);
        }
        return info;
    }

    @Test
    public void wholeFileInParallelRangesWhenServerAllowsRanges() throws Exception {
        // The 7 extra bytes keep the size from splitting evenly. The server supports ranges, so
        // the engine uses 5 threads, and each thread's range request is counted, which gives 5
        // counted requests.
        byte[] file = data(3 * 1024 * 1024 + 7);
        AtomicInteger ranged = new AtomicInteger();
        server.setDispatcher(fileServer(file, true, ranged, 0));
        long id = enqueue("/big.bin", "big.bin", false);
        DownloadInfo info = waitDone(id);
        assertEquals(200, info.getStatus());
        assertEquals(5, info.getThreadCount());
        assertEquals(5, ranged.get());
        assertArrayEquals(file, Files.readAllBytes(new File(dir, "big.bin").toPath()));
    }

    @Test
    public void wholeFileInOneStreamWithoutRanges() throws Exception {
        // Without range support the file comes in one stream, so the thread count is 1.
        byte[] file = data(3 * 1024 * 1024);
        server.setDispatcher(fileServer(file, false, new AtomicInteger(), 0));
        long id = enqueue("/plain.bin", "plain.bin", false);
        DownloadInfo info = waitDone(id);
        assertEquals(200, info.getStatus());
        assertEquals(1, info.getThreadCount());
        assertArrayEquals(file, Files.readAllBytes(new File(dir, "plain.bin").toPath()));
    }

    @Test
    public void shortBodyIsRetriedAndResumed() throws Exception {
        byte[] file = data(100000);
        // The first stream from byte 0 after the probe stops at 30000 of 100000 bytes. The engine
        // must retry once, resume the rest, and still end with the identical file.
        server.setDispatcher(fileServer(file, true, new AtomicInteger(), 30000));
        long id = enqueue("/short.bin", "short.bin", false);
        DownloadInfo info = waitDone(id);
        assertEquals(200, info.getStatus());
        assertEquals(1, info.getRetryCount());
        assertArrayEquals(file, Files.readAllBytes(new File(dir, "short.bin").toPath()));
    }

    @Test
    public void serverErrorEndsTaskFailed() throws Exception {
        // The only response queued is a 404. The task ends with that code as its status, its flag
        // is 16, and it is not listed as completed.
        server.enqueue(new MockResponse().setResponseCode(404));
        long id = enqueue("/missing.bin", "missing.bin", false);
        DownloadInfo info = waitDone(id);
        assertEquals(404, info.getStatus());
        assertEquals(16, DownloadStatus.statusToFlag(info.getStatus()));
        assertTrue(DownloadManager.getInstance().getCompletedTasks().isEmpty());
    }

    @Test
    public void hlsSegmentsWithAes128AreDecryptedAndMerged() throws Exception {
        // The key is 16 bytes. The IV is the first 16 of data(17), so it differs from the key, and
        // it is written into the playlist as hex after "0x".
        byte[] key = data(16);
        byte[] iv = data(17).clone();
        byte[] ivBytes = java.util.Arrays.copyOf(iv, 16);
        StringBuilder hex = new StringBuilder();
        for (byte b : ivBytes) hex.append(String.format("%02x", b));
        byte[][] plain = {data(20000), data(20001), data(15000)};
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
        // Each doFinal returns the cipher to its initialised state, so every segment is encrypted
        // separately with the same key and IV, as one EXT-X-KEY line for all three segments
        // requires.
        final byte[][] enc = {c.doFinal(plain[0]), c.doFinal(plain[1]), c.doFinal(plain[2])};
        String media = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.key\",IV=0x" + hex + "\n"
                + "#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n#EXTINF:4.0,\nseg2.ts\n#EXT-X-ENDLIST\n";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String p = request.getPath();
                if (p.endsWith("master.m3u8")) {
                    // The master playlist's one variant is the relative name media.m3u8, so the
                    // engine must resolve it against the master's URL.
                    return new MockResponse().setBody("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nmedia.m3u8\n");
                } else if (p.endsWith("media.m3u8")) {
                    return new MockResponse().setBody(media);
                } else if (p.endsWith("key.key")) {
                    return new MockResponse().setBody(new Buffer().write(key));
                } else if (p.contains("seg")) {
                    // The digit before ".ts" selects the segment: "/hls/seg2.ts" gives '2' - '0' =
                    // 2 and so enc[2].
                    return new MockResponse().setBody(new Buffer().write(enc[p.charAt(p.length() - 4) - '0']));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        long id = enqueue("/hls/master.m3u8", "video.mp4", true);
        DownloadInfo info = waitDone(id);
        assertEquals(200, info.getStatus());
        // All three segments are counted as finished, and the saved file is the three plaintexts
        // joined in playlist order.
        assertEquals(3, info.getFinishedTs());
        Buffer expected = new Buffer().write(plain[0]).write(plain[1]).write(plain[2]);
        assertArrayEquals(expected.readByteArray(), Files.readAllBytes(new File(dir, "video.mp4").toPath()));
        // Polls for up to 40 × 50 ms for the ".video" folder to disappear.
        for (int i = 0; i < 40 && new File(dir, ".video").exists(); i++) {
            Thread.sleep(50); // the task removes the segment folder just after it saves 200
        }
        assertFalse(new File(dir, ".video").exists());
    }

    @Test
    public void pausingAQueuedDownloadStartsNoMoreThanTheMaximum() throws Exception {
        Dispatcher ranges = fileServer(data(3 * 1024 * 1024), true, new AtomicInteger(), 0);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Slows every body to 8 KiB per 100 ms so the first task is still running while
                // the others are checked.
                return ranges.dispatch(request).throttleBody(8 * 1024, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        });
        DownloadManager manager = DownloadManager.getInstance();
        // Only one task may run at a time, so the second and third start queued.
        manager.setMaxConcurrentTasks(1);
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = manager.enqueue(new DownloadRequest().setUrl(server.url("/q" + i + ".bin").toString())
                    .setFileName("q" + i + ".bin").setSavePath(dir).setM3u8(false));
        }
        service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // Waits until the first task reports 192 before pausing another one.
        while (manager.getTask(ids[0]).getStatus() != 192) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(500);
        // Pauses the second task while the first still holds the only slot.
        manager.pauseTask(ids[1]);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // After about 3 seconds the first is still 192, the paused second is 193, and the third is
        // still 190: pausing a queued task did not start the third past the limit of one.
        assertEquals(192, manager.getTask(ids[0]).getStatus());
        assertEquals(193, manager.getTask(ids[1]).getStatus());
        assertEquals(190, manager.getTask(ids[2]).getStatus());
        // Pauses the remaining two so they stop fetching before tearDown shuts the server down.
        manager.pauseTask(ids[0]);
        manager.pauseTask(ids[2]);
    }

    @Test
    public void pausedDownloadRestartsFromWhereItStopped() throws Exception {
        byte[] file = data(3 * 1024 * 1024);
        AtomicInteger ranged = new AtomicInteger();
        Dispatcher ranges = fileServer(file, true, ranged, 0);
        long id = pauseMidway(ranges, "slow.bin");
        DownloadInfo info = DownloadManager.getInstance().getTask(id);
        long stoppedAt = info.getCurrentBytes();
        assertEquals(193, info.getStatus());
        // The pause came part-way through: some bytes but not the whole file are on record.
        assertTrue(stoppedAt > 0 && stoppedAt < file.length);

        // Restores the unthrottled server so the restart finishes quickly.
        server.setDispatcher(ranges);
        // Taken before the restart, so the 5 asserted below counts only the resumed download's
        // ranged requests, one per thread.
        int before = ranged.get();
        DownloadManager.getInstance().restartTask(id);
        service.destroy();
        // A fresh service with start id 2 picks the restarted task up.
        service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 2);
        assertEquals(200, waitDone(id).getStatus());
        assertEquals(5, ranged.get() - before);
        assertArrayEquals(file, Files.readAllBytes(new File(dir, "slow.bin").toPath()));
    }

    @Test
    public void pausedDownloadFromServerWithoutRangesRestartsWhole() throws Exception {
        byte[] file = data(3 * 1024 * 1024);
        Dispatcher plain = fileServer(file, false, new AtomicInteger(), 0);
        long id = pauseMidway(plain, "plain-slow.bin");
        assertEquals(193, DownloadManager.getInstance().getTask(id).getStatus());

        // This server ignores Range, so the restart has to fetch the file from the start, and the
        // result must still equal the original bytes.
        server.setDispatcher(plain);
        DownloadManager.getInstance().restartTask(id);
        service.destroy();
        service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 2);
        assertEquals(200, waitDone(id).getStatus());
        assertArrayEquals(file, Files.readAllBytes(new File(dir, "plain-slow.bin").toPath()));
    }

    /** Starts a download from a slow server and pauses it once some bytes have come; gives its id. */
    private long pauseMidway(Dispatcher files, String name) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return files.dispatch(request).throttleBody(64 * 1024, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        });
        long id = enqueue("/" + name, name, false);
        DownloadInfo info = DownloadManager.getInstance().getTask(id);
        while (info.getCurrentBytes() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DownloadManager.getInstance().pauseTask(id);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return id;
    }

    @Test
    public void hlsKeyAndSegmentsWithoutSchemeComeOverThePlaylistsHttps() throws Exception {
        // a certificate for this machine that this test's server shows and the app's client trusts
        File store = new File(tmp.getRoot(), "tls.p12");
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "tls", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret")
                .inheritIO().start().waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust manager is built from the same store, so the client accepts the server's
        // self-signed certificate.
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        OkHttpClient trusting = new OkHttpClient.Builder()
                .sslSocketFactory(tls.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]).build();
        // Swaps the engine's client source for one that trusts that certificate; the finally block
        // clears it so later tests fall back to their default client.
        HttpClientManager.instance = new HttpClientManager() {
            @Override
            public OkHttpClient getClient() {
                return trusting;
            }
        };
        // Restarts the server with TLS on a new port; the playlist URLs below are built from that
        // port.
        server.shutdown();
        server = new MockWebServer();
        server.useHttps(tls.getSocketFactory(), false);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

        byte[] key = data(16);
        byte[] plain = data(20000);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The playlist carries no IV attribute, so under the HLS rule the media sequence number, 0
        // for the only segment, is the IV. That is why the segment is encrypted with 16 zero
        // bytes.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        byte[] enc = c.doFinal(plain);
        // Key and segment URLs start with "//" and have no scheme, so the engine must take the
        // playlist's https scheme to fetch them.
        String host = "//127.0.0.1:" + server.getPort();
        String media = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + host + "/hls/key.key\"\n"
                + "#EXTINF:4.0,\n" + host + "/hls/seg0.ts\n#EXT-X-ENDLIST\n";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String p = request.getPath();
                if (p.endsWith("media.m3u8")) {
                    return new MockResponse().setBody(media);
                } else if (p.endsWith("key.key")) {
                    return new MockResponse().setBody(new Buffer().write(key));
                } else if (p.endsWith("seg0.ts")) {
                    return new MockResponse().setBody(new Buffer().write(enc));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        try {
            long id = enqueue("/hls/media.m3u8", "secure.mp4", true);
            assertEquals(200, waitDone(id).getStatus());
            assertArrayEquals(plain, Files.readAllBytes(new File(dir, "secure.mp4").toPath()));
        } finally {
            HttpClientManager.instance = null;
        }
    }
}
