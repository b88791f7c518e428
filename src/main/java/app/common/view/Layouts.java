package app.common.view;

import com.calnevia.browser.plut.R;

/**
 * Layouts of the common views.
 */
public final class Layouts {

    public static final int item_list_popup_menu_layout = R.layout.item_list_popup_menu_layout;
}
