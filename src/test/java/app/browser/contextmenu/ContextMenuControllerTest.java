/*
 * Drives the browser's long-press menu end to end: a real tab manager and tab, a menu for a link
 * and one for an image, each choice made by clicking its row in the shown dialog. It checks the
 * effects on the tabs, on the clipboard and on the tab's url.
 */
package app.browser.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.res.BrowserCore;
import app.core.res.ResId;
import app.tab.core.Tab;
import app.tabmodel.TabManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.view.KWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuControllerTest {

    /**
     * Shows the menu anew, lays out the dialog's list so its rows exist as view holders, clicks
     * the row whose view id is itemId and runs pending main-thread work; it throws if no row has
     * that id.
     */
    private static void choose(ContextMenuController menu, int itemId) {
        menu.show(menu.activity.getWindow().getDecorView(), false, 0, 0, true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        list.measure(0, 0);
        // A 1000 by 3000 box lets every row be laid out; a row outside it would have no holder,
        // and row would be null.
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row.itemView.getId() == itemId) {
                row.itemView.performClick();
                // The click's effects may be posted, so the looper is drained before the caller
                // asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + itemId);
    }

    @Test
    public void linkItemsOpenTabsAndCopyTheAddress() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BrowserCore.init(activity.getApplicationContext());
        BrowserCore.getInstance().createTabManager(activity, 0);
        TabManager tabs = BrowserCore.getInstance().getTabManager();
        Tab tab = tabs.createTab("http://127.0.0.1:8080/page.html", TabModel.TabLaunchType.FROM_LINK, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        KWebPage page = (KWebPage) tab.tabView.getCurrentTab();
        ContextMenuInfo link = ContextMenuInfo.create(0, tab.getUrl(), "http://127.0.0.1:8080/next.html", "Next", "", null, "Next");
        ContextMenuController menu = new ContextMenuController(activity, link,
                new ContextMenuActionHandler(tab, KWebPage.getWebProvider(page), activity));

        int before = tabs.getTabCount();
        choose(menu, ResId.contextmenu_open_in_background);
        // Opening in the background adds one tab yet leaves the first tab current.
        assertEquals(before + 1, tabs.getTabCount());
        assertEquals(tab, tabs.getCurrentTab());
        choose(menu, ResId.contextmenu_open_in_new_tab);
        // Opening in a new tab switches to it, so the current tab now has the link's url.
        assertEquals("http://127.0.0.1:8080/next.html", tabs.getCurrentTab().getUrl());

        choose(menu, ResId.contextmenu_copy_link_address);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:8080/next.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ContextMenuInfo image = ContextMenuInfo.create(1, tab.getUrl(), "", "Logo", "", "http://127.0.0.1:8080/logo.png", "Logo");
        ContextMenuController imageMenu = new ContextMenuController(activity, image,
                new ContextMenuActionHandler(tab, KWebPage.getWebProvider(page), activity));
        choose(imageMenu, ResId.contextmenu_open_image);
        // The image opens in the same tab, so its url ends with the image's file name.
        assertTrue(tab.getUrl().endsWith("logo.png"));
    }
}
