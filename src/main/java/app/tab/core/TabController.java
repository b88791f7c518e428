package app.tab.core;

import app.core.res.BrowserCore;
import app.browser.webview.listener.FindListener;
import app.browser.webview.listener.ValueReceiver;
import app.sniffer.MediaItem;
import app.tabmodel.TabManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of one Tab: each page is a TabContent, and back/forward walk the stack once a
 * page's own history is used up.
 */
public class TabController {

    /**
     * Called only after currentIndex already points at the new tab, so getCurrentTab() inside the
     * callback returns that tab.
     */
    public interface Listener {
        /**
         * Method being called when the current tab of the tab group changes.
         * @param tab The new current tab.
         */
        void onTabChanged(TabContent tab);
    }

    // A list holding the current tabs in use.
    public final ArrayList<TabContent> tabs = new ArrayList<>(9);

    // The index of the current tab.
    public int currentIndex = -1;

    /**
     * activity, tabClient and tabManager are passed to TabPageFactory whenever this group
     * creates a tab.
     */
    public final Activity activity;
    public final Tab tabClient;
    public final TabManager tabManager;
    /**
     * Must be non-null whenever goForward, openHomePage or openTab switch tabs. Only goBack checks
     * it for null.
     */
    public final Listener listener;

    public TabController(Activity activity, Tab tabClient, TabManager tabManager,
                    Listener tabGroupListener) {
        this.activity = activity;
        this.tabClient = tabClient;
        this.tabManager = tabManager;
        listener = tabGroupListener;
    }

    /**
     * Method for destroying all tabs managed by this tab group.
     */
    public void closeAll() {
        // Every tab is destroyed before the list is cleared, and currentIndex is reset so the next
        // added tab becomes current.
        int size = tabs.size();
        for (int i = 0; i < size; ++i)
            tabs.get(i).destroyWebView();

        tabs.clear();
        currentIndex = -1;
    }

    /**
     * Method for adding a tab to the tabGroup. When adding the new tab to the tabGroup it will
     * first remove all tabs after the current one.
     * @param tabState The tab being added to the tabGroup.
     */
    public final void addTab(TabContent tabState) {
        // Remove all tabs after the current tab.
        int tabsCount = tabs.size();

        // Truncates the forward part of the list like a back stack. Example: with 5 tabs and
        // currentIndex 1, indices 4, 3 and 2 are removed, the new tab lands at index 2 and
        // currentIndex becomes 2. At the last tab nothing is removed, and in an empty group the
        // first tab gets index 0.
        if (currentIndex >= 0 && currentIndex < tabsCount - 1)
            for (int i = tabsCount - 1; i >= currentIndex + 1; i--) {
                // Removing from the end keeps the indices still to be visited valid.
                TabContent tab = tabs.remove(i);
                // Only tabs of type 2 are destroyed when dropped.
                if (tab.getType() == 2)
                    tab.destroyWebView();
            }

        // The new tab always becomes current, because it sits right after the old current index.
        tabs.add(tabState);
        currentIndex++;
    }

    /**
     * Method that checks whether or not there exist a "back" tab.
     * @return true if there is a back-tab available.
     */
    public boolean canGoBack() {
        // Back is possible either to an earlier tab in the list or within the current tab's own
        // history.
        if (currentIndex > 0) return true;

        TabContent tabState = getCurrentTab();

        return tabState != null && tabState.canGoBack();
    }

    /**
     * Method that checks if the current tab have a forward tab.
     * @return True if there is a forward tab.
     */
    public boolean canGoForward() {
        // Forward is possible either to a later tab in the list or within the current tab's own
        // history.
        if (currentIndex < tabs.size() - 1) return true;

        TabContent tabState = getCurrentTab();

        return tabState != null && tabState.canGoForward();
    }

    /**
     * Method that checks whether the current tab can scroll vertically (false while it loads).
     */
    public boolean canScrollVertically() {
        TabContent tabState = getCurrentTab();
        return (tabState != null) && tabState.canScrollVertically();
    }

    /**
     * Resumes the WebView timers through the current tab.
     */
    public void resumeTimers() {
        TabContent tabState = getCurrentTab();
        if (tabState != null) tabState.resumeTimers();
    }

    /**
     * Method for clearing the WebView cache.
     * Function affects all tabs currently in use.
     * @param includeDiskFiles true to clear the cache files on disk too.
     */
    public void clearCache(boolean includeDiskFiles) {
        for (TabContent tab : tabs) {
            tab.clearCache(includeDiskFiles);
        }
    }

    /**
     * Method for clearing the find-in-page matches on the current tab.
     */
    public void clearMatches() {
        TabContent tabState = getCurrentTab();
        if (tabState != null) tabState.clearMatches();
    }

