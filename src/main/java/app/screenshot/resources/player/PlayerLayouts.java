package app.screenshot.resources.player;

import com.calnevia.browser.plut.R;

/** Layouts of the floating player's controls and the scale view. */
public class PlayerLayouts {
    public static final int layout_float_controller = R.layout.layout_float_controller;
    public static final int dkplayer_layout_scale_view = R.layout.dkplayer_layout_scale_view;
}
