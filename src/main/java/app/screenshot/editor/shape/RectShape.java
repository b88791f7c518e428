/*
 * Draws rectangles on a canvas. drawShape sizes the working rect from the inherited start and end
 * points and draws it live, saveShape stores copies of the rect and paint in two index-aligned
 * lists, drawAll redraws them, and undo drops the last pair.
 */
package app.screenshot.editor.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class RectShape extends Shape {

    public RectF rect = null;

    public List<RectF> rects = new ArrayList<>();

    public RectShape(int shape) {
        super(shape);
        rect = new RectF();
    }

    @Override
    public void saveShape() {
        // Copies are needed because rect is overwritten on every drawShape call.
        rects.add(new RectF(rect));
        paints.add(new Paint(paint));
    }

    @Override
    public void drawShape(Canvas canvas) {
        rect.left = startPoint.x;
        rect.right = endPoint.x;
        rect.top = startPoint.y;
        rect.bottom = endPoint.y;
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawAll(Canvas canvas) {
        for (int i = 0, size = rects.size(); i < size; i ++) {
            canvas.drawRect(rects.get(i), paints.get(i));
        }
    }

    @Override
    public boolean undo() {
        if (rects.size() > 0) {
            // Remove by index so that an equal rectangle drawn earlier is not removed instead
            rects.remove(rects.size() - 1);
            paints.remove(paints.size() - 1);
            return true;
        }
        return false;
    }
}
