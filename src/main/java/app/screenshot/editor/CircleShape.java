package app.screenshot.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

/**
 * Captures a page view as a bitmap for the whole-page screenshot.
 */
public class CircleShape {

	/** Draws the whole page (its content height at the current scale) into a new bitmap. */
	public static Bitmap captureView(Context context, WebView view) {
		int width = Math.max(1, view.getWidth());
		int height = Math.max(view.getHeight(), (int) (view.getContentHeight() * view.getScale()));
		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-view.getScrollX(), 0);
		view.draw(canvas);
		return bitmap;
	}
}
