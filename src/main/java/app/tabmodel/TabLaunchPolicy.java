package app.tabmodel;

import app.tab.core.Tab;

import com.vs.browser.core.impl.tabmodel.TabModel;

/**
 * Decides whether a new tab is selected and where it goes in its model.
 */
public class TabLaunchPolicy {

    /**
     * Tabs opened in the background and tabs restored from saved state stay unselected.
     */
    public boolean shouldSelectNewTab(TabModel.TabLaunchType type, boolean incognito) {
        return type != TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND
                && type != TabModel.TabLaunchType.FROM_RESTORE;
    }

    /**
     * Keeps the position the creator asked for (right after the parent, or -1 to append). A tab
     * opened from the menu or by the keyboard always goes last.
     */
    public int getInsertIndex(TabModel.TabLaunchType type, int index, Tab tab) {
        if (type == TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW || type == TabModel.TabLaunchType.FROM_KEYBOARD) {
            return -1;
        }
        return index;
    }
}