    /**
     * Gets the current tab being displayed.
     * @return The current tab, null otherwise.
     */
    public final TabContent getCurrentTab() {
        // Every delegating method goes through this bounds check. They do nothing, or return a
        // default, when the group is empty or currentIndex is out of range.
        return currentIndex >= 0 && currentIndex < tabs.size() ? tabs.get(currentIndex) : null;
    }

    /**
     * Method for running a script in the current tab.
     * @param script The script to run.
     * @param now true runs it at once, false posts it.
     */
    public void evaluateScript(String script, boolean now) {
        TabContent tabState = getCurrentTab();
        if (tabState != null)
            tabState.evaluateScript(script, now);
    }

    /**
     * Opens or closes the current tab's side panel listing the sniffed media.
     * @param open if {@code true} the panel opens, otherwise it closes.
     */
    public void setSidePanelOpen(boolean open) {
        TabContent tabState = getCurrentTab();
        if (tabState != null)
            tabState.setSidePanelOpen(open);
    }

    /**
     * Sets the user agent of the current tab.
     * @param isDesktop true for the desktop user agent, false for the chosen one.
     * @param forceRefresh true reloads the page afterwards.
     */
    public void setUserAgentMode(boolean isDesktop, boolean forceRefresh) {
        TabContent tabState = getCurrentTab();
        if (tabState != null)
            tabState.setUserAgentMode(isDesktop, forceRefresh);
    }

    /**
     * Method for getting the progress of loading for the current tab.
     * @return The current tab's progress, 0 without a current tab.
     */
    public int getCurrentProgress() {
        TabContent tabState = getCurrentTab();
        return tabState != null ? tabState.getProgress() : 0;
    }

    /**
     * Gets the favicon of the currently loaded website.
     * @return The favicon
     */
    public Bitmap getCurrentFavicon() {
        TabContent tabState = getCurrentTab();
        return tabState != null ? tabState.getFavicon() : null;
    }

    /**
     * Gets the web view of the current tab.
     * @return The View.
     */
    public View getCurrentWebView() {
        TabContent tabState = getCurrentTab();
        return tabState != null ? tabState.getProviderWebView() : null;
    }

    /**
     * Gets the security level of the website currently active in the tab.
     * @return The security state of the active tab, -1 without a current tab.
     */
    public int getCurrentSecurityLevel() {
        TabContent tabState = getCurrentTab();
        return tabState != null ? tabState.getSecurityLevel() : -1;
    }

    /**
     * Gets the URL of the page loaded in the tab.
     * @return The URL being loaded in the tab.
     */
    public String getCurrentUrl() {
        TabContent tabState = getCurrentTab();
        return tabState != null ? tabState.getUrl() : "";
    }

    /**
     * Gets the title of the current tab.
     * @return The title of the currently loaded page in the tab.
     */
    public String getCurrentTitle() {
        TabContent tabState = getCurrentTab();
        return tabState != null ? tabState.getTitle() : "";
    }

    /**
     * Gets the user agent of the current tab.
     * @return The user agent, an empty string without a current tab.
     */
    public String getCurrentUserAgent() {
        TabContent tabState = getCurrentTab();
        return tabState == null ? "" : tabState.getUserAgentString();
    }

    /**
     * Method for handling a forward request to the current tab.
     */
    public void goForward() {
        TabContent tabState = getCurrentTab();
        if (tabState != null) {
            // The tab's own history is used first, and only when it has none does the group move
            // to the next tab in the list. The old tab is paused and stopped before the index
            // moves.
            if (tabState.canGoForward()) {
                tabState.goForward();
            }else if(currentIndex < tabs.size() - 1){
                tabState.onPause();
                tabState.stopLoading();

                currentIndex++;

                TabContent tab = getCurrentTab();

                if (tab != null) {
                    tab.onResume();
                    listener.onTabChanged(tab);
                }
            }
        }
    }

    /**
     * Get the currently loaded view in the current tab.
     * @return The View of the visible item.
     */
    public View getCurrentView() {
        TabContent tabState = getCurrentTab();
        return tabState != null ? tabState.getView() : null;
    }

    /**
     * Gets the videos loaded in the current tab.
     * @return The list of video content, null if not valid tab.
     */
    public List<MediaItem> getCurrentVideos() {
        TabContent tabState = getCurrentTab();

        return tabState == null ? null : tabState.getVideos();
    }

