/*
 * Builds the two menu panels of the main screen and turns each menu item click into a settings
 * change, a listener call or a screen start. Both panels start hidden, and panel visibility is the
 * only open-or-closed state. Opening a panel refreshes its menu from UiSettings and the current
 * tab. Every click closes both panels before acting, except the item that swaps one panel for the
 * other. Page actions run only while TabManager has a current tab.
 */
package app.browser.main.ui.drawer;

import app.screenshot.editor.ScreenCapture;
import app.browser.main.download.service.PageNavigator;
import app.browser.feature.download.util.DownloadUtil;
import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.service.ServiceLocator;
import app.tab.core.Tab;
import app.tabmodel.TabManager;
import app.ui.menu.MenuClickListener;
import app.ui.settings.UiSettings;
import app.util.ClipboardUtils;
import app.util.PathUtils;
import app.util.ShareUtils;
import app.util.ToastUtils;
import bookmark.actions.BookmarkActions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import com.calnevia.browser.plut.R;
import com.vs.browser.database.OfflinePage;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.ui.popupmenu.PopupMenu;
import com.vs.browser.ui.popupmenu.ToolsMenu;

/**
 * The two menu pages of the main screen: the left panel holds PopupMenu, the right one ToolsMenu.
 * Each item id reaches its action or screen; the panels close on a tap outside the menu.
 */
public class NavigationDrawer implements MenuClickListener {

    /**
     * The activity's side of the drawer. It applies a night-mode or immersive change after the
     * settings have been written, and handles the content and exit items.
     */
    public interface DrawerListener {
        void onNightModeToggled(boolean nightMode);

        void onImmersiveChanged(boolean immersive);

        void onShowContent();

        void onExit();
    }

    public final Activity activity;
    public final TabManager tabManager;
    public final ViewGroup leftPanel;
    public final ViewGroup rightPanel;
    public final DrawerListener listener;
    public final PopupMenu popupMenu;
    public final ToolsMenu toolsMenu;

    /**
     * Each menu is added to its panel before the click listeners are set. The panels' own
     * listeners close them, and both panels end hidden, so isLeftDrawerOpen and isRightDrawerOpen
     * start false.
     */
    public NavigationDrawer(Activity activity, TabManager tabManager, ViewGroup leftPanel,
                            ViewGroup rightPanel, DrawerListener listener) {
        this.activity = activity;
        this.tabManager = tabManager;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.listener = listener;
        popupMenu = new PopupMenu(activity);
        toolsMenu = new ToolsMenu(activity);
        addMenu(leftPanel, popupMenu);
        addMenu(rightPanel, toolsMenu);
        popupMenu.setOnItemClickListener(this);
        toolsMenu.setOnItemClickListener(this);
        leftPanel.setOnClickListener(v -> closeLeftDrawer(true));
        rightPanel.setOnClickListener(v -> closeRightDrawer(true));
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
    }

