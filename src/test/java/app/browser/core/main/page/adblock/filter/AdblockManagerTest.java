/*
 * Loads a page at a local MockWebServer address and checks that an ad script request is blocked
 * while a plain script is not, and that finishing the page shows a toast with this page's count
 * and raises the saved total.
 */
package app.browser.core.main.page.adblock.filter;

import static app.browser.webclient.PageFeaturesTest.openFromLauncher;
import static app.browser.webclient.PageFeaturesTest.page;
import static app.browser.webclient.PageFeaturesTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.res.BrowserCore;

import com.calnevia.browser.plut.R;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdblockManagerTest {

    @Test
    public void adsBlockedOnAPageAreCountedAndToasted() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        String url = base + "/news.html";
        // Clearing the singleton makes the manager start fresh with this app start.
        AdblockManager.instance = null;
        WebView web = page(openFromLauncher(url));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        WebResourceResponse blocked = null;
        // Retries up to 250 times, 20 ms apart (about 5 s), because a request is let through, with
        // null, until blocking is ready.
        for (int i = 0; i < 250 && blocked == null; i++) {
            blocked = client.shouldInterceptRequest(web, request(base + "/ads/banner.js"));
            Thread.sleep(20);
        }
        // A blocked request gets a response with an empty body.
        assertEquals(0, blocked.getData().available());
        assertNull(client.shouldInterceptRequest(web, request(base + "/app.js")));
        long before = BrowserCore.getInstance().getWebSettings().getAdblockCount();

        client.onPageFinished(web, url);
        // Runs main-thread work due within 4 s, which includes the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(web.getContext().getString(R.string.setting_this_adblock_number, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, BrowserCore.getInstance().getWebSettings().getAdblockCount());
        server.shutdown();
    }
}
