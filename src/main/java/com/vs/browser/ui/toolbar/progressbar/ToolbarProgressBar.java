package com.vs.browser.ui.toolbar.progressbar;

import app.toolbar.control.progress.SmoothProgressCurve;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The page-load bar under the toolbar. Shown by start(); each setProgress sets a target that the
 * bar moves towards along its curve; finish() fills it and hides it.
 */
public class ToolbarProgressBar extends ClipDrawableProgressBar {

    /** How the shown value follows the target, frame by frame. */
    public interface ProgressCurve {
        float step(float target, float secondsSinceLastStep, int width);

        void reset(float target);
    }

    public ProgressCurve curve = new SmoothProgressCurve();
    public View controlContainer;
    public boolean started;
    public float target;
    public long lastStepTime;

    public final Runnable stepRunnable = this::step;
    public final Runnable hideRunnable = () -> setVisibility(INVISIBLE);

    public ToolbarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        setVisibility(INVISIBLE);
        super.setProgress(0f);
    }

    public void setTopMargin(int topMargin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            setLayoutParams(params);
        }
    }

    public void setControlContainer(View container) {
        controlContainer = container;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        removeCallbacks(hideRunnable);
        target = 0f;
        curve.reset(0f);
        super.setProgress(0f);
        setVisibility(VISIBLE);
    }

    @Override
    public void setProgress(float progress) {
        if (!started) {
            super.setProgress(progress);
            return;
        }
        target = progress;
        lastStepTime = SystemClock.uptimeMillis();
        removeCallbacks(stepRunnable);
        postOnAnimation(stepRunnable);
    }

    private void step() {
        long now = SystemClock.uptimeMillis();
        float value = curve.step(target, (now - lastStepTime) / 1000f, getWidth());
        lastStepTime = now;
        super.setProgress(value);
        if (value < target) {
            postOnAnimation(stepRunnable);
        }
    }

    /** Fills the bar and hides it; with delayed the bar stays full for a moment first. */
    public void finish(boolean delayed) {
        started = false;
        removeCallbacks(stepRunnable);
        super.setProgress(1f);
        removeCallbacks(hideRunnable);
        if (delayed) {
            postDelayed(hideRunnable, 200);
        } else {
            setVisibility(INVISIBLE);
        }
    }
}
