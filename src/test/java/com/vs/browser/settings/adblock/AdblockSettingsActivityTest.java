/*
 * Checks the adblock settings screens against stored settings and live request blocking. The first
 * test flips two switches and shows that turning one off disables the other row's inner view. It
 * then resets a planted blocked count through a confirm dialog. The second serves a page from a
 * local MockWebServer and waits until an ad URL is intercepted. It then whitelists the page's
 * origin and expects that request to pass until the entry is deleted.
 */
package com.vs.browser.settings.adblock;

import static app.browser.webclient.PageFeaturesTest.openFromLauncher;
import static app.browser.webclient.PageFeaturesTest.page;
import static app.browser.webclient.PageFeaturesTest.request;
import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.browser.core.engine.adblock.AdblockWhitelistManager;
import app.core.res.BrowserCore;
import app.service.ServiceLocator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.core.impl.settings.IWebSettings;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdblockSettingsActivityTest {

    @Test
    public void switchesAndBlockedCountReset() {
        AdblockSettingsActivity screen = open(AdblockSettingsActivity.class);
        IWebSettings web = BrowserCore.getInstance().getWebSettings();
        tap(screen, R.id.ty);
        assertTrue(web.isPowerAdBlock());
        tap(screen, R.id.su);
        assertFalse(web.isAdBlock());
        // With ad block off, the dependent row's inner view is disabled.
        assertFalse(screen.findViewById(R.id.ty).findViewById(R.id.xj).isEnabled());

        web.setAdBlockCount(7);
        // The count was set directly on the settings, so updateBlockedCount is called to show 7
        // before the reset brings it to 0.
        screen.updateBlockedCount();
        tap(screen, R.id.h1);
        press(dialog(), DialogAction.POSITIVE);
        assertEquals(0, web.getAdBlockCount());
        assertEquals("0", ((TextView) screen.findViewById(R.id.bc)).getText().toString());
        // The reset also sets the screen's result to RESULT_OK for whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void whitelistedUrlsPageLoadsItsAds() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        String url = base + "/news.html";
        BrowserActivity main = openFromLauncher(url);
        WebView web = page(main);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        String ad = base + "/ads/banner.js";
        // The loop polls every 20 ms, up to 250 times (about 5 s), until the client intercepts the
        // ad URL. A null result means the request would go to the network.
        for (int i = 0; i < 250 && client.shouldInterceptRequest(web, request(ad)) == null; i++) {
            Thread.sleep(20);
        }

        AdblockWhiteListActivity screen = next(adblockFromMenu(main), AdblockWhiteListActivity.class, R.id.ui);
        tap(screen, R.id.h1);
        MaterialDialog add = dialog();
        // input types into the latest dialog and presses OK. The refused text leaves an error on
        // the same field, and that dialog is filled again.
        input("nope");
        assertNotNull(add.getInputEditText().getError());
        // base is scheme, host and port with no path, so the entry covers every page on this
        // server.
        add.getInputEditText().setText(base);
        press(add, DialogAction.POSITIVE);
        assertEquals(base, ((TextView) row(screen, 0).findViewById(R.id.xc)).getText().toString());
        // With the origin whitelisted, the interceptor returns null and the ad loads.
        assertNull(client.shouldInterceptRequest(web, request(ad)));

        row(screen, 0).findViewById(R.id.gj).performClick();
        assertTrue(AdblockWhitelistManager.getInstance().getWhitelist().isEmpty());
        assertNotNull(client.shouldInterceptRequest(web, request(ad)));
        server.shutdown();
    }
}
