package app.tab.core;

/**
 * Interface used to communicate that tab data has been updated.
 */
public interface TabObserver {

    /**
     * Every callback receives the TabController the change came from, so one observer can serve
     * several tabs.
     */
    void onTitleChanged(TabController tab, String title);

    void onPageStarted(TabController tab);

    void onProgressChanged(TabController tab, int percent);

    void onPageFinished(TabController tab);

    void onFaviconChanged(TabController tab);

    void onUrlChanged(TabController tab);

    void onHistoryChanged(TabController tab);

    void onNavigationStateChanged(TabController tab);

    void onContentChanged(TabController tab);

    // Notifies the listener whether or not the URL is shown.
    void onUrlVisibilityChanged(TabController tab, boolean showUrl);

    // Gives the security level of the current tab.
    void onSecurityLevelChanged(TabController tab, int securityLevel);

    // Method for providing when a tab is selected.
    void onTabSelected(TabController tab);
}
