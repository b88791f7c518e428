/*
 * Draws a horizontal progress bar by wrapping a colour in a ClipDrawable and mapping progress to
 * the drawable's level.
 */
package com.vs.browser.ui.toolbar.progressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

/**
 * A bar that fills from the left: the foreground colour is clipped to the progress (0 to 1) over
 * the background colour.
 */
public class ClipDrawableProgressBar extends ImageView {

    /**
     * Drawable levels run from 0 to 10000, and a ClipDrawable shows all of its content at 10000.
     */
    public static final int MAX_LEVEL = 10000;

    public final ColorDrawable foreground = new ColorDrawable(Color.BLUE);
    public float progress;

    public ClipDrawableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clipping horizontally from START makes the fill grow from the leading edge.
        setImageDrawable(new ClipDrawable(foreground, Gravity.START, ClipDrawable.HORIZONTAL));
        // FIT_XY stretches the colour over the whole view.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setForegroundColor(int color) {
        foreground.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamps to 0..1 before scaling, so 0.42 gives level 4200 and 1.5 gives 10000.
        this.progress = Math.max(0f, Math.min(1f, progress));
        getDrawable().setLevel(Math.round(this.progress * MAX_LEVEL));
    }
}
