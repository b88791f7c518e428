/*
 * One history row built from a stored entry; the favicon bytes are decoded into a Bitmap in the
 * constructor, and item type 1 marks it as a child under DateGroupItem headers.
 */
package app.history.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * History item
 */
public class HistoryItem implements MultiItemEntity {

	public long id;
	public String title;
	public String url;
	public Bitmap favicon;
	
	public int position;

	public HistoryItem(long id, String title, String url, byte[] favicon) {
		this.id = id;
		this.title = title;
		this.url = url;

		if (favicon != null) {
			try {
				this.favicon = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
			} catch (OutOfMemoryError e) {
			}
		}
	}

	@Override
	public int getItemType() {
		return 1;
	}
}