    private static void addMenu(ViewGroup panel, View menu) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Making the menu clickable lets it consume taps, so only taps on the panel outside the
        // menu reach the panel's close listener.
        menu.setClickable(true);
        panel.addView(menu, params);
    }

    public boolean isLeftDrawerOpen() {
        return leftPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isRightDrawerOpen() {
        return rightPanel.getVisibility() == View.VISIBLE;
    }

    public void openLeftDrawer() {
        UiSettings ui = ServiceLocator.getInstance().getUiSettings();
        Tab tab = tabManager.getCurrentTab();
        // With no current tab, nativePage is true. Only nativePage, night mode and fullscreen
        // vary; the other three flags are always false. The items are rebuilt on each open, so a
        // setting changed since the last open shows.
        boolean nativePage = tab == null || tab.isNativePage();
        popupMenu.updateItems(nativePage, ui.isNightMode(), false, false, ui.isFullscreen(), false);
        leftPanel.setVisibility(View.VISIBLE);
    }

    public void openRightDrawer() {
        UiSettings ui = ServiceLocator.getInstance().getUiSettings();
        Tab tab = tabManager.getCurrentTab();
        boolean nativePage = tab == null || tab.isNativePage();
        toolsMenu.updateItems(nativePage, ui.isNightMode(), false, false, ui.isFullscreen(), false);
        rightPanel.setVisibility(View.VISIBLE);
    }

    public void closeLeftDrawer(boolean animate) {
        leftPanel.setVisibility(View.GONE);
    }

    public void closeRightDrawer(boolean animate) {
        rightPanel.setVisibility(View.GONE);
    }

    @Override
    public void onMenuItemClick(int id) {
        // Night mode is read once here, before any change, so the value passed to the screens
        // below is the one from before the click.
        UiSettings ui = ServiceLocator.getInstance().getUiSettings();
        IWebSettings webSettings = BrowserCore.getInstance().getWebSettings();
        boolean nightMode = ui.isNightMode();
        Tab tab = tabManager.getCurrentTab();
        if (id == R.id.pu) {
            // The "more" button switches between the two pages.
            if (isLeftDrawerOpen()) {
                closeLeftDrawer(false);
                openRightDrawer();
            } else {
                closeRightDrawer(false);
                openLeftDrawer();
            }
            return;
        }
        // Both panels close before any action, so a started screen or toast never appears over an
        // open menu. An item whose tab is missing still closes them.
        closeLeftDrawer(false);
        closeRightDrawer(false);
        if (id == R.id.q5) {
            ui.setNightMode(!nightMode);
            // nightMode holds the old value. Turning night mode on (old false) sets UI mode 2 and
            // passes true to UiSettings, the web settings and the listener. Turning it off sets UI
            // mode 1 and passes false.
            ui.setUiMode(nightMode ? 1 : 2);
            webSettings.setNightMode(!nightMode);
            listener.onNightModeToggled(!nightMode);
        } else if (id == R.id.q3) {
            boolean fullscreen = !ui.isFullscreen();
            ui.setFullscreen(fullscreen);
            listener.onImmersiveChanged(fullscreen);
        } else if (id == R.id.q9) {
            listener.onShowContent();
        } else if (id == R.id.qc) {
            listener.onExit();
        } else if (id == R.id.ps) {
            // The same activity serves this item and the next. Only the selectedPage extra
            // differs: 0 here and 1 below.
            startScreen("com.vs.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity", 0, nightMode);
        } else if (id == R.id.q0) {
            startScreen("com.vs.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity", 1, nightMode);
        } else if (id == R.id.pp) {
            PageNavigator.openDownloadPage(activity, 0, nightMode);
        } else if (id == R.id.q4) {
            startScreen("com.vs.browser.settings.CategorySettingsActivity", 0, nightMode);
        } else if (id == R.id.qb) {
            startScreen("com.vs.browser.settings.theme.ThemeActivity", 0, nightMode);
        } else if (id == R.id.qe) {
            startScreen("com.vs.browser.settings.font.FontSettingActivity", 0, nightMode);
        } else if (id == R.id.qa) {
            // Incognito is flipped in the web settings. A toast then shows the string for the new
            // state, and a ResultWrapper is posted through MainThreadNotifier for other listeners.
            boolean incognito = !webSettings.isIncognitoMode();
            webSettings.setIncognitoMode(incognito);
            ToastUtils.showToast(activity, incognito ? R.string.f7 : R.string.f8, Toast.LENGTH_SHORT);
            MainThreadNotifier.getInstance().post(new ResultWrapper(261));
        } else if (id == R.id.qf) {
            webSettings.setDesktopMode(!webSettings.isDesktopMode());
            MainThreadNotifier.getInstance().post(new ResultWrapper(265));
        } else if (id == R.id.qd) {
            ScreenCapture.startCaptureActivity(activity);
        } else if (tab != null) {
            if (id == R.id.q_) {
                tab.reload();
            } else if (id == R.id.q6) {
                BookmarkActions.showQuickAddBookmark(activity, tab.getTitle(), tab.getUrl(), tab.getFavicon());
            } else if (id == R.id.pq) {
                ShareUtils.shareUri(activity, tab.getUrl(), tab.getTitle());
            } else if (id == R.id.q7) {
                ClipboardUtils.copyToClipboard(activity, tab.getUrl(), true);
            } else if (id == R.id.pz) {
                savePage(tab);
            } else if (id == R.id.qg) {
                BookmarkActions.addShortcut(activity, tab.getTitle(), tab.getUrl());
            } else if (id == R.id.pt) {
                tab.setVideoPanelVisible(true);
            }
        }
    }

    /** Saves the page as a web archive in the app's "offline" folder and lists it under Offline pages. */
    private void savePage(Tab tab) {
        File dir = new File(activity.getFilesDir(), "offline");
        dir.mkdirs();
        // Title and URL are read before the asynchronous save, so the stored record keeps the
        // values from when saving began.
        String title = tab.getTitle(), url = tab.getUrl();
        // getTargetFile picks a free name in the folder. A second save of "News" gives
        // "News(1).mht" instead of overwriting "News.mht".
        String path = new File(dir, DownloadUtil.getTargetFile(dir.getPath(), PathUtils.sanitizeFileName(title) + ".mht")).getAbsolutePath();
        tab.saveWebArchive(path, false, saved -> {
            // A null path means nothing was saved, and no record is written. Otherwise the record
            // takes the file's size and the current time.
            if (saved != null) {
                ServiceLocator.getInstance().getDatabaseManager().saveOfflinePage(new OfflinePage(
                        null, url, title, saved, new File(saved).length(), System.currentTimeMillis()));
            }
        });
    }

    private void startScreen(String className, int page, boolean nightMode) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        intent.putExtra("nightMode", nightMode);
        intent.putExtra("selectedPage", page);
        // A failed start, such as a class name with no matching activity, is printed and otherwise
        // ignored, so the menu click ends quietly.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
