package app.tabmodel;

import app.tab.core.Tab;

/**
 * Told by a TabModelImpl once a tab has left it, before the tab is destroyed.
 */
public interface TabCloser {
    void onTabRemoved(Tab tab);
}
