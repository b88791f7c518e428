/*
 * Progress curve that moves value toward target at a constant rate and never passes it.
 */
package app.toolbar.control.progress;

import com.vs.browser.ui.toolbar.progressbar.ToolbarProgressBar;

public  class LinearProgressCurve implements ToolbarProgressBar.ProgressCurve {
    public float value;
    @Override
    public float step(float target, float secondsSinceLastStep, int width) {
        // The rate is 2 per second when target is 1, else 0.4. For example, value 0.2, target 0.5
        // and 0.25 s give 0.3.
        value = Math.min(target, value + secondsSinceLastStep * ((target == 1) ? 2 : 0.4f));
        return value;
    }
    @Override
    public void reset(float target) {
        value = target;
    }
}
