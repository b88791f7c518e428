/*
 * Creates the tabs for one model, normal or incognito as fixed at construction, and inserts them
 * through the model's openTab. New tabs get a fresh Tab, a page attached through the TabManager,
 * and a first URL load. Restored tabs are rebuilt from a saved TabState. setTabModel must be
 * called before any create method, because each of them dereferences tabModel.
 */
package app.tabmodel;

import app.core.res.FileChooserResources;
import app.core.res.ResId;
import app.tab.core.LoadUrlParams;
import app.tab.core.Tab;
import app.tab.core.TabState;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.snackbar.Snackbar;
import com.vs.browser.core.impl.tabmodel.TabModel;

public class ActivityTabCreator extends TabCreatorManager.TabCreator {
    public final Activity activity;
    /**
     * Not final and not set by the constructor; it stays null until setTabModel is called.
     */
    public TabModel tabModel;

    public final TabLaunchPolicy policy;
    public final boolean incognito;
    public final TabManager tabManager;

    public ActivityTabCreator(
            Activity activity, TabLaunchPolicy policy, boolean incognito, TabManager tabManager) {
        this.activity = activity;
        this.policy = policy;
        this.incognito = incognito;
        this.tabManager = tabManager;
    }

    @Override
    public Tab createTab(TabState state, int id, int index) {
        Tab tab = Tab.restore(id, activity, incognito, state.tabId, state);

        // The returned flag only decides the second argument passed to attachPage; the model's
        // openTab asks the policy again on its own.
        boolean selectNew = policy.shouldSelectNewTab(TabModel.TabLaunchType.FROM_RESTORE, state.isEncrypted());

        tab.attachPage(tabManager, !selectNew);
        tabModel.openTab(tab, index, TabModel.TabLaunchType.FROM_RESTORE);
        return tab;
    }

    @Override
    public Tab createChildTab(String url, TabModel.TabLaunchType type, Tab parent) {
        return createTabAfterParent(url, type, parent, null);
    }

    @Override
    public Tab createTabWithUrl(String url, TabModel.TabLaunchType type) {
        return createTabAfterParent(url, type, null, null);
    }


    public final Tab createTabAfterParent(String url, TabModel.TabLaunchType type,
                                     Tab parent, Intent intent) {
        // Inserts right after the parent: a parent at index 2 gives index 3. With no parent, or
        // one outside this model, indexOf gives -1, which is passed on unchanged so the launch
        // policy picks the position.
        int index = tabModel.indexOf(parent);
        if (index != -1) index++;
        return createTabAtIndex(url, type, parent, index, intent);

    }

    public final Tab createTabAtIndex(
            String url, TabModel.TabLaunchType type, Tab parent, int index, Intent intent) {
        // At 128 or more tabs, as counted by the manager, a short snackbar is shown and null is
        // returned, so callers must handle a null tab.
        if (tabManager.getTotalTabCount() >= 128) {
            Snackbar.make(
                            activity.findViewById(ResId.snack_bar_anchor_stub),
                            FileChooserResources.too_many_windows_dialog_message,
                            Snackbar.LENGTH_SHORT)
                    .show();
            return null;
        }

        // A parent id of -1 is used when the tab has no parent.
        int parentId = parent == null ? -1 : parent.getId();
        Tab tab = Tab.create(-1, activity, incognito, type, parentId, false);
        tab.attachPage(tabManager, false);

        LoadUrlParams loadUrlParams = new LoadUrlParams(url);

        tab.loadUrlWithParams(loadUrlParams);
        tabModel.openTab(tab, index, type);
        return tab;
    }


    public void setTabModel(TabModel tabModel) {
        this.tabModel = tabModel;
    }
}
