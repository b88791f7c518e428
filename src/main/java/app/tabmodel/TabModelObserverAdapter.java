package app.tabmodel;

import app.tab.core.Tab;

import com.vs.browser.core.impl.tabmodel.TabModel;

/**
 * Gives empty bodies for the add, move and close callbacks. onTabSelected is left abstract, so
 * every subclass has to handle selection even if it ignores the other events.
 */
public abstract class TabModelObserverAdapter implements TabModelObserver {

    @Override
    public void onTabClosing(Tab tab) {
    }

    @Override
    public void onTabWillClose(Tab tab, boolean byUser) {
    }

    @Override
    public void onTabAdding(Tab tab, TabModel.TabLaunchType launchType) {
    }

    @Override
    public void onTabAdded(Tab tab, TabModel.TabLaunchType launchType) {
    }

    @Override
    public void onTabMoved(Tab tab, int newIndex, int curIndex) {
    }
}
