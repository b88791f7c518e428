/*
 * Holds two int constants naming the download and offline edit menus.
 */
package download.ui;

public final class EditMenuIds {
    public static final int download_edit_menu = 2131558403;
    public static final int offline_edit_menu = 2131558406;
}
