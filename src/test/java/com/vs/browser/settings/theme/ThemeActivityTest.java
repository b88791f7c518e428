/*
 * Drives the theme screen as a user would, from the main browser screen, and checks that each
 * choice reaches the main screen. The first test selects a built-in theme, adds a user theme
 * through an image pick, crop and preview chain, then deletes that theme in edit mode. The second
 * test picks a colour on the second tab and checks that it reaches both the open page and the next
 * one. Each test resets the core and notifier singletons and restarts the app first, so state from
 * earlier tests cannot leak in.
 */
package com.vs.browser.settings.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.service.ServiceLocator;
import app.theme.ui.ThemeListFragment;
import app.theme.ui.WallpaperFragment;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.vs.browser.database.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /**
     * Runs every task queued on the main looper, so posted UI updates and callbacks finish before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 pixels so the RecyclerView binds its
     * rows; without a layout pass, findViewHolderForAdapterPosition returns null and the itemView
     * access throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs an activity that ThemeActivity started for a result and hands its result back. */
    private static void answer(ThemeActivity themes, Class<? extends Activity> expected, java.util.function.Consumer<Activity> user) {
        // Takes the newest start-for-result request, checks that it targets the expected activity,
        // and builds that activity from the same intent. After the caller's action runs on it, the
        // child's result code and intent go back to ThemeActivity under the original request code.
        ShadowActivity.IntentForResult started = shadowOf(themes).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        Activity child = Robolectric.buildActivity(expected, started.intent).setup().get();
        user.accept(child);
        ShadowActivity shadow = shadowOf(child);
        // The result is delivered by hand, so ThemeActivity sees it exactly as the system would
        // hand it over after the child finishes.
        themes.onActivityResult(started.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    @Test
    public void fromTheMenuAThemeSelectedOrAddedReachesTheMainScreen() throws Exception {
        // Clears the core singleton and installs a fresh notifier before the restart, so the app
        // rebuilds its state instead of reusing objects from a previous test.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity main = BrowserActivityTest.launch(null).get();
        BrowserActivityTest.tapMenuCell(main, R.id.qb);
        // ThemeActivity is built from the intent that the menu tap asked the main screen to start;
        // Robolectric only records that intent and never launches the activity itself.
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        ThemeListFragment list = themes.findCustomFragment();
        int count = list.adapter.getItemCount();
        // At least two themes are needed, because the next step selects the row at position 1.
        assertTrue(count > 1);

        ThemeInfo second = list.adapter.getData().get(1);
        row(list.recyclerView, 1).performClick();
        assertEquals(second.getName(), ServiceLocator.getInstance().getUiSettings().getTheme());
        // A built-in theme must not leave a bitmap as the main screen's background; only the user
        // theme added below does.
        assertFalse(main.rootLayout.getBackground() instanceof BitmapDrawable);

        // a user theme from a picked image: crop, preview, confirm
        File picked = new File(themes.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the image pick result with request code 1, which this flow answers by starting
        // the cropper.
        themes.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        answer(themes, CropImageActivity.class, crop -> ((CropImageActivity) crop).finishCrop());
        answer(themes, ThemePreviewActivity.class, preview -> preview.findViewById(R.id.f7).performClick());
        // The confirmed user theme is appended, so it sits at index count, just after the original
        // rows.
        assertEquals(count + 1, list.adapter.getItemCount());
        ThemeInfo added = list.adapter.getData().get(count);
        assertTrue(added.getUserAdd());
        assertEquals(added.getName(), ServiceLocator.getInstance().getUiSettings().getTheme());
        assertTrue(main.rootLayout.getBackground() instanceof BitmapDrawable);

        // edit mode: select the user theme and delete it
        list.editButton.performClick();
        // In edit mode a row click marks the row for deletion instead of applying its theme.
        row(list.recyclerView, count).performClick();
        list.deleteButton.performClick();
        assertEquals(count, list.adapter.getItemCount());
        // Deleting restores the original count and also leaves edit mode.
        assertFalse(list.isEditMode());
    }

    @Test
    public void colourPickedOnTheSecondTabColoursTheOpenAndTheNextPage() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity main = BrowserActivityTest.launch(null).get();
        // The page is loaded first so there is an open WebView for the colour script to reach.
        BrowserActivityTest.typeInUrlBar(main, "http://127.0.0.1:8080/read");
        WebView open = BrowserActivityTest.findWebView(main.tabManager.getCurrentTab().getView());
        BrowserActivityTest.tapMenuCell(main, R.id.qb);
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Tab index 1 is the second tab, which holds the wallpaper colour options.
        themes.tabLayout.getTabAt(1).view.performClick();
        idle();
        WallpaperFragment colours = themes.findOptionsFragment();
        // Before any pick, the first colour row already shows its check mark.
        assertEquals(View.VISIBLE, ((WallpaperFragment.WallpaperViewHolder) colours.recyclerView.getChildViewHolder(row(colours.recyclerView, 0))).checkMark.getVisibility());
        row(colours.recyclerView, 2).performClick();
        String colour = colours.items.get(2).path;
        // The pick runs a script on the open page; the call must end with the colour's path as the
        // quoted argument.
        assertTrue(shadowOf(open).getLastEvaluatedJavascript().endsWith("pureReadMode(\"" + colour + "\");"));

        // Closing the theme screen and then loading another page checks that the colour persists
        // past the screen that set it.
        themes.finish();
        BrowserActivityTest.typeInUrlBar(main, "http://127.0.0.1:8080/next");
        WebView next = BrowserActivityTest.findWebView(main.tabManager.getCurrentTab().getView());
        // The colour string is parsed the same way the app must apply it, for example a "#RRGGBB"
        // path becomes the WebView's background colour.
        assertEquals(Color.parseColor(colour), shadowOf(next).getBackgroundColor());
    }
}
