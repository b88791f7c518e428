/*
 * Callbacks from TabModelImpl. onTabAdding comes before insertion and onTabAdded after it.
 * onTabWillClose comes before removal and onTabClosing after it. onTabMoved receives the final and
 * the old index.
 */
package app.tabmodel;

import app.tab.core.Tab;

import com.vs.browser.core.impl.tabmodel.TabModel;

public interface TabModelObserver {

    void onTabWillClose(Tab tab, boolean delegateUrlHandling);

    void onTabClosing(Tab tab);

    void onTabSelected(Tab currentTab, TabModel.TabSelectionType type, int previousId);

    void onTabAdding(Tab tab, TabModel.TabLaunchType type);

    void onTabAdded(Tab tab, TabModel.TabLaunchType type);

    void onTabMoved(Tab tab, int newIndex, int curIndex);
}
