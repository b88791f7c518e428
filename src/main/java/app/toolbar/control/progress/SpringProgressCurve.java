/*
 * Progress curve modelled as motion with a velocity. Toward a target below 1 it first speeds up
 * gently and then slows down, while a target of 1 gets strong acceleration for the whole step.
 * progress is capped at target and snapped to it, with velocity cleared, once within 0.5 / width
 * of it. reset jumps there at rest.
 */
package app.toolbar.control.progress;

import com.vs.browser.ui.toolbar.progressbar.ToolbarProgressBar;

public  class SpringProgressCurve implements ToolbarProgressBar.ProgressCurve {
    public float progress;
    public float velocity;

    @Override
    public float step(float target, float secondsSinceLastStep, int width) {
        // The step is split into a speeding-up slice and a slowing slice at 0.15 per second
        // squared. For example, progress 0, velocity 0, target 0.6 and 1 s give min(1, sqrt(4)) =
        // 1, so the whole step speeds up.
        float timeToIncrease = clampedStep(target, secondsSinceLastStep);
        float timeToDecrease = secondsSinceLastStep - timeToIncrease;

        if (timeToIncrease > 0) {
            // acceleration is the velocity gained over the slice: a rate of 7 or 0.15 per second
            // squared times the slice. progress moves by the mean velocity, so the example above
            // ends at progress 0.075, velocity 0.15.
            float acceleration = (target == 1) ? 7 * timeToIncrease : 0.15f * timeToIncrease;
            progress += (0.5f * acceleration + velocity) * timeToIncrease;
            velocity += acceleration;
        }
        if (timeToDecrease > 0) {
            float deceleration = -0.15f * timeToDecrease;
            progress += (0.5f * deceleration + velocity) * timeToDecrease;
            velocity += deceleration;
        }
        progress = Math.min(progress, target);
        if (target - progress < 0.5f / width) {
            progress = target;
            velocity = 0;
        }

        return progress;
    }

    @Override
    public void reset(float target) {
        progress = target;
        velocity = 0;
    }

    /**
     * 计算在给定的时间步长内，沿着减速曲线向目标前进的最大时间。
     * 如果未达到目标，可能会采用部分时间步长；
     * 如果超过目标，仅采用足以到达目标的时间。
     *
     * @param to                    目标位置。
     * @param secondsSinceLastStep  时间步长。
     * @return                      前进步骤的有效时间。
     */
    private float clampedStep(float to, float secondsSinceLastStep) {
        // A target of 1 uses the whole step for speeding up and leaves no slowing slice.
        if (to == 1) {
            return secondsSinceLastStep;
        }
        // 6.6666665 即 1/0.15；结果限制在 0 与时间步长之间
        return Math.max(0, Math.min(
                secondsSinceLastStep,
                -6.6666665f * velocity + (float) Math.sqrt((to - progress) * 6.6666665f + 22.222221f * velocity * velocity)));
    }
}
