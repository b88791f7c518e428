package app.ui.menu;

/**
 * Told the id of the menu item that was tapped.
 */
public interface MenuClickListener {
    void onMenuItemClick(int id);
}
