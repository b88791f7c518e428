/*
 * Inflates an overlay with an underlined save link and hides it five seconds after each showToast
 * call through a delayed Handler post. A tap on the link asks the owning ScreenshotViewer to open
 * the saved image, then hides the overlay.
 */
package app.screenshot.editor;

import com.calnevia.browser.plut.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class SaveToastView implements View.OnClickListener {
	public View view = null;
	public ScreenshotViewer listener;
	public TextView saveButton;
	public Handler handler = new Handler();

	public SaveToastView(Activity activity, ScreenshotViewer listener) {
		this.listener = listener;
		initView(activity);
	}

	public View getView() {
		return view;
	}

	public final void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.scrawl_save_toast, null);
		saveButton = (TextView) view.findViewById(R.id.save_btn);
		saveButton.setPaintFlags(saveButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		saveButton.setTextColor(0xFF408FFA);
		saveButton.setOnClickListener(this);
		view.setVisibility(View.VISIBLE);
	}
	
	public void showToast() {
		view.setVisibility(View.VISIBLE);
		// Each call queues another hide after 5000 ms, and a queued hide only sets the view to
		// GONE.
		handler.postDelayed(hideTask, 5000);
	}


	@Override
	public void onClick(View v) {
		// Only the save link reacts; clicks on any other view are ignored.
		if(v == saveButton) {
			listener.openImage();
			view.setVisibility(View.GONE);
		}
	}
	
	public Runnable hideTask = new Runnable() {

		@Override
		public void run() {
			view.setVisibility(View.GONE);
		}
		
	}; 
}