    /**
     * Save tab-group state into ByteBuffer.
     * @return The serialized index, titles and URLs of the tabs.
     */
    public ByteBuffer saveState() {
        // Only the index, the size and each tab's title and URL are kept. restoreState reads the
        // same keys ("index", "size", "item" + i), so the names must change together.
        Bundle bundle = new Bundle();

        int count = tabs.size();
        bundle.putInt("index", currentIndex);
        bundle.putInt("size", count);

        // Add all tabs to the bundle
        for (int i = 0; i < count; i++) {
            TabContent tab = tabs.get(i);
            Bundle item = new Bundle();
            item.putString("title", tab.getTitle());
            item.putString("url", tab.getUrl());

            bundle.putBundle("item" + i, item);
        }

        // marshall() returns the bytes as a new array, so the Parcel can be recycled before they
        // are wrapped.
        Parcel parcelProxy = Parcel.obtain();
        bundle.writeToParcel(parcelProxy, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

        byte[] serializedState = parcelProxy.marshall();
        parcelProxy.recycle();

        return ByteBuffer.wrap(serializedState);
    }

    /**
     * Method for handling a back request to the current tab.
     */
    public void goBack() {
        TabContent tabState = getCurrentTab();
        if (tabState != null) {
            // Same order as goForward, but the old tab is only paused, not stopped, before the
            // index moves back.
            if (tabState.canGoBack())
                tabState.navigateBack();
            else if (currentIndex > 0) {
                tabState.onPause();

                currentIndex--;

                if (listener != null) {
                    TabContent tab = getCurrentTab();
                    if (tab != null) {
                        tab.onResume();
                        listener.onTabChanged(tab);
                    }
                }
            }
        }
    }

    /**
     * Checks whether the current tab's page is loading.
     * @return true while the current tab's page loads.
     */
    public boolean isCurrentLoading() {
        TabContent tabState = getCurrentTab();

        return tabState != null && tabState.isPageLoading();
    }

    /**
     * Opens a new tab state with the default home page.
     */
    public void openHomePage() {
        String url = BrowserCore.getInstance().getWebSettings().getHomePage();
        TabContent currentTab = getCurrentTab();

        if (currentTab != null) {
            // No new tab is pushed when the current one is a welcome tab (type 1) or already shows
            // the home page URL.
            if (currentTab.getType() == 1 || url.equals(currentTab.getUrl()))
                return;

            currentTab.onPause();
            currentTab.stopLoading();
        }

        // addTab drops any tabs after the current one before the welcome tab is appended.
        TabContent tabState = TabPageFactory.createContentForUrl(url, tabClient, tabManager, activity);
        addTab(tabState);
        listener.onTabChanged(tabState);
    }

    /**
     * Checks whether or not the current tab uses the desktop user agent.
     * @return True if the tab uses the desktop user agent.
     */
    public boolean isDesktopUserAgent() {
        TabContent tabState = getCurrentTab();

        return (tabState != null) && tabState.isDesktopUserAgent();
    }

    /**
     * Creates a new tab state
     * @param bundle Request containing the information to create the new tab state.
     */
    public void openRequest(LoadUrlParams bundle) {
        String url = bundle.getUrl();
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(url)) return;

        TabContent tabState = getCurrentTab();

        if (tabState != null && url.equals(tabState.getUrl())) {
            // The current tab already shows this URL, so the request is applied to it.
            tabState.loadUrl(bundle);
        } else {
            // The factory may return null, in which case the group stays unchanged.
            tabState = TabPageFactory.createContentForParams(bundle, tabClient, tabManager, activity);
            if (tabState != null) {
                addTab(tabState);
                listener.onTabChanged(tabState);
            }
        }
    }

    /**
     * Checks whether or not the current tab is a welcome tab.
     * @return True if the current tab is a welcome tab.
     */
    public boolean isCurrentHome() {
        TabContent tabState = getCurrentTab();

        // Type 1 is the welcome tab.
        return tabState != null && tabState.getType() == 1;
    }

    /**
     * Pauses the current tab.
     */
    public void pauseCurrent() {
        TabContent tabState = getCurrentTab();

        if (tabState != null) {
            tabState.onPause();
        }
    }

    /**
     * Resumes the current tab.
     */
    public void resumeCurrent() {
        TabContent tabState = getCurrentTab();

        if (null != tabState) {
            tabState.onResume();
        }
    }

    /**
     * Method for going to the next or previous find-in-page match.
     * @param forward true for the next match, false for the previous one.
     */
    public void findNext(boolean forward) {
        TabContent tabState = getCurrentTab();

        if (tabState != null)
            tabState.findNext(forward);
    }

