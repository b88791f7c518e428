/*
 * Erases by stroking a smoothed path with a DST_OUT paint, which clears destination pixels
 * wherever the stroke passes. Strokes are built and saved as in freehand drawing, but each saved
 * path is paired with a copy of the eraser paint, not the shared brush.
 */
package app.screenshot.editor.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

public class EraserShape extends Shape {
	public Path path = null;
	public List<Path> paths = new ArrayList<Path>();
	public float lastX;
	public float lastY;
	public Paint eraserPaint;
	
	public EraserShape(int type) {
		super(type);
		path = new Path();
		eraserPaint = new Paint();
		eraserPaint.setColor(0xFFFFFFFF);
		// DST_OUT depends only on the source alpha, so the opaque color makes the erase full
		// strength.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeWidth(13);
	}

	@Override
	public void saveShape() {
		paths.add(new Path(path));
		paints.add(new Paint(eraserPaint));
	}

	@Override
	public void drawShape(Canvas canvas) {
		canvas.drawPath(path, eraserPaint);
	}

	@Override
	public void drawAll(Canvas canvas) {
		int size = paths.size();
		for (int i = 0; i < size; i++) {
			canvas.drawPath(paths.get(i), paints.get(i));
		}	
	}

	@Override
	public void touchDown(float x, float y, Canvas canvas) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}
	
	@Override
	public void touchUp(float x, float y, Canvas canvas) {
		path.lineTo(lastX, lastY);
		drawShape(canvas);
		saveShape();
		path.reset();
	}
	
	@Override
	public void touchMove(float x, float y, Canvas canvas) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		if (dx >= 4 || dy >= 4) {
			// The last point is the control point and the curve ends at the midpoint; e.g. last
			// (0,0) and new (10,0) end the curve at (5,0).
			path.quadTo(lastX, lastY, (x+lastX)/2, (y+lastY)/2);
			lastX = x;
			lastY = y;
		}
		drawShape(canvas);
	}
	
	@Override
	public boolean undo() {
		if (paths.size() > 0) {
			paths.remove(paths.get(paths.size()-1));
			paints.remove(paints.get(paints.size()-1));
			return true;
		}
		return false;
	}
	/**
	 * Both paints take the width, but only eraserPaint is used for drawing and saving.
	 */
	@Override
	public void setStrokeWidth(int size) {
		super.setStrokeWidth(size);
		eraserPaint.setStrokeWidth(size);
	}
}
