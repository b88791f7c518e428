/*
 * Maps tool codes 1 to 4 and 6 to 8 to new shapes and returns null for any other code; copyShape
 * makes a shape of the same type with its own copy of the source's paint.
 */
package app.screenshot.editor.shape;

import android.graphics.Paint;

public class ShapeFactory {
	public Shape createShape(int type) {
		Shape shape = null;
		switch (type) {
			
			case 1 :
				shape = new LineShape(1);
				break;
			case 2 :
				shape = new RectShape(2);
				break;
			case 3 :
				shape = new OvalShape2(3);
				break;
			case 4 :
				shape = new CircleShape(4);
				break;

			case 6 :
				shape = new EraserShape(6);
				break;
			case 7 :
				shape = new TextShape(7);
				break;
			case 8 :
				shape = new FreehandShape(8);
				break;
		}
		return shape;
	}
	
	public Shape copyShape(Shape shape) {
		Shape newShape = createShape(shape.type);
		newShape.paint = new Paint(shape.paint);
		return newShape;
	}
}
