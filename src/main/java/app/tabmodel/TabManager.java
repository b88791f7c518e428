/*
 * Declares the operations of the object that owns the normal and incognito tab models, their
 * listeners and their creators. ActivityTabCreator relies on getTotalTabCount for its tab cap and
 * passes the manager to Tab.attachPage.
 */
package app.tabmodel;

import app.tab.core.Tab;

import com.vs.browser.core.impl.tabmodel.TabModel;

import java.util.List;

public interface TabManager {
    void destroy();

    void addTabModelListener(TabModelListener listener);

    void removeTabModelListener(TabModelListener listener);

    boolean isIncognitoSelected();

    TabModel getTabModel(boolean incognito);

    TabModel getCurrentTabModel();


    Tab getCurrentTab();


    void closeAllTabs();


    /**
     * In contrast with getTabCount below, this count is not limited to the current model.
     */
    int getTotalTabCount();

    /**
     * Tabs in the current model.
     */
    int getTabCount();

    Tab createTab(
            String url, TabModel.TabLaunchType launchType, Tab parent, boolean incognito);

    boolean closeTab(Tab tab);

    List<TabModel> getAllTabModels();

    TabCreatorManager.TabCreator getTabCreator(boolean incognito);
}
