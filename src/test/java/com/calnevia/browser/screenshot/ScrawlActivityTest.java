/*
 * Opens the screenshot drawing editor over a blank 120 × 160 bitmap and drives it with synthetic
 * touch gestures and button clicks. The tests then check the drawing layer, the pen settings, the
 * saved file, the palette and the back dialog. Every test starts with openEditor, which fills
 * BitmapHolder before the activity is built. Each gesture is a down, move and up triple dispatched
 * straight to the ScrawlView 10 ms apart, so every gesture is exactly one stroke.
 */
package com.calnevia.browser.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.screenshot.editor.BitmapHolder;
import app.screenshot.editor.ScreenshotViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class ScrawlActivityTest {

    private ScrawlActivity openEditor() {
        // The holder is filled before buildActivity, and the TopHeight extra of 20 is passed with
        // the intent.
        BitmapHolder.getInstance().bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        ScrawlActivity activity = Robolectric.buildActivity(ScrawlActivity.class,
                new Intent().putExtra("TopHeight", 20)).setup().get();
        // Runs the work posted during setup so the editor is ready before the first gesture.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A fixed stroke from (10, 10) to (60, 80), used where only the fact of drawing or panning
     * matters.
     */
    private static void drag(ScrawlView view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 80, 0));
    }

    private static void line(ScrawlView view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undoOfALineKeepsTheEarlierLinesWhereTheyWereDrawn() {
        ScrawlActivity activity = openEditor();
        // shape2 is chosen in the pen palette and applied with OK before any line is drawn.
        activity.penSelectButton.performClick();
        activity.findViewById(com.calnevia.browser.plut.R.id.shape2).performClick();
        activity.okButton.performClick();
        line(activity.scrawlView, 10, 10, 100, 10);
        line(activity.scrawlView, 60, 140, 100, 140);
        // The third line starts where the first one does.
        line(activity.scrawlView, 10, 10, 10, 140);
        // Undo should remove only the third, vertical line from (10, 10) to (10, 140). The first
        // two lines must stay at their pixels even though the third started on the first.
        activity.penUndoButton.performClick();
        Bitmap layer = activity.scrawlView.drawLayer;
        // (50, 10) lies on the first line and (80, 140) on the second, while (10, 80) lies only on
        // the undone vertical line; a value of 0 is a fully transparent pixel.
        assertTrue(layer.getPixel(50, 10) != 0);
        assertTrue(layer.getPixel(80, 140) != 0);
        assertEquals(0, layer.getPixel(10, 80));
    }

    @Test
    public void drawWithPaletteThenSaveWritesPng() throws Exception {
        ScrawlActivity activity = openEditor();
        // pen palette: red, widest, rectangle, emboss; OK applies it
        activity.paletteCheckBox.setChecked(true);
        activity.findViewById(com.calnevia.browser.plut.R.id.pencolor1).performClick();
        activity.findViewById(com.calnevia.browser.plut.R.id.size6).performClick();
        activity.findViewById(com.calnevia.browser.plut.R.id.shape3).performClick();
        activity.findViewById(com.calnevia.browser.plut.R.id.effect2).performClick();
        activity.okButton.performClick();
        // These values follow from pencolor1, size6 and shape3: the pen colour, a width of 40 and
        // shape type 2.
        assertEquals(0xffd81f1f, activity.penColor);
        assertEquals(40, activity.penWidth);
        assertEquals(2, activity.shapeType);
        drag(activity.scrawlView);
        assertTrue(activity.drawn);
        // An eraser stroke follows and is then undone, so the save below works on a layer that has
        // been edited and undone.
        activity.penEraserButton.performClick();
        drag(activity.scrawlView);
        activity.penUndoButton.performClick();

        // The viewer's cache directory is where the save is expected to write its .png.
        File dir = ScreenshotViewer.getCacheDir(activity);
        activity.saveButton.performClick();
        File png = null;
        // The save finishes later, so the loop polls up to 100 × 50 ms, idling the main looper,
        // until a .png exists and the activity is finishing.
        for (int i = 0; i < 100 && png == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = dir.listFiles((d, name) -> name.endsWith(".png"));
            if (files != null && files.length > 0 && activity.isFinishing()) {
                png = files[0];
            }
        }
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            in.read(head);
        }
        // Every PNG file begins with the byte 0x89 followed by "PNG", so these four bytes show the
        // saved file is a PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void undoOrPanWithThePaletteOpenClosesItAndPanMovesInsteadOfDrawing() {
        // As a print-screen capture leaves it, with the pan button shown.
        CaptureWindow.bitmapReady = false;
        ScrawlActivity activity = openEditor();
        drag(activity.scrawlView);
        // Opens the palette; pressing undo must also close it.
        activity.paletteCheckBox.performClick();
        activity.penUndoButton.performClick();
        assertEquals(View.GONE, activity.paletteLayout.getVisibility());
        activity.paletteCheckBox.performClick();
        assertEquals(View.VISIBLE, activity.penHandButton.getVisibility());
        // With bitmapReady false the pan button is visible. Pressing it closes the palette, and
        // the next drag then moves the view, so drawn stays false.
        activity.penHandButton.performClick();
        assertEquals(View.GONE, activity.paletteLayout.getVisibility());
        drag(activity.scrawlView);
        assertFalse(activity.drawn);
    }

    @Test
    public void backAfterDrawingAsksToSave() {
        ScrawlActivity activity = openEditor();
        drag(activity.scrawlView);
        // Something has been drawn, so back shows a dialog and the activity does not finish.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
