/*
 * Tests page-view behaviour of the browser: the error page for a failed load, the file chooser for
 * a file input, and fullscreen video. Its static helpers openFromLauncher, page and request are
 * shared with other test classes, which use them to start the app, take the current tab's WebView
 * and call its clients with fake requests.
 */
package app.browser.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;

import com.calnevia.browser.plut.AppStart;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;

import java.lang.reflect.Proxy;
import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PageFeaturesTest {

    /** A fresh app start from the launcher, then the url opened as a link from another app. */
    public static BrowserActivity openFromLauncher(String url) {
        // Dropping the core and notifier singletons keeps state from an earlier test out of this
        // app start.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        // The launch has no intent, as from the launcher; the url then comes in as a new VIEW
        // intent, and the looper is drained so the tab for it exists before returning.
        ActivityController<BrowserActivity> c = BrowserActivityTest.launch(null);
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** The page view of the main screen's current tab. */
    public static WebView page(BrowserActivity main) {
        return BrowserActivityTest.findWebView(main.tabManager.getCurrentTab().getView());
    }

    /** A GET request of a subresource, as the engine hands it to the page view's client. */
    public static WebResourceRequest request(String url) {
        return request(url, false);
    }

    /** A GET request, of the page itself when mainFrame is true. */
    public static WebResourceRequest request(String url, boolean mainFrame) {
        // A dynamic proxy: getUrl gives the url, getMethod gives GET, isForMainFrame gives
        // mainFrame, any other boolean method gives false and every other method null, so callers
        // may rely only on those.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url) : m.getName().equals("getMethod") ? "GET"
                        : m.getName().equals("isForMainFrame") ? (Object) mainFrame
                        : m.getReturnType() == boolean.class ? (Object) false : null);
    }

    @Test
    public void unreachablePageShowsTheErrorPageWithNoPlaceholder() throws Exception {
        MockWebServer server = new MockWebServer();
        // Starting and then shutting the server leaves a local port that refuses connections,
        // giving a page that cannot load.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = "http://127.0.0.1:" + server.getPort() + "/gone.html";
        server.shutdown();
        WebView web = page(openFromLauncher(url));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        WebResourceError refused = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        // a failed image of the page leaves the page as it is
        client.onReceivedError(web, request(url.replace(".html", ".png")), refused);
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        // The same error for the main frame replaces the page with the error page.
        client.onReceivedError(web, request(url, true), refused);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Web page not available"));
        // No % is left, so every placeholder in the error page text was filled.
        assertFalse(html.contains("%"));
    }

    @Test
    public void fileInputOpensChooserAndPickedFileReturnsToPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileChooserHandler handler = new FileChooserHandler(activity);
        Uri[][] got = new Uri[1][];
        // The page's callback keeps the last value it was given in got.
        ValueCallback<Uri[]> page = value -> got[0] = value;
        handler.startFileChooser(page, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("image/*", ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        Uri picked = Uri.parse("content://media/external/images/7");
        // A picked file comes back to the page as a one-element array.
        handler.onActivityResult(Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0][0]);
    }

    @Test
    public void cancelledChooserStillAnswersThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileChooserHandler handler = new FileChooserHandler(activity);
        Uri[][] got = new Uri[1][];
        // Sets the pending callback directly, with no chooser shown first.
        handler.uploadMessageArray = value -> got[0] = value;
        handler.onActivityResult(Activity.RESULT_CANCELED, null);
        // A cancelled pick answers with an empty array rather than null, so the page's callback is
        // still called once.
        assertEquals(0, got[0].length);
    }

    @Test
    public void videoGoesFullscreenAndBackLeavesIt() {
        // The same resets as openFromLauncher, but the app is launched with the VIEW intent
        // itself.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity activity = BrowserActivityTest.launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/video"))).get();
        WebView web = BrowserActivityTest.findWebView(activity.tabManager.getCurrentTab().getView());
        WebChromeClient page = shadowOf(web).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // The page asks to show the video fullscreen, with a callback that records when the view
        // is dismissed.
        page.onShowCustomView(video, () -> hidden[0] = true);
        BrowserActivityTest.layOut(video);
        // The video fills the 1080 by 1920 test screen.
        assertEquals(1080, video.getWidth());
        assertEquals(1920, video.getHeight());
        // Fullscreen sets the window flag and turns the screen to landscape.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Hiding calls the page's callback and takes the video out of the view tree.
        page.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(null, video.getParent());
    }
}
