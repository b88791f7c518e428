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

/**
 * Do-nothing TabContent. Every command is ignored and every query returns a neutral value (0,
 * false, null or an empty string), so a subclass overrides only the members it needs.
 */
public class NullTabView implements TabContent {
	@Override
	public void goBack() {
	}

	@Override
	public void goForward() {
	}

	@Override
	public void stopLoading() {
	}

	@Override
	public void selectText(final boolean selectAll) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void postMessage(final String message, final boolean sameMimeTypes, final ValueReceiver<String> callback) {
	}

	@Override
	public void loadUrl(final String url) {
	}

	@Override
	public void loadWithParams(final LoadUrlParams params) {
	}

	@Override
	public void setNavigationBarsHidden(boolean hideNavigationBars) {
	}

	@Override
	public void pauseTimers() {
	}

	@Override
	public void resumeTimers() {
	}

	@Override
	public void setBlocking(final boolean block, final boolean cookies) {
	}

	@Override
	public void clearHistory() {
	}

	@Override
	public void clearCache() {
	}

	@Override
	public void setShowMoreServices(final boolean showMoreServices) {
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
	}

	@Override
	public void scrollToTop() {
	}

	@Override
	public void setUserAgent(final String version, final boolean isDesktop) {
	}

	@Override
	public int getProgress() {
		return 0;
	}

	@Override
	public List<MediaItem> getVideos() {
		// This is null, not an empty list, so callers must check before iterating.
		return null;
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public boolean canGoForward() {
		return false;
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public boolean isDesktopMode() {
		return false;
	}

	@Override
	public boolean isIncognito() {
		return false;
	}

	@Override
	public Bitmap getFavicon() {
		// There is no icon and no provider view (148 also returns null), so callers must handle
		// null for both.
		return null;
	}

	@Override
	public int getSecurityLevel() {
		return 0;
	}

	@Override
	public void reload() {
	}

	@Override
	public void setFindListener(FindListener findListener) {
	}

	@Override
	public View getProviderWebView() {
		return null;
	}

	@Override
	public void setSwipeRefresh(boolean enabled) {
	}

	@Override
	public void setForceRoom(boolean flag) {
	}

	@Override
	public String getUserAgentString() {
		// This is an empty string rather than null, unlike the other object getters here.
		return "";
	}

	@Override
	public void onPause() {
	}
}
