/*
 * Tab content for the new-tab page. Title, view, thumbnail and favicon live in static fields, so
 * every instance reports the same view and title. Only the URL belongs to each instance.
 */
package app.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class NewTabPage extends NullTabView {
	// Shared by every new tab page instance
	public static String title;
	public static Bitmap thumbnail;
	public static Bitmap favicon;
	public static View view;

	public String url = "v://newtab/";

	/**
	 * Both arguments are ignored; what the page shows comes from the static setters.
	 */
	public NewTabPage(final Context context, final boolean isIncognito) {
	}

	/**
	 * Recycles each bitmap that is still live before dropping it, and clears the shared view, so
	 * every instance then returns a null view.
	 */
	public static void releaseResources() {
		if ((thumbnail != null) && !thumbnail.isRecycled()) {
			thumbnail.recycle();
			thumbnail = null;
		}
		if ((favicon != null) && !favicon.isRecycled()) {
			favicon.recycle();
			favicon = null;
		}
		view = null;
	}

	public static void setView(final View view) {
		NewTabPage.view = view;
	}

	public static void setTitle(final String title) {
		NewTabPage.title = title;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void refresh() {
	}
}