    /**
     * Method for restoring the state of the tabGroup from a bytebuffer restoring all tabs with their
     * respective titles and links.
     * @param tabGroupBuffer A bytebuffer containing the serialized information of the previous
     *                       tab-group state and its tabs.
     */
    public void restoreState(ByteBuffer tabGroupBuffer) {
        if (tabGroupBuffer == null) return;

        Parcel parcelProxy = null;

        try {
            parcelProxy = Parcel.obtain();

            // capacity() is taken as the data length while get() reads from the current position.
            // The buffer must therefore be at position 0 and filled to capacity, as the wrapped
            // array from saveState is. Otherwise get() throws and the catch below leaves the group
            // unchanged.
            int dataSize = tabGroupBuffer.capacity();
            byte[] byteArray = new byte[dataSize];
            tabGroupBuffer.get(byteArray);

            parcelProxy.unmarshall(byteArray, 0, dataSize);
            // unmarshall() leaves the data position at the end, so it must be rewound before
            // readBundle().
            parcelProxy.setDataPosition(0);

            Bundle bundle = parcelProxy.readBundle();

            // A missing or empty bundle leaves the group untouched.
            if (bundle == null || bundle.isEmpty()) return;

            // currentIndex is taken as saved, and restored tabs are appended to whatever the list
            // already holds.
            currentIndex = bundle.getInt("index");

            int count = bundle.getInt("size");

            for (int i = 0; i < count; i++) {
                Bundle item = bundle.getBundle("item" + i);
                if (item == null) continue;

                String title = item.getString("title");
                String url = item.getString("url");

                int tabType = TabPageFactory.classifyUrl(url);

                TabContent tab = null;
                // Welcome tabs are recreated with a fixed URL and no title; only type 2 tabs keep
                // their saved title and URL. Other types and missing items are skipped.
                if (tabType == 1)
                    tab = TabPageFactory.createContentForUrl("v://newtab/", tabClient, tabManager, activity);
                else if (tabType == 2)
                    tab = TabPageFactory.createUrlPage(title, url, activity, tabClient);

                if (tab != null)
                    tabs.add(tab);
            }

        } catch (Exception e) {
        } finally {
            // Any exception ends the restore silently, and tabs added before it stay in the list.
            // The Parcel is recycled on every path.
            if (parcelProxy != null)
                parcelProxy.recycle();
        }

    }

    /**
     * Method for passing information to a tab that has opened another activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TabContent tabState = getCurrentTab();

        if (tabState != null)
            tabState.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Steps the current tab forward.
     */
    public void goForwardCurrent() {
        goForward();
    }

    /**
     * Clears the WebView's form data through the current tab.
     */
    public void clearFormData() {
        TabContent tabState = getCurrentTab();

        if (tabState != null)
            tabState.clearFormData();
    }

    /**
     * Pauses the WebView timers through the current tab.
     */
    public void pauseTimers() {
        TabContent tabState = getCurrentTab();

        if (tabState != null)
            tabState.pauseTimers();
    }

    /**
     * Method to save the current tab's page as a web archive.
     * @param basename The file to save to, or its directory when autoname is true.
     * @param callback Receives the saved file's path, or null if saving failed.
     */
    public void saveWebArchive(String basename, boolean autoname, ValueReceiver<String> callback) {
        TabContent tabState = getCurrentTab();

        if (tabState != null)
            tabState.saveWebArchive(basename, autoname, callback);
    }

    /**
     * Method for turning forced zoom-in on or off.
     */
    public void setForceZoom(boolean forceZoomIn) {
        TabContent tabState = getCurrentTab();

        if (tabState != null)
            tabState.setForceZoom(forceZoomIn);
    }

    /**
     * Set the listener for content search results.
     * @param listener Receives the results of the search.
     */
    public void setCurrentFindListener(FindListener listener) {
        TabContent tab = getCurrentTab();

        if (tab != null)
            tab.setFindListener(listener);
    }

    /**
     * Controls whether or not a swipe refresh is allowed.
     */
    public void setCurrentSwipeRefresh(boolean allow) {
        TabContent tab = getCurrentTab();
        if (tab != null)
            tab.setSwipeRefresh(allow);
    }

    /**
     * Method for highlighting all matches of a string in the current tab.
     */
    public void findAllAsync(String find) {
        TabContent tabState = getCurrentTab();
        if (tabState != null)
            tabState.findAllAsync(find);
    }

    public void requestVideoInfo() {
        TabContent tabState = getCurrentTab();

        if (tabState != null)
            tabState.requestVideoInfo();
    }

    public void reloadCurrent() {
        TabContent tabState = getCurrentTab();

        if (tabState != null)
            tabState.reload();
    }

    public void onResume() {
        TabContent tabState = getCurrentTab();

        if (tabState != null)
            tabState.onResume();
    }
}
