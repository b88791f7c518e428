/*
 * Builds and shows a list dialog of context-menu commands for a long-pressed link or image, then
 * dispatches the entry the user picks. show inflates a popup menu resource once and caches its
 * Menu. It hides the groups and items that do not fit the ContextMenuInfo and copies the visible
 * titles and ids into a MaterialDialog. When an entry is picked, its view id is matched back to a
 * menu item, and handleMenuItem calls the matching ContextMenuActions method or starts an
 * ImageShareTask. The touch-down time that show stores is the timestamp used when marking an ad.
 */
package app.browser.contextmenu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.core.res.MenuResources;
import app.core.res.ResId;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;

public class ContextMenuController {

  public final ContextMenuActions actions;
  public final ContextMenuInfo info;
  public final Activity activity;
  public Menu menu;
  public long timestamp;

  public ContextMenuController(Activity activity, ContextMenuInfo info, ContextMenuActions actions) {
    this.activity = activity;
    this.info = info;
    this.actions = actions;
  }

  /**
   * Finds the menu item whose id equals the clicked view's id, which the dialog takes from
   * itemsIds; position and text are not used. It relies on menu having been set by show.
   */
  private void handleDialogSelection(MaterialDialog d, View v, int pos, CharSequence text) {
    for (int i = 0, N = menu.size(); i < N; i++) {
      final MenuItem item = menu.getItem(i);
      if (item.getItemId() == v.getId()) {
        handleMenuItem(item, info);
      }
    }
  }

  /**
   * Removes backslashes, double quotes and newlines, then trims the result. For example, ` "Hi" `
   * becomes `Hi`. Null or empty input gives an empty string.
   */
  public static String sanitizeTitle(String title) {
    if (!TextUtils.isEmpty(title)) {
      return title.replace("\\", "").replace("\"", "").replace("\n", "").trim();
    }
    return "";
  }

  /**
   * Returns true for every id; ids not listed here do nothing. The copy-address item passes
   * getLinkText and the copy-text item passes getLinkUrl. Image commands pass getPageUrl as their
   * second argument.
   */
  public final boolean handleMenuItem(MenuItem menuItem, ContextMenuInfo info) {
    final int itemId = menuItem.getItemId();
    if (itemId == ResId.contextmenu_open_in_new_tab) {
      actions.openInNewTab(info.getLinkText());
    } else if (itemId == ResId.contextmenu_open_in_background) {
      actions.openInBackground(info.getLinkText());
    } else if (itemId == ResId.contextmenu_open_image) {
      actions.openImage(info.getImageUrl(), info.getPageUrl());
    } else if (itemId == ResId.contextmenu_copy_link_address) {
      actions.copyText(info.getLinkText());
    } else if (itemId == ResId.contextmenu_copy_link_text) {
      actions.copyText(info.getLinkUrl());
    } else if (itemId == ResId.contextmenu_save_image) {
      actions.saveImage(info.getImageUrl(), info.getPageUrl());
    } else if (itemId == ResId.contextmenu_share_image) {
      new ImageShareTask(activity, info.getImageUrl()).start();
    } else if (itemId == ResId.contextmenu_mark_ad_anchor) {
      actions.markAsAd(info.getLinkText(), "a", timestamp);
    } else if (itemId == ResId.contextmenu_mark_ad_image) {
      actions.markAsAd(info.getImageUrl(), "img", timestamp);
    }
    return true;
  }

  /**
   * The anchor and image groups follow hasLinkText and isImage. With ad marking on, if both are
   * true only the image mark item shows; if only one is true, that one's mark item shows. With ad
   * marking off, the mark item in each visible group is hidden. Copy-link-text is hidden when
   * linkUrl is empty or the target is an image.
   */
  public final void updateItemVisibility(Menu menu, boolean isMarkAd) {
    ContextMenuInfo params = info;

    boolean showAnchorMenus = params.hasLinkText();
    boolean showImageMenus = params.isImage();

    menu.setGroupVisible(ResId.contextmenu_group_anchor, showAnchorMenus);
    menu.setGroupVisible(ResId.contextmenu_group_image, showImageMenus);

    if (isMarkAd) {
      if (showAnchorMenus && showImageMenus) {
        menu.findItem(ResId.contextmenu_mark_ad_anchor).setVisible(false);
        menu.findItem(ResId.contextmenu_mark_ad_image).setVisible(true);
      } else if (showAnchorMenus) {
        menu.findItem(ResId.contextmenu_mark_ad_anchor).setVisible(true);
      } else if (showImageMenus) {
        menu.findItem(ResId.contextmenu_mark_ad_image).setVisible(true);
      }
    } else {
      if (showAnchorMenus) {
        menu.findItem(ResId.contextmenu_mark_ad_anchor).setVisible(false);
      }

      if (showImageMenus) {
        menu.findItem(ResId.contextmenu_mark_ad_image).setVisible(false);
      }
    }

    if (TextUtils.isEmpty(params.getLinkUrl()) || params.isImage()) {
      menu.findItem(ResId.contextmenu_copy_link_text).setVisible(false);
    }
  }

  public void show(View locationView, final boolean isDarkMode, long nativePointer, long touchDownTime, boolean isMarkAd) {
    final Activity activity = this.activity;
    if (activity == null) {
      return;
    }
    if (activity.isFinishing() || activity.isDestroyed()) {
      return;
    }
    // Stored before the dialog is built, so handleMenuItem can pass this touch time to markAsAd.
    timestamp = touchDownTime;
    // The menu is inflated on the first call only and then reused, so locationView matters only on
    // that first call.
    if (menu == null) {
      final PopupMenu popup = new PopupMenu(activity, locationView);
      popup.inflate(MenuResources.ume_context_menu);
      menu = popup.getMenu();
    }

    updateItemVisibility(menu, isMarkAd);

    final int size = menu.size();
    final ArrayList<CharSequence> items = new ArrayList<>();
    final ArrayList<Integer> ids = new ArrayList<>();

    for (int i = 0; i < size; i++) {
      final MenuItem item = menu.getItem(i);
      if (!item.isVisible()) {
        continue;
      }
      items.add(item.getTitle());
      ids.add(item.getItemId());
    }

    // The dialog takes ids as a primitive int array in the same order as the titles, so that a
    // click maps back to its menu item.
    final int[] intArr = new int[ids.size()];
    for (int i = 0, N = ids.size(); i < N; i++) {
      intArr[i] = ids.get(i);
    }
    try {
      final String refer = info.getReferrer();
      // The referrer is preferred for the title, with the link text as fallback; an empty result
      // leaves the dialog without a title.
      final String title = sanitizeTitle(TextUtils.isEmpty(refer) ? info.getLinkText() : refer);
      MaterialDialog.Builder b = new MaterialDialog.Builder(activity);
      b.theme(isDarkMode ? Theme.DARK : Theme.LIGHT);
      b.items(items);
      b.itemsIds(intArr);
      b.itemsCallback((dialog, v, position, text) -> handleDialogSelection(dialog, v, position, text));
      if (!TextUtils.isEmpty(title)) {
        b.title(title);
        b.titleGravity(GravityEnum.CENTER);
      }
      b.show();

    } catch (Exception e) {
      // Any exception while building or showing the dialog is printed and swallowed, and no menu
      // appears.
      e.printStackTrace();
    }
  }
}
