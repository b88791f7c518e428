/*
 * Captures the activity window into a cropped bitmap kept in BitmapHolder, and maps the screen
 * orientation to an ActivityInfo constant. It also launches CaptureWindow with that orientation
 * and the edges of the visible frame. The capture copies a band out of the decor view's drawing
 * cache and then destroys the cache. If the crop fails, the holder keeps its previous bitmap.
 */
package app.screenshot.editor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;

import com.calnevia.browser.screenshot.CaptureWindow;

/**
 * Class for taking screen capture
 */
public class ScreenCapture {
	
	public static void  captureScreen(Activity activity, int bottomMargin) {
		Bitmap bmp =null;
		try {
			View v = activity.getWindow().getDecorView();
	        v.setDrawingCacheEnabled(true);
	        v.buildDrawingCache();
	        bmp = v.getDrawingCache();
	        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
	        Rect rect = new Rect();
	        v.getWindowVisibleDisplayFrame(rect);
	        // The crop starts at the visible frame's top and its height is the frame height less
	        // bottomMargin; e.g. top 60, bottom 1920 and margin 120 give a bitmap 1740 pixels tall
	        // at full display width.
	        Bitmap b = Bitmap.createBitmap(bmp, 0, rect.top, metrics.widthPixels, rect.bottom-rect.top-bottomMargin);//根据不同的手机大小，改变截到的图片大小，主要是去除上下的状态栏和按钮
	        v.destroyDrawingCache(); // clean up cache
	        // The previous screenshot is recycled before the new one takes its place, so its pixel
	        // memory is not held twice.
	        BitmapHolder.getInstance().recycleBitmap();
	        BitmapHolder.getInstance().bitmap = b;
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch for a
			// failed capture to return silently.
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}catch(Exception ex) {	
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}  finally {
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}
		
	}
	
	/**
	 * In portrait, a rotation of 90 or 180 counts as reverse portrait. In landscape, any rotation
	 * other than 0 or 90 counts as reverse landscape. Below Froyo the rotation is not read in
	 * landscape, and in portrait the rotation check is skipped.
	 */
	public static int getScreenOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180)
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90)
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // Orientations that are neither portrait nor landscape fall back to portrait.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	
	/**
	 * The extras BottomHeight and RightWidth carry the visible frame's bottom and right
	 * coordinates, not heights or widths.
	 */
	public static void startCaptureActivity(Activity activity) {
		Intent intent = new Intent(activity, CaptureWindow.class);
        Rect rect = new Rect();
        View v = activity.getWindow().getDecorView();
        v.getWindowVisibleDisplayFrame(rect);
        
		int top = rect.top;
        int bottom = rect.bottom;
        int left = rect.left;
        int right = rect.right;
        intent.putExtra("Orientation", getScreenOrientation(activity));
        intent.putExtra("TopHeight", top);
        intent.putExtra("BottomHeight", bottom);
        intent.putExtra("LeftWidth", left);
        intent.putExtra("RightWidth", right);
        activity.startActivity(intent);
    }

}
