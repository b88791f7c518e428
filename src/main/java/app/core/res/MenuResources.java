/*
 * Holds integer identifiers of the menu resources for the download editing, offline editing and
 * page context menus.
 */
package app.core.res;

public final class MenuResources {
  public static final int download_edit_menu = 0x7F0D0003;

  public static final int offline_edit_menu = 0x7F0D0006;

  public static final int ume_context_menu = 0x7F0D0008;
}
