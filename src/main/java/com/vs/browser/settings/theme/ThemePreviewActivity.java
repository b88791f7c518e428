/*
 * Shows a cropped image behind a mock search bar and bottom bar so the user can try a light or
 * dark icon set before confirming. The image Uri string arrives as an extra; the checkbox, or a
 * tap on the text beside it, flips lightMode and restyles both bars. Confirm returns the image
 * path and lightMode to the caller, while cancel finishes without setting a result.
 */
package com.vs.browser.settings.theme;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.util.AssetLoader;

import com.calnevia.browser.plut.R;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class ThemePreviewActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	public static final String EXTRA_NIGHT_MODE = "nightMode";
	public static final String EXTRA_LIGHT_MODE = "lightMode";
	public static final String EXTRA_IMAGE_PATH = "imagePath";
	public TextView cancelButton;

	public PreviewSearchBar searchBar;
	public PreviewBottombar bottomBar;
	public CheckBox themeCheckBox;
	public TextView toggleText;
	public TextView confirmButton;

	public String imagePath;
	public boolean lightMode;
	public View previewArea;

	@Override
	public int getLayoutId() {
		return R.layout.az;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		setupClicks();
		loadPreviewImage();
		// Both bars start in the non-light look, which matches lightMode's initial false.
		searchBar.setTheme(false);
		bottomBar.setTheme(false);
	}

	public final void loadPreviewImage() {
		imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);

		// A missing or empty extra leaves the preview area with its layout background.
		if (!TextUtils.isEmpty(imagePath)) {
			Uri uri = Uri.parse(imagePath);
			Drawable drawable = AssetLoader.loadUriDrawable(applicationContext, uri);
			previewArea.setBackground(drawable);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public final void initViews() {
	    findViewById(R.id.xk);
		cancelButton = (TextView) findViewById(R.id.xc);
		previewArea = findViewById(R.id.ql);
		searchBar = (PreviewSearchBar) findViewById(R.id.ru);
		bottomBar = (PreviewBottombar) findViewById(R.id.cp);
		themeCheckBox = (CheckBox) findViewById(R.id.ei);
		toggleText = (TextView) findViewById(R.id.x9);
		confirmButton = (TextView) findViewById(R.id.f7);

	}

	public final void setupClicks() {
		cancelButton.setOnClickListener(this);
		toggleText.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		themeCheckBox.setOnCheckedChangeListener((button, checked) -> {
			onThemeToggled(button, checked);
		});
	}

	@Override
	public void onClick(View view) {
		if (view == cancelButton) {
			// Cancel closes without a result
		} else if (view == toggleText) {
			// Flipping the checkbox fires its change listener, which restyles the bars; returning
			// here keeps the screen open.
			themeCheckBox.setChecked(!themeCheckBox.isChecked());
			return;
		} else if (view == confirmButton) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
			intent.putExtra(EXTRA_LIGHT_MODE, lightMode);
			setResult(RESULT_OK, intent);
		} else {
			return;
		}

		finish();
	}

	private void onThemeToggled(CompoundButton compoundButton, boolean isChecked) {
		// Stored so the confirm click returns the look currently shown.
		this.lightMode = isChecked;
		searchBar.setTheme(isChecked);
		bottomBar.setTheme(isChecked);
	}
}
