/*
 * Steps each progress curve with a target, an elapsed time in seconds and a width of 200 pixels,
 * and checks the progress it returns. A curve keeps its progress between calls, and reset sets
 * that progress directly. Every assertion therefore depends on the steps before it in the same
 * test.
 */
package app.toolbar.control.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The toolbar progress bar's curves: how fast they move, that they never pass the target, and when they snap. */
public class ProgressCurvesTest {

    @Test
    public void linearMovesAtFixedSpeedsAndStopsAtTarget() {
        LinearProgressCurve curve = new LinearProgressCurve();
        assertEquals(0.2f, curve.step(0.5f, 0.5f, 200), 1e-6f);   // 0.4 per second
        assertEquals(0.5f, curve.step(0.5f, 5f, 200), 1e-6f);     // never past the target
        assertEquals(0.9f, curve.step(1f, 0.2f, 200), 1e-6f);     // 2 per second towards 1
        curve.reset(0.8f);
        assertEquals(0.3f, curve.step(0.3f, 0.1f, 200), 1e-6f);   // above the target: drops to it
    }

    @Test
    public void smoothClosesPartOfTheGapAndSnapsWithinHalfAPixel() {
        SmoothProgressCurve curve = new SmoothProgressCurve();
        // Starting from 0, the expected value is 0.5 × (1 − e^−0.15). Over 0.1 s at a rate of 1.5
        // per second, the curve closes about 13.9% of the 0.5 gap, which gives about 0.0696.
        float expected = 0.5f * (1 - (float) Math.exp(-0.15));
        assertEquals(expected, curve.step(0.5f, 0.1f, 200), 1e-6f);
        curve.reset(0.499f);                                        // gap 0.001 < 0.5 / 200
        // A delta of 0 demands an exact snap: half a pixel at width 200 is 0.0025, and the gap
        // here is only 0.001.
        assertEquals(0.5f, curve.step(0.5f, 0.001f, 200), 0f);
        curve.reset(0f);
        // With a target of 1, 0.2 s at 2 per second moves from 0 to exactly 0.4.
        assertEquals(0.4f, curve.step(1f, 0.2f, 200), 1e-6f);     // towards 1: 2 per second
    }

    @Test
    public void springNeverOvershootsAndRestsAtTarget() {
        SpringProgressCurve curve = new SpringProgressCurve();
        float last = 0;
        // 200 steps of 0.05 s cover 10 seconds. Each value may neither fall below the previous one
        // nor pass 0.5.
        for (int i = 0; i < 200; i++) {
            float v = curve.step(0.5f, 0.05f, 200);
            assertTrue(v >= last && v <= 0.5f);
            last = v;
        }
        // By the end, the spring must sit exactly on the target with its velocity exactly zero.
        assertEquals(0.5f, last, 0f);
        assertEquals(0f, curve.velocity, 0f);

        SpringProgressCurve slow = new SpringProgressCurve();
        SpringProgressCurve fast = new SpringProgressCurve();
        // Both curves start fresh; within the same 0.1 s, a target of 1 is expected to move
        // further than a target of 0.9.
        assertTrue(fast.step(1f, 0.1f, 200) > slow.step(0.9f, 0.1f, 200));
        // reset must clear the velocity as well as set the progress.
        fast.reset(0.2f);
        assertEquals(0f, fast.velocity, 0f);
        assertEquals(0.2f, fast.progress, 0f);
    }
}
