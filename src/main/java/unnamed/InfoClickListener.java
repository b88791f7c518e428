package unnamed;

import android.view.View;

/**
 * Click listener of the About screen's info row. Nothing in the tree says what a tap on that row
 * does, so the tap is taken and nothing else happens.
 */
public class InfoClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
