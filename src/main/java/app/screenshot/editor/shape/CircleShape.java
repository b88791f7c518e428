/*
 * Draws a circle from a drag, centred at the midpoint of the start and end points, with a radius
 * of half the larger of the horizontal and vertical spans. Each finished circle is kept as its
 * point pair plus a paint copy, so later brush changes leave it as drawn.
 */
package app.screenshot.editor.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleShape extends Shape {

	public CircleShape(int type) {
		super(type);
	}

	@Override
	public void saveShape() {
		// The point objects can be stored directly because Shape.reset gives the next drag new
		// points instead of reusing these.
		startPoints.add(startPoint);
		endPoints.add(endPoint);
		paints.add(new Paint(paint));
	}

	@Override
	public void drawShape(Canvas canvas) {
		float startX = startPoint.x;
		float stopX = endPoint.x;
		float startY = startPoint.y;
		float stopY = endPoint.y;
		
		float centerX =  startX +  (stopX - startX) / 2.0f;
		float centerY =  startY +  (stopY - startY) / 2.0f;
		float radius = Math.abs(startX - stopX) / 2.0f;
		float radius2 = Math.abs(startY - stopY) / 2.0f;
		// E.g. start (10,20) and end (50,100): the center is (30,60) and the half-spans are 20 and
		// 40, so the radius is 40 and the circle extends past the drag box horizontally.
		radius = Math.max(radius, radius2);
		canvas.drawCircle(centerX, centerY, radius, paint);
		
	}

	@Override
	public void drawAll(Canvas canvas) {
		int size = startPoints.size();
		for (int i = 0; i < size; i++) {
			float startX = startPoints.get(i).x;
			float stopX = endPoints.get(i).x;
			float startY = startPoints.get(i).y;
			float stopY = endPoints.get(i).y;
			
			float centerX =  startX +  (stopX - startX) / 2.0f;
			float centerY =  startY +  (stopY - startY) / 2.0f;
			float radius = Math.abs(startX - stopX) / 2.0f;
			float radius2 = Math.abs(startY - stopY) / 2.0f;
			radius = Math.max(radius, radius2);
			canvas.drawCircle(centerX, centerY, radius, paints.get(i));
		}
	}
}
