/*
 * Tracks which of the two tab models is current. TabModelImpl calls it to switch models and to
 * report each selection.
 */
package app.tabmodel;

import app.tab.core.Tab;

import com.vs.browser.core.impl.tabmodel.TabModel;

public interface TabModelSelector {
    TabModel getTabModel(boolean incognito);

    TabModel getCurrentTabModel();

    void setCurrentModel(boolean incognito);

    void selectTab(Tab tab, TabModel.TabSelectionType type);
}
