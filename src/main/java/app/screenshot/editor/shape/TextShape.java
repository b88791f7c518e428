/*
 * Draws the fixed sample text at the inherited end point, using paint2.
 */
package app.screenshot.editor.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextShape extends Shape {

    public String sampleText = "a b c";

    public Paint paint2;

    public TextShape(int shape) {
        super(shape);
        // Copied once at construction, so later changes to paint do not reach paint2, and the size
        // of 50 and the default typeface apply only to the copy.
        paint2 = new Paint(paint);
        paint2.setTextSize(50);
        paint2.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void saveShape() {

    }

    @Override
    public void drawShape(Canvas canvas) {
        canvas.drawText(sampleText, endPoint.x, endPoint.y, paint2);
    }

    @Override
    public void drawAll(Canvas canvas) {

    }
}
