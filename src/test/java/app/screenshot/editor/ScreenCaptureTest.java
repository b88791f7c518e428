/*
 * Walks the screenshot flow on a launched BrowserActivity. A menu cell starts CaptureWindow. Each
 * of three buttons must finish that window, leave a bitmap in BitmapHolder and start
 * ScrawlActivity. A posted result then shows a bar whose button opens the saved image. capture()
 * runs once per button on the same main activity.
 */
package app.screenshot.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.calnevia.browser.screenshot.CaptureWindow;
import com.calnevia.browser.screenshot.ScrawlActivity;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** From the main screen's screenshot item to the editor, and the saved toast back on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the capture window from the menu item and presses one of its buttons; returns the editor's intent. */
    private static Intent capture(BrowserActivity main, int button) {
        // The menu cell must start CaptureWindow; the window is then built from that same intent,
        // so it sees whatever extras the main screen set.
        BrowserActivityTest.tapMenuCell(main, R.id.qd);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureWindow.class.getName(), intent.getComponent().getClassName());
        CaptureWindow window = Robolectric.buildActivity(CaptureWindow.class, intent).setup().get();
        ((Button) window.findViewById(button)).performClick();
        idle();
        // Pressing a capture button must finish the window, start the editor and leave a bitmap in
        // BitmapHolder for it.
        assertTrue(window.isFinishing());
        Intent editor = shadowOf(window).getNextStartedActivity();
        assertEquals(ScrawlActivity.class.getName(), editor.getComponent().getClassName());
        assertNotNull(BitmapHolder.getInstance().bitmap);
        return editor;
    }

    @Test
    public void eachCaptureModeReachesTheEditorAndSavedToastOpensTheImage() throws Exception {
        // Process-wide holders are reset so the main screen starts on this test's application.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        // The package's launcher intent makes this a normal start of the main screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        BrowserActivity main = Robolectric.buildActivity(BrowserActivity.class, launch).setup().get();
        idle();

        // Only the first button is checked for a true "Whole" extra; the other two are only
        // required to reach the editor.
        assertTrue(capture(main, R.id.crop_Printscreen).getBooleanExtra("Whole", false));
        capture(main, R.id.crop_zone);
        capture(main, R.id.crop_Whole);

        // An empty file is enough; the test only needs the posted path to exist.
        File saved = new File(main.getCacheDir(), "shot.png");
        saved.createNewFile();
        // Posts a result with code 773 and the file path through the main-thread notifier; idling
        // delivers it.
        MainThreadNotifier.getInstance().post(new ResultWrapper(773, saved.getPath()));
        idle();
        View open = main.findViewById(R.id.save_btn);
        // The save button's grandparent is the container that must become visible once the result
        // arrives.
        assertEquals(View.VISIBLE, ((View) open.getParent().getParent()).getVisibility());
        open.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
    }
}
