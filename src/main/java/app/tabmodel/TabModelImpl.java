/*
 * Holds the ordered tabs of one model, normal or incognito, together with the index of its
 * selected tab, and keeps that index correct when tabs are inserted, moved or removed. The
 * TabLaunchPolicy chooses where a new tab goes and whether it is selected. The TabModelSelector
 * records which model is current and receives every selection, so closing the last usable tab here
 * can move the selection into the other model. Observers are called before and after each change.
 */
package app.tabmodel;

import app.tab.core.Tab;
import app.util.ObserverList;
import app.util.RangeUtils;

import com.vs.browser.core.impl.tabmodel.TabModel;

import java.util.ArrayList;

public class TabModelImpl implements TabModel {
    public final ArrayList<Tab> tabs = new ArrayList<>();

    public final ObserverList<TabModelObserver> observers = new ObserverList<>();

    public final boolean incognito;
    public final TabLaunchPolicy launchPolicy;
    public final TabCloser tabCloser;
    public final TabModelSelector selector;

    /**
     * Is -1 while nothing is selected; otherwise it indexes tabs.
     */
    public int currentIndex = -1;

    public TabModelImpl(
            boolean incognito,
            TabCreatorManager.TabCreator tabCreator,
            TabCreatorManager.TabCreator incognitoTabCreator,
            TabLaunchPolicy launchPolicy,
            TabCloser tabCloser,
            TabModelSelector selector) {
        this.incognito = incognito;
        this.launchPolicy = launchPolicy;
        this.tabCloser = tabCloser;
        this.selector = selector;
    }

