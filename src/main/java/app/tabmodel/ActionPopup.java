/*
 * Holds a normal and an incognito tab model and routes most calls to whichever one
 * incognitoSelected picks. The constructor wires creators and models both ways, and each model
 * reports back to this object as selector and closer. Selecting a tab closes the one shown before
 * and opens the new one, and removing a tab deletes its state file. Listeners hear about model
 * switches, current-tab changes, closed tabs and the end of prepareTabs. saveSession writes
 * nothing until setRestoreEnabled(true), and prepareTabs reads back the fields in the same order.
 */
package app.tabmodel;

import app.tab.core.Tab;
import app.tab.core.TabState;
import app.util.IoUtils;
import app.util.ObserverList;

import android.app.Activity;

import com.vs.browser.core.impl.tabmodel.TabModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The TabManager of one activity: a normal and an incognito TabModelImpl, each with its
 * ActivityTabCreator. The session (each tab's TabState file plus a list of ids) is written by
 * saveSession and read back by prepareTabs.
 */
public class ActionPopup implements TabManager, TabModelSelector, TabCreatorManager, TabCloser {
    public final Activity activity;
    public final int id;
    public final TabModelImpl normalModel;
    public final TabModelImpl incognitoModel;
    public final ActivityTabCreator normalCreator;
    public final ActivityTabCreator incognitoCreator;
    public final ObserverList<TabModelListener> listeners = new ObserverList<>();
    public final File stateDirectory;
    public boolean incognitoSelected;
    public boolean restoreEnabled;
    public Tab visibleTab;

    public ActionPopup(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
        // Mode 0 is Context.MODE_PRIVATE; this one app-private directory holds the per-tab state
        // files as well as the session file.
        this.stateDirectory = activity.getDir("tabs", 0);
        TabLaunchPolicy policy = new TabLaunchPolicy();
        // Both creators and both models share one launch policy; each creator gets its model only
        // after both models exist, because every model takes both creators.
        normalCreator = new ActivityTabCreator(activity, policy, false, this);
        incognitoCreator = new ActivityTabCreator(activity, policy, true, this);
        normalModel = new TabModelImpl(false, normalCreator, incognitoCreator, policy, this, this);
        incognitoModel = new TabModelImpl(true, normalCreator, incognitoCreator, policy, this, this);
        normalCreator.setTabModel(normalModel);
        incognitoCreator.setTabModel(incognitoModel);
    }

    @Override
    public void destroy() {
        // Both models are closed, the visible tab is dropped and listeners are told once before
        // being removed, so later events reach no listener.
        normalModel.closeAll();
        incognitoModel.closeAll();
        visibleTab = null;
        for (TabModelListener listener : listeners) listener.onCurrentTabChanged();
        listeners.clear();
    }

    @Override
    public void addTabModelListener(TabModelListener listener) {
        listeners.addObserver(listener);
    }

    @Override
    public void removeTabModelListener(TabModelListener listener) {
        listeners.removeObserver(listener);
    }

    @Override
    public boolean isIncognitoSelected() {
        return incognitoSelected;
    }

    public boolean isIncognito() {
        return isIncognitoSelected();
    }

    @Override
    public TabModel getTabModel(boolean incognito) {
        return incognito ? incognitoModel : normalModel;
    }

    public TabModel getTabModel() {
        // Unlike getCurrentTabModel, this returns the normal model whatever is selected.
        return getTabModel(false);
    }

    @Override
    public TabModel getCurrentTabModel() {
        return getTabModel(incognitoSelected);
    }

    @Override
    public Tab getCurrentTab() {
        return TabActions.getCurrentTab(getCurrentTabModel());
    }

    @Override
    public void closeAllTabs() {
        // Only the selected model is destroyed, unlike destroy(), which closes both.
        getCurrentTabModel().destroy();
    }

    @Override
    public int getTotalTabCount() {
        return normalModel.getCount() + incognitoModel.getCount();
    }

    @Override
    public int getTabCount() {
        return getCurrentTabModel().getCount();
    }

    public int getIncognitoCount() {
        return incognitoModel.getCount();
    }

    @Override
    public Tab createTab(String url, TabModel.TabLaunchType launchType, Tab parent, boolean incognito) {
        TabCreator creator = getTabCreator(incognito);
        // With a parent the tab is created as its child; otherwise it is a plain tab for the URL.
        return parent != null ? creator.createChildTab(url, launchType, parent)
                : creator.createTabWithUrl(url, launchType);
    }

    public Tab openTab(String url, TabModel.TabLaunchType launchType, Tab parent, boolean incognito) {
        return createTab(url, launchType, parent, incognito);
    }

    /**
     * Opens a new tab with the home page in the given model.
     */
    public Tab getOrCreateTab(boolean incognito) {
        return getTabCreator(incognito).createNewTab();
    }

    @Override
    public boolean closeTab(Tab tab) {
        // The model is picked by the tab's own incognito flag rather than by the current
        // selection; a null tab returns false.
        return tab != null && getTabModel(tab.isIncognito()).closeTab(tab);
    }

    @Override
    public List<TabModel> getAllTabModels() {
        // The order, normal then incognito, is the order saveSession writes tabs in and
        // prepareTabs recreates them in.
        return Arrays.asList(normalModel, incognitoModel);
    }

    @Override
    public TabCreator getTabCreator(boolean incognito) {
        return incognito ? incognitoCreator : normalCreator;
    }

    @Override
    public void setCurrentModel(boolean incognito) {
        // Returning early keeps listeners from getting a switch whose old and new model are the
        // same.
        if (incognitoSelected == incognito) return;
        // The old model is read before the flag flips, because getCurrentTabModel depends on it.
        TabModel oldModel = getCurrentTabModel();
        incognitoSelected = incognito;
        for (TabModelListener listener : listeners) listener.onTabModelSwitched(getCurrentTabModel(), oldModel);
    }

    /**
     * The tab shown before is closed (paused) and the selected one opened.
     */
    @Override
    public void selectTab(Tab tab, TabModel.TabSelectionType type) {
        // Reselecting the visible tab does not close it, but open(type) still runs and listeners
        // are still told. A null tab closes the previous one and leaves nothing visible.
        if (tab != visibleTab) {
            if (visibleTab != null) visibleTab.close();
            visibleTab = tab;
        }
        if (tab != null) tab.open(type);
        for (TabModelListener listener : listeners) listener.onCurrentTabChanged();
    }

    @Override
    public void onTabRemoved(Tab tab) {
        if (tab == visibleTab) visibleTab = null;
        // The tab's saved state is deleted so a later session does not restore it.
        TabState.deleteState(stateDirectory, tab.getId(), tab.isIncognito());
        for (TabModelListener listener : listeners) listener.onTabClosed(tab);
    }

    /**
     * Until this is on, saveSession writes nothing, so a session still being restored is not
     * overwritten.
     */
    public void setRestoreEnabled(boolean enabled) {
        restoreEnabled = enabled;
    }

    public File getSessionFile() {
        // The id is part of the name, so instances with different ids keep separate session files
        // in the shared directory.
        return new File(stateDirectory, "tab_state" + id);
    }

    /**
     * Drops the saved session, so prepareTabs restores nothing, and opens a home tab.
     */
    public void openDefaultTab() {
        getSessionFile().delete();
        // With the session file gone, a later prepareTabs restores nothing and only tells
        // listeners.
        getOrCreateTab(false);
    }

    /**
     * Writes each tab's state file, then the session file: the selected tab's index among the saved
     * normal tabs, whether incognito was selected, and the tabs' (id, incognito) in model order.
     */
    public void saveSession() {
        if (!restoreEnabled) return;
        List<Tab> saved = new ArrayList<>();
        // Starts at -1 and grows by one for each saved normal tab at or before the selected index,
        // giving the selected tab's position in the saved list. Example: normal tabs 0 to 3, tab 2
        // selected, tab 1 without state; tabs 0 and 2 count, so the value is 1, the position of
        // tab 2 in the saved list (0, 2, 3).
        int savedSelectedIndex = -1;
        for (TabModel model : getAllTabModels()) {
            for (int i = 0; i < model.getCount(); i++) {
                Tab tab = model.getTab(i);
                TabState state = tab.getTabState();
                // A tab with no state, or whose file cannot be written, is left out of the session
                // list.
                if (state == null) continue;
                try (FileOutputStream out = new FileOutputStream(
                        TabState.getStateFile(stateDirectory, tab.getId(), tab.isIncognito()))) {
                    TabState.writeState(out, state, tab.isIncognito());
                    saved.add(tab);
                    if (model == normalModel && i <= normalModel.getSelectedIndex()) savedSelectedIndex++;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(new FileOutputStream(getSessionFile()));
            // When no normal tab was counted, -1 is clamped to 0.
            output.writeInt(Math.max(0, savedSelectedIndex));
            output.writeBoolean(incognitoSelected);
            // Layout: selected index (int), incognito selected (boolean), count (int), then one
            // (id int, incognito boolean) pair per tab; prepareTabs reads these in this exact
            // order.
            output.writeInt(saved.size());
            for (Tab tab : saved) {
                output.writeInt(tab.getId());
                output.writeBoolean(tab.isIncognito());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(output);
        }
    }

    /**
     * Restores the tabs of the saved session (a tab whose state can't be read is skipped),
     * selects the saved tab and tells the listeners.
     */
    public void prepareTabs() {
        File sessionFile = getSessionFile();
        if (sessionFile.exists()) {
            DataInputStream input = null;
            try {
                input = new DataInputStream(new FileInputStream(sessionFile));
                int selectedIndex = input.readInt();
                boolean wasIncognito = input.readBoolean();
                int count = input.readInt();
                for (int i = 0; i < count; i++) {
                    int tabId = input.readInt();
                    boolean incognito = input.readBoolean();
                    // The state is looked up by id alone; the saved incognito flag only chooses
                    // which creator rebuilds the tab.
                    TabState state = TabState.restoreState(stateDirectory, tabId);
                    if (state != null) {
                        getTabCreator(incognito).createTab(state, tabId, -1);
                    }
                }
                // The saved index counted only normal tabs, so it is applied to the normal model.
                if (normalModel.getCount() > 0) {
                    normalModel.selectTab(selectedIndex, TabModel.TabSelectionType.FROM_USER);
                }
                // No incognito index is saved, so the last incognito tab is selected when
                // incognito was selected at save time.
                if (wasIncognito && incognitoModel.getCount() > 0) {
                    incognitoModel.selectTab(incognitoModel.getCount() - 1, TabModel.TabSelectionType.FROM_USER);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(input);
            }
        }
        // Listeners are told on every path, whether or not a session file existed or could be
        // read.
        for (TabModelListener listener : listeners) listener.onInitialized();
    }
}
