/*
 * Callbacks a Tab sends to its observers about loading progress, page start, commit, reset and
 * finish, title and security changes, fullscreen, detected video, navigation state, view changes,
 * closing and destruction; each passes the Tab concerned.
 */
package app.tab.core;

/**
 * Events of one Tab. TabObserverAdapter gives a no-op body for each.
 */
public interface TabListener {
    void onFullscreenChanged(Tab tab, boolean isAudible);

    void onProgressChanged(Tab tab, int progress);

    void onPageCommitted(Tab tab);

    void onPageStarted(Tab tab);

    void onPageReset(Tab tab);

    void onPageFinished(Tab tab);

    void onTabClosed(Tab tab);

    void onViewAttached(Tab tab);

    void onSecurityLevelChanged(Tab tab, int securityLevel);

    void onTitleChanged(Tab tab, String title);

    void onVideoDetected(Tab tab);

    void onNavigationStateChanged(Tab tab);

    void onDestroyed(Tab tab);

    void onContentViewChanged(Tab tab);
}
