/*
 * Base for the drawing tools. Touch down records a new start point, moves update the end point,
 * and touch up draws the shape, has the subclass save it, and starts new points. Saved shapes live
 * in parallel lists read by the same index, so undo removes the last entry from each.
 */
package app.screenshot.editor.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class Shape {
	public int type;
	public List<PointF> startPoints = new ArrayList<PointF>();
	public PointF startPoint;
	public List<PointF> endPoints = new ArrayList<PointF>();
	public PointF endPoint;
	public List<Paint> paints = new ArrayList<Paint>();
	/**
	 * Every shape starts out sharing the BrushPaint singleton, so setColor and setStrokeWidth
	 * change it for all such shapes until a copy is assigned.
	 */
	public Paint paint = BrushPaint.getInstance();
	
	public Shape(int type) {
		this.type = type;
	}
	
	public void reset() {
		startPoint = new PointF(0.0f, 0.0f);
		endPoint = new PointF(0.0f, 0.0f);
	}
	
	public abstract void saveShape();
	public abstract void drawShape(Canvas canvas);
	public abstract void drawAll(Canvas canvas);
	
	public void touchDown(float x, float y, Canvas canvas) {
		reset();
		startPoint.x = x;
		startPoint.y = y;
	}
	
	public void touchUp(float x, float y, Canvas canvas) {
		endPoint.x = x;
		endPoint.y = y;
		drawShape(canvas);
		saveShape();
		reset();
	}
	
	public void touchMove(float x, float y, Canvas canvas) {
		endPoint.x = x;
		endPoint.y = y;
	}
	
	public Paint getPaint() {
		return paint;
	}
	
	public boolean undo() {
		if (startPoints.size() > 0) {
			startPoints.remove(startPoints.size()-1);
			endPoints.remove(endPoints.size()-1);
			paints.remove(paints.size()-1);
			return true;
		}
		return false;
	}
	
	public void setColor(int color) {
		paint.setColor(color);
	}
	
	public void setStrokeWidth(int size) {
		paint.setStrokeWidth(size);
	}
}
