/*
 * Follows one marked ad from the page to the marked-ads screen. A local MockWebServer gives the
 * page a real host and port, and the page's WebViewClient callbacks are called by hand because no
 * engine loads anything. A long press on an image hit leads to the mark-ad menu item, and the
 * bridge call the page script would make is made directly. A reload must then inject the stored
 * rule, and the marked-ads screen lists the host with its counts and deletes the mark.
 */
package com.vs.browser.settings.adblock;

import static app.browser.webclient.PageFeaturesTest.openFromLauncher;
import static app.browser.webclient.PageFeaturesTest.page;
import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.res.ResId;
import app.service.ServiceLocator;
import app.sniffer.resource.SnifferBridge;

import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdblockMarkedActivityTest.PhoneWebView.class)
public class AdblockMarkedActivityTest {

    /** A long press as a phone's engine takes it: the view's long click listener runs, the node request is answered. */
    @Implements(WebView.class)
    public static class PhoneWebView extends ShadowWebView {
        /**
         * The view's own long click listener runs with the real view, so a long press raises the
         * context menu dialog that is read below.
         */
        @Implementation(methodName = "performLongClick")
        protected boolean longClick() {
            return getOnLongClickListener().onLongClick(realView);
        }

        @Implementation
        protected void requestFocusNodeHref(Message message) {
            // The message returns to its own handler at once, as an engine's reply would, so its
            // handling runs in the next idle.
            message.sendToTarget();
        }
    }

    @Test
    public void markedAdIsStoredListedAndHiddenOnTheNextVisit() throws Exception {
        MockWebServer server = new MockWebServer();
        // Port 0 lets the system pick a free port, and both URLs are built from the port actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = "http://127.0.0.1:" + server.getPort() + "/news.html";
        String ad = "http://127.0.0.1:" + server.getPort() + "/banner.png";
        BrowserActivity main = openFromLauncher(url);
        // This is the same row whose tap turns on power ad block in AdblockSettingsActivityTest,
        // and it is tapped before the page starts.
        tap(adblockFromMenu(main), R.id.ty);
        WebView web = page(main);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page's start and finish are reported by hand, because the page state the menu and
        // the reload depend on comes only from these calls.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);

        // long press on the ad image, then the menu's mark-ad item
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, ad));
        web.performLongClick();
        RecyclerView items = dialog().getRecyclerView();
        // Menu rows are matched by view id, not position, so the test does not depend on how many
        // items the image menu has or their order.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            if (row(items, i).getId() == ResId.contextmenu_mark_ad_image) {
                row(items, i).performClick();
                break;
            }
        }
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("markAdBlockRule(location.hostname,JSON.stringify({tag:tag,url:url}))"));
        // Completing the first script's callback with null is expected to make the browser
        // evaluate removeAdElementAndSaveInfo next.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("removeAdElementAndSaveInfo("));
        // what the page's script then hands to the bridge
        SnifferBridge bridge = (SnifferBridge) shadowOf(web).getJavascriptInterface("PureBrowser");
        // The call takes the host and a JSON of tag and url, and it is what stores the mark.
        bridge.markAdBlockRule("127.0.0.1", "{\"tag\":\"img\",\"url\":\"" + ad + "\"}");

        // the next visit hides the stored rules and reports how many it hid
        main.toolbar.reloadButton.performClick();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        String hide = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(hide.contains("JSON.parse(rules)") && hide.contains("onBlockAdComplete(location.hostname,count)"));
        // The stored marks are passed as one JSON array string quoted by JSONObject.quote, so a
        // single mark shows as a one-element array.
        assertTrue(hide.endsWith("removeMarkedAd(" + JSONObject.quote("[{\"tag\":\"img\",\"url\":\"" + ad + "\"}]") + ");"));
        // Reporting one hidden element yields the counts checked below: one mark in total, one
        // blocked.
        bridge.onBlockAdComplete("127.0.0.1", 1);

        // adblockFromMenu starts again from the main screen's menu, and the tapped row's started
        // intent opens the marked-ads screen.
        AdblockMarkedActivity marked = next(adblockFromMenu(main), AdblockMarkedActivity.class, R.id.tu);
        View item = row(marked, 0);
        assertEquals("127.0.0.1", ((TextView) item.findViewById(R.id.xc)).getText().toString());
        assertEquals("Total 1, 1 blocked", ((TextView) item.findViewById(R.id.z9)).getText().toString());
        item.findViewById(R.id.gj).performClick();
        // The row's button removes the mark from the database itself, not only from the list.
        assertTrue(ServiceLocator.getInstance().getDatabaseManager().getAdblockMarks().isEmpty());
        server.shutdown();
    }
}
