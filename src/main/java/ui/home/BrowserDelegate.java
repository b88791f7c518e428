package ui.home;

/**
 * Callbacks from the home page to the browser. HomeEditPanel hands one to its HomePage.
 */
public interface BrowserDelegate {
    void openUrl(String url);

    void openInNewTab(String url);

    void onMultiTabsLongClick();

    void dismissPopups();

    void onBookmarksOpen();

    void showTabSwitcher();

    void onSettingsOpen();

    void onHomeClicked();

    void onEditModeChanged(boolean editMode);

    void openInBackground(String url);
}
