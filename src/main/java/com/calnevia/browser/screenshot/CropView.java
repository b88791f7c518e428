/*
 * Holds a crop rectangle in view pixel coordinates and draws it as a clear window in a dimmed
 * overlay, with a colored border and four round handles. The user can pan or resize it by touch.
 * The constructor sizes the rectangle and builds the paints. onTouchEvent picks a drag mode on
 * touch down and reshapes the rectangle on later moves, and onDraw renders the current edges. crop
 * cuts the same rectangle out of a bitmap, so that bitmap is expected to share the view's
 * coordinate space.
 */
package com.calnevia.browser.screenshot;

import androidx.core.content.ContextCompat;

import com.calnevia.browser.plut.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View {
    public int cropLeft = 0;
    public int cropTop = 0;
    public int cropRight = 0;
    public int cropBottom = 0;

    /**
     * Distance from the touch-down point to the grabbed edge, or to the top-left corner when
     * panning; subtracting it from later touch positions keeps the finger at the same spot
     * relative to that edge.
     */
    public float dragOffsetX = 0;
    public float dragOffsetY = 0;

    /**
     * Bounds used both to clamp the rectangle while dragging and to size the overlay masks.
     */
    public int viewHeight;
    public int viewWidth;

    public Paint overlayPaint;
    public Paint strokePaint;
    public Paint cornerPaint;

    public float cornerRadius;


    public float touchDownX = 0;
    public float touchDownY = 0;

    /**
     * Set when the touch starts well inside the rectangle, so the whole rectangle moves; the four
     * flags below mark which edges follow the finger during a resize, with two of them set for a
     * corner.
     */
    public boolean dragging = false;

    public boolean dragLeft = false;
    public boolean dragRight = false;
    public boolean dragTop = false;
    public boolean dragBottom = false;

    public Context context;
    public Bitmap croppedBitmap;
    /**
     * Scales dp by screen density and adds half a pixel; with density 2, 9 dp gives 18.5.
     */
    public float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density + 0.5f;

    }
    public Bitmap crop(Bitmap originalBitmap) {
        int bitmapHeight = originalBitmap.getHeight();
        // Ensure crop dimensions do not exceed image dimensions
        if (cropBottom > bitmapHeight) {
            cropBottom = bitmapHeight;
        }

        try {
            // Calculate crop width and height
            int width = cropRight - cropLeft;
            int height = cropBottom - cropTop;

            // createBitmap throws when the region leaves the source bitmap or has zero width or
            // height; the catch below turns that into a null result, and croppedBitmap keeps its
            // previous value.
            croppedBitmap = Bitmap.createBitmap(originalBitmap, cropLeft, cropTop, width, height, null, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return croppedBitmap;
    }

    /** Initialize draw and paint objects */
    public final void initPaints() {
        // Needs context already assigned; the constructor stores it before calling this method.
        int color = ContextCompat.getColor(context, R.color.crop_edge);
        // Paint for the overlay fill area
        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(Color.BLACK);   // Set mask color to black
        // Alpha 180 of 255 leaves the area outside the crop window darkened but still visible.
        overlayPaint.setAlpha(180);           // Set transparency

        // Paint for the rectangle stroke
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        float strokeWidth = dpToPx(context, 2);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);

        // Paint for the corner handles
        cornerPaint = new Paint();
        cornerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cornerPaint.setStrokeWidth(5);
        cornerPaint.setColor(color);

        // Set the radius of the corner handles
        cornerRadius = dpToPx(context, 9);
    }
    /*------------------------------- Constructor -----------------------------------*/
    public CropView(Context context, int width, int height){
        super(context);
        this.context = context;
        viewHeight = height;
        viewWidth = width;

        // Starts with the middle two thirds of the view; for 600 by 1200 the rectangle is left
        // 100, top 200, right 500, bottom 1000.
        cropLeft = viewWidth/6;
        cropTop = viewHeight/6;
        cropRight = viewWidth*5/6;
        cropBottom = viewHeight*5/6;

        // Initialize draw objects
        initPaints();
    }
    public int getleft(){
        return cropLeft;
    }
    public int getright(){
        return cropRight;
    }
    public int gettop(){
        return cropTop;
    }
    public int getbottom(){
        return cropBottom;
    }

    /**
     * The setters store the value without clamping it to the view or requesting a redraw.
     */
    public void setleft(int left){
        this.cropLeft = left;
    }
    public void setright(int right){
        this.cropRight = right;
    }
    public void settop(int top){
        this.cropTop = top;
    }
    public void setbottom(int bottom){
        this.cropBottom = bottom;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw mask areas
        canvas.drawRect(0, 0, viewWidth, cropTop, overlayPaint);                 // Top mask
        // The top and bottom strips span the full width, while the side strips only cover the rows
        // between cropTop and cropBottom, so the four masks never overlap and no area is darkened
        // twice.
        canvas.drawRect(0, cropBottom, viewWidth, viewHeight, overlayPaint);     // Bottom mask
        canvas.drawRect(0, cropTop, cropLeft, cropBottom, overlayPaint);         // Left mask
        canvas.drawRect(cropRight, cropTop, viewWidth, cropBottom, overlayPaint);// Right mask

        // Draw the rectangle stroke
        canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, strokePaint);

        // Draw corner handles
        canvas.drawCircle(cropLeft, cropTop, cornerRadius, cornerPaint);         // Top-left handle
        canvas.drawCircle(cropRight, cropTop, cornerRadius, cornerPaint);        // Top-right handle
        canvas.drawCircle(cropRight, cropBottom, cornerRadius, cornerPaint);     // Bottom-right handle
        canvas.drawCircle(cropLeft, cropBottom, cornerRadius, cornerPaint);      // Bottom-left handle
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Calculate absolute touch coordinates on the screen
        float x = ev.getRawX();
        float y = ev.getRawY();


        // Handle touch events based on action
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Store initial touch coordinates
                touchDownX = ev.getX();
                touchDownY = ev.getY();

                // Reset dragging flags
                dragging = false;
                dragLeft = false;
                dragRight = false;
                dragTop = false;
                dragBottom = false;
                // Determine which part of the rectangle is being touched

                // Check if touch is inside the rectangle for panning

                if (touchDownX < cropRight-35 && touchDownX > cropLeft+35 && touchDownY < cropBottom-35 && touchDownY > cropTop+35)
                {
                    // The interior test shrinks the rectangle by 35 px on each side and runs
                    // first, so a touch within 35 px of an edge falls through to the handle checks
                    // below.
                    dragging = true;

                    dragOffsetX = touchDownX - cropLeft;
                    dragOffsetY = touchDownY - cropTop;
                }
                else if (touchDownX > cropLeft - 35 && touchDownX < cropLeft + 35 && touchDownY > cropTop - 35 && touchDownY < cropTop + 35)
                {
                    // Top-left corner

                    dragLeft = true;
                    // Corners are 70 px squares centered on each vertex and are tested before the
                    // edges, so a touch near two edges grabs the corner; edge bands only count
                    // between the other two edges.
                    dragOffsetX = touchDownX - cropLeft;
                    dragTop = true;
                    dragOffsetY = touchDownY - cropTop;
                }
                else if (touchDownX > cropLeft - 35 && touchDownX < cropLeft + 35 && touchDownY > cropBottom - 35 && touchDownY < cropBottom + 35)
                {
                    // Bottom-left corner

                    dragLeft = true;
                    dragOffsetX = touchDownX - cropLeft;
                    dragBottom = true;
                    dragOffsetY = touchDownY - cropBottom;
                }
                else if (touchDownX > cropRight - 35 && touchDownX < cropRight + 35 && touchDownY > cropTop - 35 && touchDownY < cropTop + 35)
                {
                    // Top-right corner

                    dragOffsetX = touchDownX - cropRight;
                    dragRight = true;
                    dragTop = true;
                    dragOffsetY = touchDownY - cropTop;
                }
                else if (touchDownX > cropRight - 35 && touchDownX < cropRight + 35 && touchDownY > cropBottom - 35 && touchDownY < cropBottom + 35)
                {
                    // Bottom-right corner

                    dragOffsetX = touchDownX - cropRight;
                    dragRight = true;
                    dragBottom = true;
                    dragOffsetY = touchDownY - cropBottom;
                }
                else if (touchDownX > cropLeft - 35 && touchDownX < cropLeft + 35 && touchDownY > cropTop && touchDownY < cropBottom)
                {
                    // Left edge

                    dragLeft = true;
                    dragOffsetX = touchDownX - cropLeft;
                }
                else if (touchDownX > cropRight - 35 && touchDownX < cropRight + 35 && touchDownY > cropTop && touchDownY < cropBottom)
                {
                    // Right edge

                    dragRight = true;
                    dragOffsetX = touchDownX - cropRight;
                }
                else if (touchDownY > cropTop - 35 && touchDownY < cropTop + 35 && touchDownX > cropLeft && touchDownX < cropRight)
                {
                    // Top edge

                    dragTop = true;
                    dragOffsetY = touchDownY - cropTop;
                }
                else if (touchDownY > cropBottom - 35 && touchDownY < cropBottom + 35 && touchDownX > cropLeft && touchDownX < cropRight)
                {
                    // Bottom edge

                    dragBottom = true;
                    dragOffsetY = touchDownY - cropBottom;
                }
                // After this break, the adjustment code below also runs for the down event, where
                // the stored offsets reproduce the current edges before clamping. If no mode was
                // chosen, the method returns false, and Android then sends no further events of
                // that gesture to this view.
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Reset dragging flags
                dragging = false;
                dragLeft = false;
                dragRight = false;
                dragTop = false;
                dragBottom = false;
                break;
            default:
                // Other actions neither move nor resize the rectangle
                invalidate();
                // Actions such as cancel return here without touching the rectangle, still
                // reporting whether a drag mode is active.
                return dragging || dragLeft || dragRight || dragTop || dragBottom;

        }
        // Handle dragging and resizing cases

        // Panning
        if (dragging) {
            // Width and height are captured first so panning preserves the size; each axis is
            // clamped at its low bound, then pushed back from its high bound.
            int cropWidth = cropRight - cropLeft;
            int cropHeight = cropBottom - cropTop;

            cropTop = (int) (ev.getY() - dragOffsetY);
            // Check view bounds
            if (cropTop < 0) cropTop = 0;
            cropBottom = cropTop + cropHeight;
            if (cropBottom > viewHeight) {
                cropBottom = viewHeight;
                cropTop = cropBottom - cropHeight;
            }
            cropLeft = (int) (ev.getX() - dragOffsetX);
            // Check view bounds
            if (cropLeft < 0) cropLeft = 0;
            cropRight = cropLeft + cropWidth;
            // For example, with view width 600 and a rectangle 400 wide, a finger position giving
            // left 300 makes right 700, which is clamped to 600 and moves left back to 200.
            if (cropRight > viewWidth) {
                cropRight = viewWidth;
                cropLeft = cropRight - cropWidth;
            }
        }

        final int minSize = 140;  // Minimum size of the crop rectangle

        // Resizing cases
        if (dragLeft) {
            // The bound clamp takes precedence, because the else-if enforces the minimum size only
            // when the edge stays inside the view. With cropRight 500, a finger giving left 420
            // leaves width 80, so left becomes 360.
            cropLeft = (int) (ev.getX() - dragOffsetX);
            if (cropLeft < 0) {
                cropLeft = 0;
            } else if (cropRight - cropLeft < minSize) {
                cropLeft = cropRight - minSize;
            }
        }

        if (dragRight) {
            // The right and bottom edges mirror the left and top rules against viewWidth and
            // viewHeight, growing away from the fixed opposite edge when the rectangle would get
            // too small.
            cropRight = (int) (ev.getX() - dragOffsetX);
            if (cropRight > viewWidth) {
                cropRight = viewWidth;
            } else if (cropRight - cropLeft < minSize) {
                cropRight = cropLeft + minSize;
            }
        }

        if (dragTop) {
            cropTop = (int) (ev.getY() - dragOffsetY);
            if (cropTop < 0) {
                cropTop = 0;
            } else if (cropBottom - cropTop < minSize) {
                cropTop = cropBottom - minSize;
            }
        }

        if (dragBottom) {
            cropBottom = (int) (ev.getY() - dragOffsetY);
            if (cropBottom > viewHeight) {
                cropBottom = viewHeight;
            } else if (cropBottom - cropTop < minSize) {
                cropBottom = cropTop + minSize;
            }
        }
        // Invalidate the view to redraw it
        invalidate();

        // Return true if any dragging or resizing occurred
        return dragging || dragLeft || dragRight || dragTop || dragBottom;
    }

}
