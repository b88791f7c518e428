/*
 * Draws ovals inscribed in the rectangle spanned by the drag start and end points; each finished
 * oval is stored as a copied RectF and paint, and undo removes the latest pair.
 */
package app.screenshot.editor.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class OvalShape2 extends Shape {

	public RectF rect = null;
	public List<RectF> rects = new ArrayList<RectF>();
	
	public OvalShape2(int type) {
		super(type);
		rect = new RectF();
	}

	@Override
	public void saveShape() {
		rects.add(new RectF(rect));
		paints.add(new Paint(paint));
	}

	@Override
	public void drawShape(Canvas canvas) {
		// The rect is rebuilt on every draw, so saveShape must run after drawShape to copy the
		// final bounds, which is the order Shape.touchUp uses.
		rect.left = startPoint.x;
		rect.right = endPoint.x;
		rect.top = startPoint.y;
		rect.bottom = endPoint.y;
		canvas.drawOval(rect, paint);
	}

	@Override
	public void drawAll(Canvas canvas) {
		int size = rects.size();
		for (int i = 0; i < size; i++) {
			canvas.drawOval(rects.get(i), paints.get(i));
		}
	}
	
	@Override
	public boolean undo() {
		if (rects.size() > 0) {
			rects.remove(rects.size()-1);
			paints.remove(paints.get(paints.size()-1));
			return true;
		}
		return false;
	}

}
