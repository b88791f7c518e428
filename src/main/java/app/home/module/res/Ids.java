/*
 * Three view resource ids of the home module, copied from the generated R.id.
 */
package app.home.module.res;

import com.calnevia.browser.plut.R;

public final class Ids {
    public static final int search_bar = R.id.search_bar;
    public static final int website_view = R.id.website_view;
    public static final int mostvisit_view_stub = R.id.mostvisit_view_stub;
}
