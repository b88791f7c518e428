package app.common.core.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Shared animation interpolators.
 */
public final class Interpolators {

    /** Items entering the screen slow down as they arrive. */
    public static final Interpolator ENTER = new DecelerateInterpolator();
}
