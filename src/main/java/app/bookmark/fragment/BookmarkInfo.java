/*
 * Carries a bookmark's id, title, url and favicon; the constructor only decodes a non-null favicon
 * and stores nothing.
 */
package app.bookmark.fragment;

import android.graphics.BitmapFactory;

public class BookmarkInfo {

    public BookmarkInfo(long id, String title, String url, byte[] favicon) {
        // the decoded favicon is not kept
        if (favicon != null) {
            BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
        }
    }

}
