/*
 * Shared stroke paint for the drawing tools; configure sets an anti-aliased, dithered,
 * round-joined and round-capped stroke of the given color and width, and clears any mask filter.
 */
package app.screenshot.editor.shape;

import android.graphics.Paint;

public class BrushPaint extends Paint {
	public static BrushPaint instance = new BrushPaint();
	
	public static BrushPaint getInstance() {
		return instance;
	}
	
	public void configure(int color, int width) {
		setAntiAlias(true);
		setDither(true);
		setColor(color);
		setStyle(Paint.Style.STROKE);
		setStrokeJoin(Paint.Join.ROUND);
		setAntiAlias(true);
		setStrokeCap(Paint.Cap.ROUND);
		setStrokeWidth(width);
		setMaskFilter(null);
	}
}
