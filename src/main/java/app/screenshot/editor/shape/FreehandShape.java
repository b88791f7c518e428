/*
 * Records freehand strokes as smoothed paths. Touch down starts a path. A move of at least 4
 * pixels on either axis adds a quadratic curve ending midway between the last and new points.
 * Touch up draws the path, stores copies of it and the current paint, then resets it. drawAll
 * replays the stored strokes with their own paints.
 */
package app.screenshot.editor.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class FreehandShape extends Shape {
	public Path path = null;
	public List<Path> paths = new ArrayList<Path>();
	public float lastX;
	public float lastY;
	
	public FreehandShape(int type) {
		super(type);
		path = new Path();
	}

	@Override
	public void saveShape() {
		paths.add(new Path(path));
		paints.add(new Paint(paint));
	}

	@Override
	public void drawShape(Canvas canvas) {
		canvas.drawPath(path, paint);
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
		// Closes the stroke from the last midpoint to the last accepted point; the lift
		// coordinates are not used.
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
}
