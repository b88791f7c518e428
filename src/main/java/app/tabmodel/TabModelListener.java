package app.tabmodel;

import app.tab.core.Tab;

import com.vs.browser.core.impl.tabmodel.TabModel;

/**
 * Events of the TabManager as a whole. onCurrentTabChanged fires whenever the current tab may
 * have changed (a selection, a close or the manager's end), so views showing the current tab
 * refresh on it.
 */
public interface TabModelListener {
    void onInitialized();

    void onCurrentTabChanged();

    void onTabModelSwitched(TabModel newModel, TabModel oldModel);

    void onTabClosed(Tab tab);
}
