/*
 * No-op implementation of TabContent: every void method does nothing, and every query returns a
 * fixed neutral value (0, false, null or an empty string). A subclass such as NewTabPage overrides
 * only the members it needs, so callers can treat a tab without a web view like any other tab.
 * Loading, navigation, find, timer and user-agent calls then simply have no effect.
 */
package app.tab;

import app.browser.webview.listener.FindListener;
import app.browser.webview.listener.ValueReceiver;
import app.sniffer.MediaItem;
import app.tab.core.LoadUrlParams;
import app.tab.core.TabContent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public class NullTabView implements TabContent {
	public void goBack() {
	}

	@Override
	public void reload() {
	}

	@Override
	public void onResume() {
	}

	public void selectText(final boolean selectAll) {
	}

	public void destroy() {
	}

	@Override
	public void goForward() {
	}

	public void postMessage(final String message, final boolean sameMimeTypes, final ValueReceiver<String> callback) {
	}

	@Override
	public void findAllAsync(final String url) {
	}

	public void loadWithParams(final LoadUrlParams params) {
	}

	public void setNavigationBarsHidden(boolean hideNavigationBars) {
	}

	@Override
	public void stopLoading() {
	}

	@Override
	public void pauseTimers() {
	}

	public void setBlocking(final boolean block, final boolean cookies) {
	}

	@Override
	public void clearFormData() {
	}

	@Override
	public void navigateBack() {
	}

	public void setShowMoreServices(final boolean showMoreServices) {
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
	}

	public void scrollToTop() {
	}

	public void setUserAgent(final String version, final boolean isDesktop) {
	}

	@Override
	public int getProgress() {
		return 0;
	}

	/**
	 * Returns null rather than an empty list, so a caller iterating the result must check for null
	 * first.
	 */
	@Override
	public List<MediaItem> getVideos() {
		return null;
	}

	@Override
	public boolean canGoForward() {
		return false;
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	/**
	 * These stay false no matter what the tab was built with, since no state is kept to change
	 * them.
	 */
	public boolean isLoading() {
		return false;
	}

	public boolean isDesktopMode() {
		return false;
	}

	public boolean isIncognito() {
		return false;
	}

	@Override
	public Bitmap getFavicon() {
		return null;
	}

	@Override
	public int getSecurityLevel() {
		return 0;
	}

	@Override
	public void destroyWebView() {
	}

	@Override
	public void setFindListener(FindListener findListener) {
	}

	/**
	 * There is no backing web view, so this is null and must not be dereferenced.
	 */
	@Override
	public View getProviderWebView() {
		return null;
	}

	@Override
	public void setSwipeRefresh(boolean enabled) {
	}

	@Override
	public void setForceZoom(boolean flag) {
	}

	@Override
	public String getUserAgentString() {
		return "";
	}

	@Override
	public void onPause() {
	}

	/**
	 * Type 0 marks this empty content; NewTabPage overrides it with 1, so callers can tell the two
	 * apart.
	 */
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public View getView() {
		return null;
	}

	/**
	 * URL and title are empty strings rather than null, so string operations on them do not throw
	 * for a blank tab.
	 */
	@Override
	public String getUrl() {
		return "";
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public void clearPageFocus() {
	}

	@Override
	public void requestVideoInfo() {
	}

	@Override
	public void resumeTimers() {
	}

	@Override
	public void clearMatches() {
	}

	@Override
	public void clearCache(boolean enabled) {
	}

	@Override
	public void findNext(boolean forward) {
	}

	@Override
	public void setSidePanelOpen(boolean open) {
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}

	@Override
	public void evaluateScript(String url, boolean override) {
	}

	@Override
	public void loadUrl(LoadUrlParams params) {
	}

	@Override
	public void saveWebArchive(String script, boolean immediate, ValueReceiver<String> callback) {
	}

	@Override
	public void setUserAgentMode(boolean isDesktop, boolean forceRefresh) {
	}

	@Override
	public boolean isDesktopUserAgent() {
		return false;
	}

	@Override
	public boolean isPageLoading() {
		return false;
	}

	@Override
	public void showSecurityInfo() {
	}
}
