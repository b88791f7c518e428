/*
 * The view_home layout resource id, copied from the generated R.layout.
 */
package app.home.module.res;

import com.calnevia.browser.plut.R;

public final class Layouts {
    public static final int view_home = R.layout.view_home;
}
