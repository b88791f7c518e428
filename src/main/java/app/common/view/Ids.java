/*
 * Copies R.id values for the common views' line, popup menu items and snackbar, so code in this
 * package can refer to them by these names.
 */
package app.common.view;

import com.calnevia.browser.plut.R;

/**
 * View ids of the common views.
 */
public final class Ids {

    public static final int line = R.id.line;
    public static final int menu_item_enter_anim_id = R.id.menu_item_enter_anim_id;
    public static final int menu_item_icon = R.id.menu_item_icon;
    public static final int menu_item_text = R.id.menu_item_text;
    public static final int snack_bar_anchor_stub = R.id.snack_bar_anchor_stub;
    public static final int snackbar_text = R.id.snackbar_text;
}
