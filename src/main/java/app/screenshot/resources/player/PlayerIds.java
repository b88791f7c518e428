package app.screenshot.resources.player;

import com.calnevia.browser.plut.R;

/** View ids of the floating player's controls. */
public class PlayerIds {
    public static final int start_play = R.id.start_play;
    public static final int loading = R.id.loading;
    public static final int btn_close = R.id.btn_close;
    public static final int btn_skip = R.id.btn_skip;
}
