/*
 * Callbacks the home page uses to ask the browser to open URLs, show or hide the tab switcher, and
 * report mode changes.
 */
package ui.home;

public interface BrowserDelegate {
    void showSearchInput(String url);

    void openInNewTab(String url);

    void onMultiTabsLongClick();

    void hideTabSwitcher();

    void onBookmarksOpen();

    void showTabSwitcher();

    void openMenu();

    void onSearchEngineChanged();

    void onEditModeChanged(boolean editMode);

    void openInBackground(String url);
}
