/*
 * Progress curve that closes a fixed share of the remaining gap on each step, easing into target;
 * reset jumps straight to it.
 */
package app.toolbar.control.progress;

import com.vs.browser.ui.toolbar.progressbar.ToolbarProgressBar;

public class SmoothProgressCurve implements ToolbarProgressBar.ProgressCurve {
    public float value;

    @Override
    public float step(float target, float secondsSinceLastStep, int width) {
        // The share is 1 - e^(-1.5 s), so value 0, target 0.8 and 1 s give a delta of about 0.62.
        // A target of 1 instead grows at 2 per second.
        float delta = (target == 1) ? secondsSinceLastStep * 2
                : (target - value)
                * (1 - (float) Math.exp(-secondsSinceLastStep * 1.5f));
        value = Math.min(value + delta, target);
        // A gap smaller than 0.5 / width snaps to target; with width 400 that means under 0.00125.
        if (target - value < 0.5f / width) value = target;
        return value;
    }

    @Override
    public void reset(float target) {
        value = target;
    }
}
