/*
 * Attaches a save-toast overlay to an activity's content view. When the toast's link is tapped, it
 * opens the image at imagePath in an external viewer. As a media scanner client, it starts a
 * viewer for the URI when a scan completes, then disconnects the scanner held in its field and
 * clears it.
 */
package app.screenshot.editor;

import com.calnevia.browser.plut.R;
import app.util.FileProviderAuthority;
import app.util.StorageUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import java.io.File;

public class ScreenshotViewer implements MediaScannerConnection.MediaScannerConnectionClient {
	static {
		Environment.getExternalStorageDirectory();
	}
	public String imagePath;
	public SaveToastView toast;
	public Activity activity;
	public MediaScannerConnection scanner;
	public static File cacheDir; 
	
	/**
	 * Lazily fills the shared static directory; the constructor always overwrites it using the new
	 * activity's application context.
	 */
	public static File getCacheDir(Context context) {
		if(cacheDir == null)
			cacheDir = new File(StorageUtils.getCachePath(context));
		return cacheDir;
	}

	public ScreenshotViewer(Activity activity) {
		this.activity = activity;
		cacheDir = new File(StorageUtils.getCachePath(activity.getApplicationContext()));
		toast = new SaveToastView(activity, this);
		View v = toast.getView();
		// The cast requires the android.R.id.content root to be a FrameLayout; the overlay is
		// added to fill it in both directions.
		View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		((FrameLayout) root).addView(v, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
	}
	
	
	public void showToast() {
		toast.showToast();	
	}
	
	/**
	 * Does nothing if imagePath is empty or the file no longer exists.
	 */
	public void openImage() {
		if (TextUtils.isEmpty(imagePath))
			return; 
		File file = new File(imagePath);
		if (!file.exists()) 
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = null;
		// From Android N, plain file URIs can't be handed to other apps, so a FileProvider content
		// URI with a read grant is used; older versions pass a file URI directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {                    	
			data = FileProvider.getUriForFile(activity, FileProviderAuthority.getAuthority(activity), file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			data=Uri.fromFile(file); 
		}               
		intent.setDataAndType(data, "image/*");   
		// If no app can show images, the exception is swallowed and the tap has no effect.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
		
	}

	@Override
	public void onMediaScannerConnected() {
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		try {
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				activity.startActivity(intent);
			}
		} finally {
			// In a finally block, the scanner is disconnected and cleared even if starting the
			// viewer throws, so scanner must be set before the scan reports back.
			scanner.disconnect();
			scanner = null;
		}
	}
}
