package app.browser.core.main.page.adblock.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.browser.core.engine.adblock.AdblockWhitelistManager;
import app.browser.database.BookmarkDao2;

import com.vs.browser.core.impl.settings.IWebSettings;
import app.settings.prefs.WebSettingsStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdblockManagerTest {

    @Test
    public void blocksMatchingRequestNotOnWhitelistedHostAndCountsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BookmarkDao2.getInstance().init(context);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("<html><script src='/ads/banner.js'></script></html>"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        String page = base + "/news.html";
        String ad = base + "/ads/banner.js";
        String script = base + "/app.js";

        AdblockManager adblock = AdblockManager.getInstance();
        adblock.init(context);
        for (int i = 0; i < 100 && adblock.interceptRequest(page, ad, false) == null; i++) {
            Thread.sleep(50);
        }
        adblock.blockedCount = 0;
        assertNotNull(adblock.interceptRequest(page, ad, false));
        assertNull(adblock.interceptRequest(page, script, false));
        assertEquals(1, adblock.blockedCount);
        assertFalse(adblock.isUrlWhitelisted(page));

        IWebSettings settings = WebSettingsStore.getInstance(context);
        long before = settings.getAdblockCount();
        adblock.showBlockedCountToast(settings, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(before + 1, settings.getAdblockCount());

        AdblockWhitelistManager.getInstance().addWhitelist("127.0.0.1");
        assertTrue(adblock.isUrlWhitelisted(page));
        server.shutdown();
    }
}
