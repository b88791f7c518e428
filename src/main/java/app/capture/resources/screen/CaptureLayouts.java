package app.capture.resources.screen;

import com.calnevia.browser.plut.R;

/** Layouts of the capture window. */
public final class CaptureLayouts {
    public static final int capture_window = R.layout.capture_window;
}
