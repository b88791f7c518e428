/*
 * Empty implementations of every TabModelListener callback, so a listener can extend this class
 * and override only the events it needs.
 */
package app.tabmodel;

import app.tab.core.Tab;

import com.vs.browser.core.impl.tabmodel.TabModel;

public class TabModelListenerAdapter implements TabModelListener {
    @Override
    public void onInitialized() {
    }

    @Override
    public void onCurrentTabChanged() {
    }

    @Override
    public void onTabModelSwitched(TabModel newModel, TabModel oldModel) {
    }

    @Override
    public void onTabClosed(Tab tab) {
    }
}
