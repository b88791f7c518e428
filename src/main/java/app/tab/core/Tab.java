/*
 * Wraps one browser tab: it holds the tab's id, launch type, parent and restore data, passes page
 * operations to a TabController, and sends page events to the registered TabListener observers.
 * Tabs are built through create or restore, and the constructor takes its id from TabIdManager and
 * feeds any saved TabState into the controller. attachPage must run before getTabState returns
 * anything, and it also stores the TabManager that goBack uses to close the tab. open and close
 * toggle isClosed and resume or pause the current page, and each one acts only when the state
 * changes.
 */
package app.tab.core;

import app.sniffer.MediaItem;
import app.settings.prefs.WebSettingsStore;
import app.tabmodel.TabManager;
import app.browser.webview.listener.FindListener;
import app.browser.webview.listener.ValueReceiver;
import app.util.ObserverList;
import app.util.UrlUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.vs.browser.core.impl.tab.TabUma;
import com.vs.browser.core.impl.tabmodel.TabModel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Tab
{
    /**
     * An id of -1 given to the constructor is replaced by the next free id; any other id is kept
     * and the shared counter is raised past it.
     */
    public final int id;
    public final boolean isIncognito;
    public final Activity activity;
    public final TabModel.TabLaunchType launchType;
    /**
     * -1 means no parent; hasParent, canGoBack and goBack test for it, and getTabState saves it as
     * TabState.tabId.
     */
    public int parentId = -1;

    /**
     * Starts true so the first open() call runs; open and close return early when the flag already
     * holds the target state.
     */
    public boolean isClosed = true;
    /**
     * Set only by attachPage; until then getTabState returns null.
     */
    public boolean hasFinishedLoading;

    public final TabController tabView;

    /**
     * -1 until open, attachPage or applyState sets it; attachPage keeps an existing value, while
     * open overwrites it on every reopen.
     */
    public long creationTimeMs = -1;
    public final ObserverList<TabListener> observers = new ObserverList<>();

    /**
     * Copied from TabState.parentUrl on restore and written back by getTabState.
     */
    public String pendingUrl;
    public boolean isInitialized = true;
    public boolean isAudible;
    public boolean isNavigable = true;
    /**
     * Set by attachPage; goBack calls closeTab on it when the tab has a parent and no page history
     * left.
     */
    public TabManager tabInfo;

    public Tab(int id, int parentId, boolean incognito, Activity activity, TabModel.TabLaunchType launchType,
               TabUma.TabCreationState creationState, TabState state)
    {
        this.id = TabIdManager.getInstance(activity.getApplicationContext()).getNextId(id);
        this.parentId = parentId;
        isIncognito = incognito;
        this.activity = activity;
        this.launchType = launchType;
        // The method reference routes the controller's page-change callbacks to
        // onContentPageChanged.
        tabView = new TabController(activity, this, tabInfo, Tab.this::onContentPageChanged);
        // Restore runs after the controller exists, because applyState writes the saved buffer
        // into it.
        if (state != null) {
            applyState(state);
        }
    }

    /**
     * inBackground only picks the TabCreationState; no saved state is applied.
     */
    public static Tab create(int id, Activity activity, boolean incognito, TabModel.TabLaunchType launchType, int parentId, boolean inBackground) {
        return new Tab(id, parentId, incognito, activity, launchType,
                inBackground ? TabUma.TabCreationState.LIVE_IN_BACKGROUND : TabUma.TabCreationState.LIVE_IN_FOREGROUND, null);
    }

    /**
     * Launch type and creation state are fixed to the restore values, and the given TabState is
     * applied inside the constructor.
     */
    public static Tab restore(int id, Activity activity, boolean incognito, int parentId, TabState tabState) {
        return new Tab(id, parentId, incognito, activity, TabModel.TabLaunchType.FROM_RESTORE, TabUma.TabCreationState.FROZEN_ON_RESTORE,  tabState);
    }

    /**
     * The page argument is ignored. Every observer gets onContentViewChanged, then
     * onNavigationStateChanged.
     */
    private void onContentPageChanged(TabContent nativePage) {
        for (TabListener observer : observers) {
            observer.onContentViewChanged(this);
            observer.onNavigationStateChanged(this);
        }
    }
    
    public final void open(TabModel.TabSelectionType selectionType)
    {
        if (!isClosed)
        {
            return;
        }

        isClosed = false;
        // Stamped on every reopen, replacing any time set by applyState or attachPage.
        this.creationTimeMs = System.currentTimeMillis();

        tabView.resumeCurrent();

        for (TabListener listener : observers)
        {
            // Each observer gets onVideoDetected only after the page has been resumed.
            listener.onVideoDetected(this);
        }
    }
    
    public final void close()
    {
        if (isClosed)
        {
            return;
        }
        isClosed = true;

        // The page is paused before observers get onTabClosed.
        tabView.pauseCurrent();
        for (TabListener listener : observers)
        {
            listener.onTabClosed(this);
        }

    }
    /**
     * Marks the tab as loaded so getTabState can save it, sets the creation time only if none is
     * set yet, and keeps the given TabManager for goBack; the boolean argument is not read.
     */
    public final void attachPage(TabManager unfrozenTabInfo, boolean unused)
    {
        hasFinishedLoading = true;
        if (this.creationTimeMs == -1)
        {
            this.creationTimeMs = System.currentTimeMillis();
        }
        tabInfo = unfrozenTabInfo;
    }


    /**
     * Reports the field set by setNavigableFlag, not the page state read by canScrollVertically().
     */
    public boolean isOpenInBackground()
    {
        return isNavigable;
    }

    /**
     * 加载URL
     * @param url 网址
     */
    public void loadUrlDefault(String url)
    {
        loadUrlWithParams(new LoadUrlParams(url));
    }

    public void onProgressChanged(int newProgress)
    {
        for (TabListener listener : observers) {
            listener.onProgressChanged(this, newProgress);
        }
    }
    public void onNavigationUpdated(int newSecurityLevel)
    {
        // Observers first get onPageCommitted through onFaviconChanged, then
        // onSecurityLevelChanged with the new level.
        onFaviconChanged();
        for (TabListener listener : observers) {
            listener.onSecurityLevelChanged(this, newSecurityLevel);
        }
    }

    public void onCloseRequested() {
        // Each observer gets onPageCommitted, then in a second pass onPageFinished.
        onFaviconChanged();
        for (TabListener listener : observers) {
            listener.onPageFinished(this);
        }
    }

    public void onTitleChanged()
    {
        for (TabListener listener : observers) {
            // Passes the current URL, not the title, as the title argument.
            listener.onTitleChanged(this, tabView.getCurrentUrl());
        }
    }

    public void onFaviconChanged()
    {
        for (TabListener listener : observers) {
            listener.onPageCommitted(this);
        }
    }

    public void onLoadStarted()
    {
        for (TabListener listener : observers) {
            listener.onPageStarted(this);
        }
    }


    public void onPause()
    {
        tabView.pauseCurrent();
    }

    public void resumePage() {
        tabView.resumeCurrent();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        tabView.onActivityResult(requestCode, resultCode, intent);
    }
    public void pauseTimers() {
        this.tabView.pauseTimers();
    }

    public void resumeWebViewTimers() {
        this.tabView.resumeTimers();
    }

    public void onResume() {
        this.tabView.onResume();
    }
    /**
     * A null state.buffer leaves the page state as it is. The saved stateId becomes this tab's creation time.
     */
    public final void applyState(TabState state) {
        // pendingUrl and creationTimeMs mirror what getTabState writes, so a save and restore
        // round trip keeps them.
        this.pendingUrl = state.parentUrl;
        this.creationTimeMs = state.stateId;
        if (state.buffer != null) {
            this.tabView.restoreState(state.buffer.getBuffer());
        }
    }

    public void notifyViewAttached() {
        for (TabListener tabListener : this.observers) {
            tabListener.onViewAttached(this);
        }
    }

    public void addObserver(TabListener tabListener) {
        this.observers.addObserver(tabListener);
    }

    public boolean canGoBack() {
        // True even with no page history when the tab has a parent, because goBack may then close
        // the tab instead.
        return this.tabView.canGoBack() || this.hasParent();
    }

    public boolean canGoForward() {
        return this.tabView.canGoForward();
    }

    public void sniffVideos() {
        this.tabView.requestVideoInfo();
    }

    public void destroy() {
        // Every observer gets onPageReset before the list is cleared, so events after destroy
        // reach no listener; the controller closes its pages last.
        Iterator<TabListener> iterator = this.observers.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPageReset(this);
        }
        this.observers.clear();
        this.tabView.closeAll();
    }

    public Bitmap getFavicon() {
        return this.tabView.getCurrentFavicon();
    }

    public int getId() {
        return this.id;
    }

    public TabModel.TabLaunchType getLaunchType() {
        return this.launchType;
    }

    public int getParentId() {
        return this.parentId;
    }

    public int getProgress() {
        return this.tabView.getCurrentProgress();
    }

    public int getSecurityLevel() {
        return this.tabView.getCurrentSecurityLevel();
    }

    public String getTitle() {
        return this.tabView.getCurrentTitle();
    }

    public TabManager getTabInfo() {
        return this.tabInfo;
    }

    public TabState getTabState() {
        // Returns null until attachPage has run.
        if (!this.hasFinishedLoading()) {
            return null;
        }
        TabState tabState = new TabState();
        // Null when the controller returns no saved state.
        tabState.buffer = this.saveBuffer();

        tabState.parentUrl = this.pendingUrl;
        // The parent id is stored in tabId; the tab's own id is not saved here.
        tabState.tabId = this.parentId;
        tabState.stateId = this.creationTimeMs;
        return tabState;
    }

    // Falls back to the URL when the title is empty or a special URL.
    public String getDisplayUrl() {
        String title = this.tabView.getCurrentTitle();
        if (TextUtils.isEmpty(title) || UrlUtils.isSpecialUrl(title)) {
            title = this.tabView.getCurrentUrl();
        }
        return title;
    }

    public String getUrl() {
        return this.tabView.getCurrentUrl();
    }


    public List<MediaItem> getVideos() {
        return this.tabView.getCurrentVideos();
    }

    public View getView()
    {
        return tabView.getCurrentWebView();
    }

    public View getProviderView() {
        return this.tabView.getCurrentView();
    }

    public void goBack() {
        if (this.tabView.canGoBack()) {
            this.tabView.goBack();
            return;
        }
        // Reached only with no page history: a tab with a parent closes itself, but only if the
        // current model holds more than one tab. For example, parentId 4 with a count of 1 does
        // nothing. This step relies on tabInfo having been set by attachPage.
        if (this.hasParent() && this.tabInfo.getCurrentTabModel().getCount() > 1) {
            this.tabInfo.closeTab(this);
        }
    }

    public void goForward() {
        this.tabView.goForwardCurrent();
    }

    public boolean hasFinishedLoading() {
        return this.hasFinishedLoading;
    }

    public boolean hasParent() {
        return this.parentId != -1;
    }

    public boolean isExternalLaunch() {
        return this.launchType == TabModel.TabLaunchType.FROM_EXTERNAL_APP;
    }

    public boolean isHome() {
        return this.tabView.isCurrentHome();
    }

    public boolean isIncognito() {
        return this.isIncognito;
    }

    public boolean isInitialized() {
        return this.isInitialized;
    }

    public boolean isInitialLoad() {
        // Reports the flag set by setAudible.
        return this.isAudible;
    }

    public boolean isLoading() {
        return this.tabView.isCurrentLoading();
    }

    public boolean canScrollVertically() {
        return this.tabView.canScrollVertically();
    }

    public boolean isDesktopUserAgent() {
        return this.tabView.isDesktopUserAgent();
    }

    public void evaluateScript(String script, boolean now)
    {
        this.tabView.evaluateScript(script, now);
    }

    public void loadUrlWithParams(LoadUrlParams loadUrlParams) {
        // Adds the Do Not Track header when that setting is on.
        if (WebSettingsStore.peekInstance().isDoNotTrackEnabled()) {
            if (loadUrlParams.getExtraHeaders() == null) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("DNT", "1");
                loadUrlParams.setExtraHeaders(hashMap);
            } else {
                // With existing headers, the caller's own map is changed and any earlier DNT value
                // is overwritten.
                loadUrlParams.getExtraHeaders().put("DNT", "1");
            }
        }
        tabView.openRequest(loadUrlParams);

        // Observers get onTitleChanged with the requested URL as soon as the request is handed on,
        // before the page reports a title.
        for (TabListener listener : observers) {
            listener.onTitleChanged(this, loadUrlParams.getUrl());
        }
    }

    public void openHome() {
        // Observers get onPageCommitted twice, once here and once inside onCloseRequested, and
        // then onPageFinished.
        this.tabView.openHomePage();
        this.onFaviconChanged();
        this.onCloseRequested();
    }

    public void reload() {
        this.tabView.reloadCurrent();
    }

    public final TabState.StateBuffer saveBuffer() {
        ByteBuffer byteBuffer = this.tabView.saveState();
        if (byteBuffer != null) {
            TabState.StateBuffer versionedBuffer = new TabState.StateBuffer(byteBuffer);
            // Saved state is tagged as version 2.
            versionedBuffer.setVersion(2);
            return versionedBuffer;
        }
        return null;
    }

    public void forward() {
        this.tabView.goForward();
    }

    public void clearFormData() {
        this.tabView.clearFormData();
    }

    public void removeObserver(TabListener tabListener)
    {
        this.observers.removeObserver(tabListener);
    }

    public void setAudible(boolean isAudible)
    {
        // Observers hear the new value through onFullscreenChanged.
        this.isAudible = isAudible;

        for (TabListener listener : observers) {
            listener.onFullscreenChanged(this, isAudible);
        }
    }

    public void setFindListener(FindListener findListener) {
        this.tabView.setCurrentFindListener(findListener);
    }

    public void setForceZoom(boolean forceZoomIn) {
        this.tabView.setForceZoom(forceZoomIn);
    }

    public void clearCache(final boolean includeDiskFiles) {
        this.tabView.clearCache(includeDiskFiles);
    }

    public void saveWebArchive(String basename, boolean autoname, ValueReceiver<String> callback) {
        this.tabView.saveWebArchive(basename, autoname, callback);
    }

    public void setInitialized(boolean initialized)
    {
        isInitialized = initialized;
    }

    public void setUserAgentMode(boolean isDesktop, boolean reload) {
        this.tabView.setUserAgentMode(isDesktop, reload);
    }

    public void findNextMatch(boolean forward) {
        this.tabView.findNext(forward);
    }

    /**
     * Changes only the field read by isOpenInBackground.
     */
    public void setNavigableFlag(boolean navigable) {
        this.isNavigable = navigable;
    }

    public void setSidePanelOpen(boolean open) {
        this.tabView.setSidePanelOpen(open);
    }

    public void setSwipeRefresh(boolean enabled) {
        this.tabView.setCurrentSwipeRefresh(enabled);
    }

    public void findAllAsync(String find) {
        this.tabView.findAllAsync(find);
    }

    public void clearMatches() {
        this.tabView.clearMatches();
    }

    public void setClosed(boolean closed) {
        // Sets the flag directly, without the pause, resume or observer calls that open and close
        // make.
        isClosed = closed;
    }

    public void resumeTimers() {
        resumeWebViewTimers();
    }

    /**
     * The first flag handed to SettingsSource.createWebView for this tab's pages.
     */
    public boolean getInitialSettings() {
        return isIncognito;
    }

    public boolean isWebPage() {
        TabContent content = tabView.getCurrentTab();
        // Null content counts as not a web page, so isNativePage then returns true.
        return content != null && content.getType() == 2;
    }

    public boolean isNativePage() {
        return !isWebPage();
    }

    public boolean isHomePage() {
        return isHome();
    }

    public boolean isBrowsable() {
        return isIncognito();
    }

    public boolean isExternal() {
        return isExternalLaunch();
    }

    public boolean isInBackground() {
        // Reports isClosed.
        return isClosed;
    }

    public boolean canScroll() {
        return canScrollVertically();
    }

    public TabManager getTabManager() {
        return getTabInfo();
    }

    public void goHome() {
        openHome();
    }

    public void stopLoading() {
        TabContent content = tabView.getCurrentTab();
        // Does nothing when the controller has no current page.
        if (content != null) {
            content.stopLoading();
        }
    }

    public void showSiteInfo() {
        TabContent content = tabView.getCurrentTab();
        // Does nothing when the controller has no current page.
        if (content != null) {
            content.showSecurityInfo();
        }
    }

    public void setFindResultListener(FindListener findListener) {
        setFindListener(findListener);
    }

    public void startFinding(String query) {
        findAllAsync(query);
    }

    public void findNext(boolean forward) {
        findNextMatch(forward);
    }

    public void stopFinding() {
        clearMatches();
    }

    public void setDesktopMode(boolean desktopMode) {
        // Always reloads after switching the user agent.
        setUserAgentMode(desktopMode, true);
    }

    /**
     * Reloads the page, so that a changed page setting takes effect.
     */
    public void applyWebSetting(boolean enabled) {
        reload();
    }

    public void requestVideoInfo() {
        sniffVideos();
    }

    public void setVideoPanelVisible(boolean visible) {
        setSidePanelOpen(visible);
    }
}
