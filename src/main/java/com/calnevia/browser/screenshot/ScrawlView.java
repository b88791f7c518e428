package com.calnevia.browser.screenshot;

import app.screenshot.editor.BitmapHolder;
import app.screenshot.editor.ScreenshotViewer;
import app.screenshot.editor.shape.EraserShape;
import app.screenshot.editor.shape.Shape;
import app.util.ToastUtils;

import com.calnevia.browser.plut.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the composed screenshot in resultBitmap with shapes on a separate transparent layer,
 * drawLayer. Every shape is replayed onto that layer whenever it is rebuilt.
 */
public class ScrawlView extends View {
	public Context context;
	// bitmap for drawing a screenshot
	public Bitmap resultBitmap;
	public Bitmap drawLayer;
	public Bitmap sourceBitmap;
	public Canvas paintCanvas;
	public int width;
	public int height;
	public Shape drawing = null;
	public boolean drawingInProgress = false;
	public List<Shape> drawings = new ArrayList<Shape>();

	public boolean touchable;
	public boolean needsInit;

	// 参数listener，事件完成响应
	public OnDrawedListener onDrawedListener;

	public ScrawlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Composition runs once, on the first non-zero size.
		needsInit = true;
	}

	/** draw the transparent layer onto the result bitmap */
	private void getPaintedBitmap() {
		// The stroke layer is merged into the screenshot and then recycled. After that, onDraw
		// skips both bitmaps.
		Canvas resultCanvas = (resultBitmap == null || resultBitmap.isRecycled()) ? null : new Canvas(resultBitmap);
		if (drawLayer != null && !drawLayer.isRecycled()) {
			resultCanvas.drawBitmap(drawLayer, 0, 0, null);
			drawLayer.recycle();
		}

	}

	/** touch down event response */
	public final void touchDown(float x, float y) {
		// The in-progress shape is not drawn until the first move.
		drawingInProgress = false;
		drawing.touchDown(x, y, paintCanvas);
	}

	/** draw the source bitmap centered on a black background */
	public void composeImage(Bitmap srcBitmap) {
		// Used only for its dimensions, and it is recycled at the end.
		Bitmap invisibleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// Bitmap for drawing screenshot
		resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas resultCanvas = new Canvas(resultBitmap);
		resultCanvas.drawBitmap(invisibleBitmap, 0, 0, null);

		// Set background to black
		resultCanvas.drawColor(Color.BLACK);
		int picWidth = srcBitmap.getWidth(); // Image width
		int picHeight = srcBitmap.getHeight(); // Image height

		if (invisibleBitmap.getWidth() >= picWidth && invisibleBitmap.getHeight() >= picHeight) {
			try {
				// If invisibleBitmap is large enough, display the original size
				// at the center
				int dstLeft = (invisibleBitmap.getWidth() - picWidth) / 2;
				int dstTop = (invisibleBitmap.getHeight() - picHeight) / 2;

				resultCanvas.drawBitmap(srcBitmap, dstLeft, dstTop, null);
			} catch (Exception e) {
			}
		} else {
			// Otherwise, scale and display it in the center
			float scaleWidth = (float) invisibleBitmap.getWidth() / picWidth;
			float scaleHeight = (float) invisibleBitmap.getHeight() / picHeight;
			// Fit-center scaling. A 2160x1920 source in a 1080x1920 view gives a scale of 0.5. The
			// result is drawn at 1080x960 with a top of 480.
			float scale = Math.min(scaleWidth, scaleHeight);

			RectF dstRect = new RectF();
			dstRect.left = (invisibleBitmap.getWidth() - picWidth * scale) / 2;
			dstRect.top = (invisibleBitmap.getHeight() - picHeight * scale) / 2;
			dstRect.right = dstRect.left + picWidth * scale;
			dstRect.bottom = dstRect.top + picHeight * scale;

			resultCanvas.drawBitmap(srcBitmap, null, dstRect, null);
		}
		resultCanvas.save();
		resultCanvas.restore();

		// The holder's bitmap is released once the screenshot has been copied into resultBitmap.
		BitmapHolder.getInstance().recycleBitmap();
		invisibleBitmap.recycle();

	}

	/** apply changes to layer */
	public final void applyDrawings() {
		// Starts from a fresh empty layer. Shapes are then replayed in list order.
		createLayer();

		int nSize = drawings.size();
		for (int i = 0; i < nSize; ++i) {
			Shape shape = drawings.get(i);
			shape.drawAll(paintCanvas);
		}

		invalidate();
	}

	// release some resource
	public void release() {
		BitmapHolder.getInstance().releaseBitmap(sourceBitmap);
		BitmapHolder.getInstance().releaseBitmap(drawLayer);
		BitmapHolder.getInstance().releaseBitmap(resultBitmap);
		// After this, drawings is null. Touch-up and finishDrawing must not run again.
		drawings = null;
	}

	/** remove trailing drawings whose undo() returns false */
	public final void trimTrailingDrawings() {
		if (drawings.size() > 0) {
			// This recurses, dropping shapes from the end until one whose undo() returns true is
			// found or the list is empty.
			if (!drawings.get(drawings.size() - 1).undo()) {
				drawings.remove(drawings.size() - 1);
				trimTrailingDrawings();
			}
		}
	}

	/** create a transparent layer and its canvas */
	public final void createLayer() {
		// create transparent layer
		drawLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		// make draw canvas
		paintCanvas = new Canvas(drawLayer);
		// Fully transparent, so only the strokes cover the screenshot.
		paintCanvas.drawColor(0x00000000);
		drawingInProgress = false;
	}

	/** trim the drawings, redraw the layer and notify the listener */
	public void finishDrawing() {
		if (drawings.size() > 0) {
			// remove trailing drawings that cannot be undone
			trimTrailingDrawings();

			// apply changes to layer
			applyDrawings();
		}
		// Calls the listener once per remaining drawing, unless the current shape is an eraser. An
		// empty list sends no call.
		for (int i = 0; i < drawings.size(); i++) {
			if (drawing instanceof EraserShape) {// 橡皮擦
			} else {
				onDrawedListener.onDrawed(false);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Drawing is skipped until onSizeChanged has built both bitmaps.
		if (resultBitmap == null || drawLayer == null || height <= 0 || width <= 0)
			return;
		if (!resultBitmap.isRecycled() && !drawLayer.isRecycled()) {
			try {
				// draw bitmap for screenshot
				canvas.drawBitmap(resultBitmap, 0, 0, null);
				// draw transparent layer
				canvas.drawBitmap(drawLayer, 0, 0, null);
			} catch (Exception e) {
			}

		}
		// draw current drawing shape
		if (drawing == null || !drawingInProgress || drawing instanceof EraserShape)
			return;
		else
			drawing.drawShape(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!needsInit)
			return;
		if (w > 0 && h > 0) {
			try {
				// Cleared before composing, so an OutOfMemoryError does not retry on later size
				// changes.
				needsInit = false;
				// get image view size
				width = w;
				height = h;

				composeImage(sourceBitmap);
				createLayer();

			} catch (OutOfMemoryError e) {
				ToastUtils.showCharSequenceToast(context, context.getText(R.string.too_large_capture_pic), Toast.LENGTH_SHORT);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While not touchable, events are not consumed. A shape and a listener must be set before
		// this is enabled.
		if (!touchable)
			return false;

		// notify the listener unless erasing
		if (!(drawing instanceof EraserShape))
			onDrawedListener.onDrawed(true);

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// store cursor position
			touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// store that shape in the list of all drawings
			if ((drawings.size() == 0) || (drawings.get(drawings.size() - 1) != drawing)) {
				// A shape object is added only if it is not already last. Repeated strokes with
				// the same object do not create duplicates.
				drawings.add(drawing);
			}

			touchUp(x, y);
			break;
		default:
			return true;
		}

		invalidate();
		return true;
	}

	/** touch move event response */
	public final void touchMove(float x, float y) {
		drawingInProgress = true;
		drawing.touchMove(x, y, paintCanvas);
	}

	/** touch up event response */
	public final void touchUp(float x, float y) {
		drawing.touchUp(x, y, paintCanvas);
		drawingInProgress = false;
	}

	public void setBitmap(Bitmap aSourceBitmap) {
		this.sourceBitmap = aSourceBitmap;
	}


	/** set current drawing shape */
	public void setDrawing(Shape aDrawing) {
		drawing = aDrawing;
	}

	// set isTouchable
	public void setTouchable(boolean isTouchable) {
		touchable = isTouchable;
	}

	// set Draw listener，事件完成后的响应
	public void setOnDrawedListener(OnDrawedListener onDrawedListener) {
		this.onDrawedListener = onDrawedListener;
	}

	/** save the painted bitmap as PNG to dir/filename and return that path */
	public String saveToFile(String filename, String dir) {
		getPaintedBitmap();

		try {
			File localFile = ScreenshotViewer.getCacheDir(context);
			if (!localFile.exists()) {
				localFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The file is written to dir, independent of the cache directory created above.
		String filePath = dir + "/" + filename;
		BufferedOutputStream outputStream = null;

		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
			resultBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
			// Recycled after the write, so the view cannot draw the screenshot again. Any failure
			// while writing returns null.
			resultBitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return filePath;
	}

	public interface OnDrawedListener {
		public void onDrawed(boolean show);
	}
}
