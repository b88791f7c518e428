package ui.home;

/**
 * Callbacks from the home page to the browser. HomeEditPanel hands one to its HomePage.
 */
public interface BrowserDelegate {
    void openUrl(String url);

    void openInNewTab(String url);

    void onBackPressed2();

    void onHistoryOpen();

    void onBookmarksOpen();

    void onDownloadsOpen();

    void onSettingsOpen();

    void onHomeClicked();

    void onNightModeChanged(boolean nightMode);

    void onSearch(String query);
}
