/*
 * Draws straight lines from drag start to end, keeps each finished line as its point pair plus a
 * paint copy, and replays them in order in drawAll.
 */
package app.screenshot.editor.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineShape extends Shape {

	public LineShape(int type) {
		super(type);
	}

	@Override
	public void saveShape() {
		startPoints.add(startPoint);
		endPoints.add(endPoint);
		paints.add(new Paint(paint));
	}

	@Override
	public void drawShape(Canvas canvas) {
		canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
	}

	@Override
	public void drawAll(Canvas canvas) {
		int size = startPoints.size();
		for (int i = 0; i < size; i++) {
			canvas.drawLine(startPoints.get(i).x, startPoints.get(i).y, endPoints.get(i).x, endPoints.get(i).y, paints.get(i));
		}
	}
}
