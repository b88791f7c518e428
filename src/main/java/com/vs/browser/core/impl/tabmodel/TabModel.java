/*
 * Declares an ordered, index-based collection of tabs with one selected index. Callers open,
 * select, move and close tabs by index or by instance, and register observers. The two enums
 * record why a tab was selected and how it was launched.
 */
package com.vs.browser.core.impl.tabmodel;

import app.tabmodel.TabModelObserver;
import app.tab.core.Tab;

public interface TabModel {
    enum TabSelectionType {
        FROM_CLOSE,

        FROM_EXIT,

        FROM_NEW,

        FROM_USER,
    }
    /**
     * Where a new tab came from; openTab receives one of these with each tab it inserts at an
     * index.
     */
    enum TabLaunchType {
        FROM_LINK,
        FROM_EXTERNAL_APP,
        FROM_MENU_OR_OVERVIEW,
        FROM_RESTORE,
        FROM_LONGPRESS_FOREGROUND,
        FROM_LONGPRESS_BACKGROUND,
        FROM_INSTANT,

        FROM_KEYBOARD,
    }
    boolean isIncognito();

    void addObserver(TabModelObserver observer);

    void removeObserver(TabModelObserver observer);

    public int getCount();

    public int getSelectedIndex();

    public Tab getTab(int index);

    void openTab(Tab tab, int index, TabLaunchType type);

    public void selectTab(int index, TabSelectionType type);

    void closeAll();

    boolean closeTab(Tab tab);

    int indexOf(Tab tab);

    public void moveTab(int index, int newIndex);

    void destroy();

    public boolean containsTab(Tab tab);

}
