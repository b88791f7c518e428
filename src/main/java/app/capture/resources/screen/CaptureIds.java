/*
 * Gives the capture window's view ids names in this package; each constant copies the matching
 * R.id value.
 */
package app.capture.resources.screen;

import com.calnevia.browser.plut.R;

/** View ids of the capture window. */
public final class CaptureIds {
    public static final int capturebottombarlayout = R.id.capturebottombarlayout;
    public static final int crop_zone = R.id.crop_zone;
    public static final int crop_Printscreen = R.id.crop_Printscreen;
    public static final int crop_Whole = R.id.crop_Whole;
    public static final int discard = R.id.discard;
}
