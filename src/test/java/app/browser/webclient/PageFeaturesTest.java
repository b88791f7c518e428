package app.browser.webclient;

import static org.junit.Assert.assertEquals;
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
import android.webkit.WebView;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;

import com.calnevia.browser.plut.AppStart;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PageFeaturesTest {

    @Test
    public void fileInputOpensChooserAndPickedFileReturnsToPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileChooserHandler handler = new FileChooserHandler(activity);
        Uri[][] got = new Uri[1][];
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
        handler.onActivityResult(Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0][0]);
    }

    @Test
    public void cancelledChooserStillAnswersThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileChooserHandler handler = new FileChooserHandler(activity);
        Uri[][] got = new Uri[1][];
        handler.uploadMessageArray = value -> got[0] = value;
        handler.onActivityResult(Activity.RESULT_CANCELED, null);
        assertEquals(0, got[0].length);
    }

    @Test
    public void videoGoesFullscreenAndBackLeavesIt() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity activity = BrowserActivityTest.launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/video"))).get();
        WebView web = BrowserActivityTest.findWebView(activity.browserCore.getCurrentTab().getView());
        WebChromeClient page = shadowOf(web).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        page.onShowCustomView(video, () -> hidden[0] = true);
        BrowserActivityTest.layOut(video);
        assertEquals(1080, video.getWidth());
        assertEquals(1920, video.getHeight());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        page.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(null, video.getParent());
    }
}