    @Override
    public void addObserver(TabModelObserver observer) {
        observers.addObserver(observer);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public void closeAll() {
        for (Tab tab : tabs) {
            tab.destroy();
        }
        tabs.clear();
        currentIndex = -1;
        observers.clear();
    }

    public final Tab getTabAcrossModels(int id) {
        // Searches this model's side first, then the other side, so a parent id can be resolved
        // across normal and incognito.
        TabModel currentModel = selector.getTabModel(isIncognito());
        Tab tab = TabActions.getTabById(currentModel, id);
        if (tab != null) return tab;

        TabModel otherModel = selector.getTabModel(!isIncognito());
        return TabActions.getTabById(otherModel, id);
    }

    @Override
    public void destroy() {
        // Every tab is flagged closed before any removal, so each close sees the remaining tabs
        // already flagged.
        for (int i = 0, size = tabs.size(); i < size; i++) {
            tabs.get(i).setClosed(true);
        }
        // Always closes index 0. The loop ends because closeTab removes each tab it is given from
        // the list.
        while (getCount() > 0) {
            closeTab(getTab(0));
        }
    }

    @Override
    public boolean isIncognito() {
        return incognito;
    }

    @Override
    public void removeObserver(TabModelObserver observer) {
        observers.removeObserver(observer);
    }

    @Override
    public boolean closeTab(Tab tab) {
        if (tab == null) return false;
        if (!tabs.contains(tab)) return false;

        // removeTab moves the selection first, so observers see onTabWillClose, then onTabClosing,
        // then the closer is told and the tab is destroyed.
        removeTab(tab, true);
        for (TabModelObserver observer : observers) observer.onTabClosing(tab);

        tabCloser.onTabRemoved(tab);
        tab.destroy();
        return false;
    }

    @Override
    public void openTab(Tab tab, int index, TabLaunchType type) {
        for (TabModelObserver observer : observers) observer.onTabAdding(tab, type);

        boolean selectNewTab = launchPolicy.shouldSelectNewTab(type, isIncognito());
        int actualIndex = launchPolicy.getInsertIndex(type, index, tab);

        // An out-of-range index from the policy, such as -1, appends the tab. An insert at or
        // before the selection shifts it so that the same tab stays selected: with currentIndex 2,
        // an insert at 1 makes it 3.
        if (actualIndex < 0 || actualIndex > tabs.size()) {
            tabs.add(tab);
        } else {
            tabs.add(actualIndex, tab);
            if (actualIndex <= currentIndex) {
                ++currentIndex;
            }
        }

        // A model in the background still keeps a valid selection once it holds tabs.
        if (!isCurrentModel()) {
            currentIndex = Math.max(currentIndex, 0);
        }

        // Taken after insertion, because the policy may have placed the tab somewhere other than
        // the requested index.
        final int newTabIndex = indexOf(tab);
        for (TabModelObserver observer : observers) {
            observer.onTabAdded(tab, type);
        }

        if (selectNewTab) {
            selector.setCurrentModel(isIncognito());
            selectTab(newTabIndex, TabSelectionType.FROM_NEW);
        }
    }

    @Override
    public boolean containsTab(Tab tab) {
        return tabs.contains(tab);
    }

    @Override
    public int indexOf(Tab tab) {
        return tabs.indexOf(tab);
    }

    @Override
    public void selectTab(int index, TabSelectionType type) {
        // Read before anything changes, so observers receive the tab that was selected before.
        int previousId = getSelectionIndex(type);

        if (!isCurrentModel()) selector.setCurrentModel(isIncognito());
        // Clamps out-of-range requests; with 3 tabs, index 7 becomes 2. If every tab reports
        // isInitialLoad, the selection is cleared to -1.
        currentIndex = hasOpenTabs() ? RangeUtils.clamp(index, 0, tabs.size() - 1) : -1;

        Tab currentTab = TabActions.getCurrentTab(this);
        // The selector is told even when no tab results, whereas observers are called only for a
        // real tab.
        selector.selectTab(currentTab, type);
        if (currentTab != null) {
            for (TabModelObserver observer : observers) observer.onTabSelected(currentTab, type, previousId);
        }
    }

    @Override
    public int getSelectedIndex() {
        return currentIndex;
    }

    @Override
    public Tab getTab(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /**
     * Despite its name, it returns the id of the current tab in the selector's current model, or
     * -1 when there is none or the selection comes from a close.
     */
    public final int getSelectionIndex(TabSelectionType type) {
        if (type == TabSelectionType.FROM_CLOSE) return -1;

        Tab currentTab = TabActions.getCurrentTab(selector.getCurrentTabModel());
        return currentTab == null ? -1 : currentTab.getId();
    }

    @Override
    public void moveTab(int id, int newIndex) {
        // newIndex is the slot before which the tab goes, counted before removal. Targets curIndex
        // and curIndex+1 leave the order unchanged, so they return early.
        newIndex = RangeUtils.clamp(newIndex, 0, tabs.size());
        int curIndex = TabActions.getIndexById(this, id);
        if (curIndex == -1 || curIndex == newIndex || curIndex + 1 == newIndex) return;

        Tab tab = tabs.remove(curIndex);

        // Removing the tab shifts later slots down by one. Moving A from 0 to 3 in A B C D gives
        // 2, so the result is B C A D.
        newIndex = curIndex < newIndex ? newIndex - 1 : newIndex;
        tabs.add(newIndex, tab);

        // Keeps the same tab selected. With C selected at 2, that move takes the first branch's
        // sibling case and makes currentIndex 1, which is C's new place.
        if (curIndex == currentIndex) {
            currentIndex = newIndex;
        } else if (curIndex < currentIndex && newIndex >= currentIndex) {
            --currentIndex;
        } else if (curIndex > currentIndex && newIndex <= currentIndex) {
            ++currentIndex;
        }

        for (TabModelObserver observer : observers) {
            observer.onTabMoved(tab, newIndex, curIndex);
        }
    }

    public Tab getNextTabAfterClose(int tabId) {
        Tab tabToClose = TabActions.getTabById(this, tabId);
        Tab currentTab = TabActions.getCurrentTab(this);
        if (tabToClose == null) return currentTab;

        int curIndex = indexOf(tabToClose);
        // Chooses the left neighbour, or index 1 when the first tab closes.
        Tab nextTab = getTab(curIndex != 0 ? curIndex - 1 : 1);

        Tab parentTab = getTabAcrossModels(tabToClose.getParentId());

        // Closing a tab other than a current tab whose isInitialLoad is false leaves that current
        // tab in place.
        if (tabToClose != currentTab && currentTab != null && !currentTab.isInitialLoad()) return currentTab;

        // Prefer the parent, then a neighbour, then the normal model's current tab.
        if (parentTab != null && !parentTab.isInitialLoad()) {
            return parentTab;
        } else if (nextTab != null && !nextTab.isInitialLoad()) {
            return nextTab;
        } else {
            if (isIncognito()) {
                TabModel normalModel = selector.getTabModel(false);
                Tab normalTab = TabActions.getCurrentTab(normalModel);
                return normalTab != null && !normalTab.isInitialLoad() ? normalTab : null;
            } else {
                return null;
            }
        }
    }

    /**
     * True if any tab's isInitialLoad is false. An empty model gives false.
     */
    public final boolean hasOpenTabs() {
        for (int i = 0, size = tabs.size(); i < size; i++) {
            if (!tabs.get(i).isInitialLoad()) return true;
        }
        return false;
    }

    public final void removeTab(Tab tabToClose, boolean allowDelegation) {
        int tabId = tabToClose.getId();

        int curIndex = indexOf(tabToClose);

        tabToClose.setClosed(true);

        for (TabModelObserver observer : observers) observer.onTabWillClose(tabToClose, allowDelegation);

        // Current, neighbour and next tab are all computed before removal, because
        // getNextTabAfterClose looks up the closing tab by id in this list.
        Tab currentTab = TabActions.getCurrentTab(this);
        Tab previousTab = getTab(curIndex != 0 ? curIndex - 1 : 1);

        Tab nextTab = getNextTabAfterClose(tabId);
        tabs.remove(tabToClose);

        boolean newIncognito = (nextTab != null && nextTab.isIncognito());
        int nextId = nextTab == null ? -1 : nextTab.getId();

        // The chosen tab may belong to the other model, so its index is looked up there. A null
        // next tab gives -1.
        int newIndex =
                nextTab == null
                        ? -1
                        : TabActions.getIndexById(selector.getTabModel(newIncognito), nextId);

        // When the selection stays on the same tab, only its index changes after the removal.
        // Otherwise the target model selects with FROM_CLOSE, which reports -1 as the previous id.
        if (nextTab == currentTab) {
            currentIndex = newIndex;
        } else {
            // When selection moves to the other model, this model keeps the neighbour selected. If
            // there is no neighbour, the index is -1.
            if (newIncognito != isIncognito()) {
                currentIndex = indexOf(previousTab);
            }
            TabModel newTabModel = selector.getTabModel(newIncognito);
            newTabModel.selectTab(newIndex, TabSelectionType.FROM_CLOSE);
        }
    }

    public final boolean isCurrentModel() {
        // Compares by identity with the selector's current model.
        return selector.getCurrentTabModel() == this;
    }

}
