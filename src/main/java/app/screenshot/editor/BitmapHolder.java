/*
 * Keeps one lazily created shared holder for the current screenshot bitmap, its size and the last
 * touch position in the editor.
 */
package app.screenshot.editor;

import android.graphics.Bitmap;

public class BitmapHolder {
	public static BitmapHolder instance; 
	public Bitmap bitmap;
	public int width;
	public int height;
	/** Last touch position in the editor's scroll view. */
	public int lastTouchX;
	public int lastTouchY;

	public static BitmapHolder getInstance() {
		if (instance == null)
			instance = new BitmapHolder();
		return instance;
	}
	
	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}	
	}
	
	/**
	 * Recycles the bitmap passed in and leaves the held bitmap field untouched.
	 */
	public void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}	
	}
}
