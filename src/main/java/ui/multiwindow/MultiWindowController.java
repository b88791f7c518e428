/*
 * Runs the tab switcher overlay. It builds the MultiWindow view lazily inside the given container
 * and fills it with one TabItem per tab of the current tab model. It also handles the view's
 * callbacks, which open, close, select or clear tabs or toggle incognito; all of them except
 * onWindowClosed then hide the overlay. show creates the view and loads the four animations that
 * hide and the callbacks use, so it must run first. The overlay's height follows the tab count,
 * capped by the screen.
 */
package ui.multiwindow;

import app.core.res.BrowserCore;
import app.browser.database.BookmarkDao2;
import app.tab.core.Tab;
import app.tabmodel.TabActions;
import app.tabmodel.TabManager;
import app.dispatch.ResultWrapper;
import app.util.DisplayUtil;
import app.util.ToastUtils;
import app.service.ServiceLocator;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.ui.multiwindow.MultiWindow;

import java.util.ArrayList;

public class MultiWindowController implements MultiWindow.MultiWindowCallback {
    public final Context context;
    public final TabManager tabManager;
    public MultiWindow multiWindow;
    public ViewGroup container;

    public Animation containerEnterAnim;
    public Animation containerExitAnim;
    public Animation multiWindowEnterAnim;
    public Animation multiWindowExitAnim;

    public MultiWindowController(Context context, TabManager tabManager, ViewGroup container) {
        this.context = context;
        this.tabManager = tabManager;
        this.container = container;

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    public void hide() {
        // Does nothing when already hidden. The container is set GONE right after its exit
        // animation starts, not when it ends.
        if (container.isShown()) {
            multiWindow.startAnimation(multiWindowExitAnim);
            container.startAnimation(containerExitAnim);
            container.setVisibility(View.GONE);
            multiWindow.hideInfoText();
        }
    }

    @Override
    public void onNewWindow() {
        boolean isIncognitoMode = tabManager.isIncognitoSelected();
        tabManager.getTabCreator(isIncognitoMode).createNewTab();

        hide();
    }

    @Override
    public void onIncognitoToggle() {
        IWebSettings settings = BrowserCore.getInstance().getWebSettings();

        // Flips the global web setting rather than the selected tab model, then mirrors it in the
        // view and tells the activity through a settings-changed result.
        boolean isIncognito = !settings.isIncognitoMode();
        settings.setIncognitoMode(isIncognito);

        hide();

        ToastUtils.showToast(context, isIncognito ? R.string.f7 : R.string.f8, 1);

        multiWindow.setIncognitoMode(isIncognito);

        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).onSettingsChanged(new ResultWrapper(261));
        }
    }

    @Override
    public void onWindowClosed(int position) {
        TabModel tabModel = tabManager.getCurrentTabModel();

        // Captured before closeTab so the check below compares against the selection as it was
        // while the tab was still open.
        int selectedIndex = tabModel.getSelectedIndex();
        TabActions.closeTab(tabModel, position);

        // Closing the last tab leaves an empty model, so a fresh tab is opened and the overlay
        // closes instead of showing an empty list.
        if (tabModel.getCount() <= 0) {
            tabManager.getTabCreator(tabManager.isIncognitoSelected()).createNewTab();
            hide();
            return;
        }

        // The list is rebuilt here only when the selected tab was closed, so the newly current tab
        // gets marked; the height is updated in every case.
        if (position == selectedIndex) {
            multiWindow.setData(buildTabItems());
        }

        ViewGroup.LayoutParams params = multiWindow.getLayoutParams();
        params.height = computeHeight(tabModel.getCount());
        multiWindow.setLayoutParams(params);
    }

    @Override
    public void onMenuToggle() {
        boolean isIncognitoMode = tabManager.isIncognitoSelected();
        // Clears all tabs, and the mode read before clearing decides where the replacement tab
        // goes.
        tabManager.closeAllTabs();

        tabManager.getTabCreator(isIncognitoMode).createNewTab();

        hide();
    }

    @Override
    public void onWindowSelected(int position) {
        TabModel tabModel = tabManager.getCurrentTabModel();
        TabActions.selectTab(tabModel, position);
        hide();
    }

    /**
     * Reserves one row beyond the tab count and caps the result at screen height minus status bar
     * height. Example: 3 tabs with 100 px rows give 400 px, while 30 tabs give 3100 px, capped to
     * 1920 on a 2000 px screen with an 80 px status bar.
     */
    public final int computeHeight(int count) {
        int screenHeight = DisplayUtil.getScreenHeight(context);
        int addressHeight = DisplayUtil.getStatusBarHeight(context);
        int preferHeight = screenHeight - addressHeight;
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.li);
        int tabListHeight = (count + 1) * itemHeight;

        return tabListHeight <= preferHeight ? tabListHeight : preferHeight;

    }

    public final ArrayList<TabItem> buildTabItems() {
        ArrayList<TabItem> result = new ArrayList<>(16);

        TabModel model = tabManager.getCurrentTabModel();
        int currentIndex = model.getSelectedIndex();

        BookmarkDao2 database = BookmarkDao2.getInstance();

        int size = model.getCount();
        for (int i = 0; i < size; i++) {
            Tab tab = model.getTab(i);
            String url = tab.getUrl();

            // Tabs without a live favicon fall back to the one stored in the bookmark database for
            // the same URL.
            Bitmap bitmap = tab.getFavicon();
            if (bitmap == null) {
                bitmap = database.findFavicon(url);
            }

            result.add(new TabItem(tab.getDisplayUrl(), url, bitmap, tab.isIncognito(),
                    i == currentIndex));
        }
        return result;
    }

    public boolean isShown() {
        return container.isShown();
    }

    public void show() {
        // First call only: creates the view, registers this controller as its callback and loads
        // the animations reused on later calls.
        if (multiWindow == null) {
            multiWindow = new MultiWindow(context);
            multiWindow.setCallback(this);
            container.addView(multiWindow);

            containerEnterAnim = AnimationUtils.loadAnimation(context, R.anim.ac);
            multiWindowEnterAnim = AnimationUtils.loadAnimation(context, R.anim.av);
            containerExitAnim = AnimationUtils.loadAnimation(context, R.anim.ad);
            multiWindowExitAnim = AnimationUtils.loadAnimation(context, R.anim.aw);
        }

        boolean isNightMode = ServiceLocator.getInstance().getUiSettings().isNightMode();
        multiWindow.setNightMode(isNightMode);

        boolean isIncognito = BrowserCore.getInstance().getWebSettings().isIncognitoMode();
        multiWindow.setIncognitoMode(isIncognito);

        ArrayList<TabItem> tabList = buildTabItems();
        multiWindow.setData(tabList);

        // Applied in the next global layout pass; the listener removes itself, so it sets the
        // height once per show.
        final int height = computeHeight(tabList.size());

        multiWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                multiWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams params = multiWindow.getLayoutParams();
                params.height = height;
                multiWindow.setLayoutParams(params);
            }
        });

        multiWindow.startAnimation(multiWindowEnterAnim);
        container.startAnimation(containerEnterAnim);
        container.setVisibility(View.VISIBLE);
    }
}
