/*
 * Shows the ad-block settings screen. Its switches read from and write to the IWebSettings that
 * onCreate fetches from BrowserCore before any view is set up. Each switch gets its initial
 * checked state before setupListeners runs, so that first setChecked does not write back to
 * settings. After that, tapping a row flips its switch, and onCheckedChanged saves the new value.
 * The main enable switch also enables or disables the cosmetic and third-party controls. The info
 * button offers to reset the blocked-ad counter. The marked and whitelist rows open their own
 * screens, passing the same nightMode flag.
 */
package com.vs.browser.settings.adblock;

import app.util.DisplayUtil;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.service.ServiceLocator;
import app.core.res.BrowserCore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class AdblockSettingsActivity extends BaseSwipeBackActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public boolean nightMode;

	public View                                       headerView;
	public View                                       appBar;
	public TextView                                   backButton;
	public TextView                                   infoButton;

	public RelativeLayout 	  				          cardLayout;
	public TextView                                    blockedCountText;
	public LinearLayout                                listContainer;

	public View                                       enableRow;
	public TextView                                   enableTitle;
	public SwitchMaterial                             enableSwitch;

	public View                                       markedRow;
	public TextView                                   markedTitle;

	public View                                       whitelistRow;
	public TextView                                   whitelistTitle;

	public View                                       cosmeticRow;
	public TextView                                   cosmeticTitle;
	public SwitchMaterial                             cosmeticSwitch;

	public View                                       thirdRow;
	public TextView                                   thirdTitle;
	public SwitchMaterial                             thirdSwitch;

	public IWebSettings settings;

	public static void open(Context context, boolean nightMode){
		Intent i = new Intent(context, AdblockSettingsActivity.class);
		i.putExtra("nightMode", nightMode);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		nightMode = getIntent().getBooleanExtra("nightMode", false);
		settings = BrowserCore.getInstance().getWebSettings();
		bindViews();
		setupInfoButton();
		setupEnableSwitch();
		setupCosmeticSwitch();
		setupThirdSwitch();
		updateBlockedCount();
		setupMarkedTitle();
		setupWhitelistTitle();
		setupListeners();
		applyTheme(nightMode);
	}

	/**
	 * The count text, card, list container and the marked and whitelist rows are looked up inside
	 * headerView. The three switch rows are looked up at activity level. Each row's title (xc) and
	 * switch (xj) are found through their own row view because those ids repeat.
	 */
	public final void bindViews() {
		headerView = findViewById(R.id.r4);
		appBar = findViewById(R.id.xk);
		backButton = (TextView) findViewById(R.id.xc);
		infoButton = (TextView) findViewById(R.id.h1);
		cardLayout = headerView.findViewById(R.id.bb);
		blockedCountText = headerView.findViewById(R.id.bc);
		listContainer = headerView.findViewById(R.id.e5);
		enableRow = findViewById(R.id.su);
		enableTitle = (TextView)enableRow.findViewById(R.id.xc);
		enableSwitch = (SwitchMaterial)enableRow.findViewById(R.id.xj);
		cosmeticRow = findViewById(R.id.ty);
		cosmeticTitle = (TextView)cosmeticRow.findViewById(R.id.xc);
		cosmeticSwitch = (SwitchMaterial)cosmeticRow.findViewById(R.id.xj);
		thirdRow = findViewById(R.id.st);
		thirdTitle = (TextView)thirdRow.findViewById(R.id.xc);
		thirdSwitch = (SwitchMaterial)thirdRow.findViewById(R.id.xj);
		markedRow = headerView.findViewById(R.id.tu);
		markedTitle = (TextView)markedRow.findViewById(R.id.xc);
		whitelistRow = headerView.findViewById(R.id.ui);
		whitelistTitle = (TextView)whitelistRow.findViewById(R.id.xc);
	}

	public final void setupListeners() {
		enableRow.setOnClickListener(this);
		enableSwitch.setOnCheckedChangeListener(this);

		cosmeticRow.setOnClickListener(this);
		cosmeticSwitch.setOnCheckedChangeListener(this);

		thirdRow.setOnClickListener(this);
		thirdSwitch.setOnCheckedChangeListener(this);

		markedRow.setOnClickListener(this);

		whitelistRow.setOnClickListener(this);
	}

	public final void updateBlockedCount() {
		// Concatenating with "" turns the long count into its decimal text, for example 42 becomes
		// "42".
		blockedCountText.setText("" + settings.getBlockedAdCount());
	}

	public final void setupMarkedTitle() {
		markedTitle.setText(R.string.ji);
	}

	public final void setupWhitelistTitle() {
		whitelistTitle.setText(R.string.jm);
	}

	public final void setupThirdSwitch() {
		boolean enabled = settings.isThirdPartyFilterEnabled();
		thirdTitle.setText(R.string.jg);
		thirdSwitch.setChecked(enabled);
	}

	public final void setupCosmeticSwitch() {
		boolean enabled = settings.isCosmeticFilterEnabled();
		cosmeticTitle.setText(R.string.l2);
		cosmeticSwitch.setChecked(enabled);
	}

	/**
	 * The back and info buttons share one listener, and onInfoClicked tells them apart by
	 * identity. Bounds are set to 24dp by 24dp because setCompoundDrawables draws the drawable
	 * with whatever bounds it already has, and a drawable without bounds would not appear.
	 */
	public final void setupInfoButton() {
		View.OnClickListener clickListener = AdblockSettingsActivity.this::onInfoClicked;
		backButton.setText(R.string.jc);
		backButton.setOnClickListener(clickListener);
		infoButton.setVisibility(View.VISIBLE);
		Drawable drawable = androidx.core.content.ContextCompat.getDrawable(applicationContext, 
		                                                               nightMode ? R.mipmap.ay : R.mipmap.ax);
		int sz = DisplayUtil.dp2px(applicationContext, 24.0f);
		drawable.setBounds(0, 0, sz, sz);
		infoButton.setCompoundDrawables(null, null, drawable, null);
		infoButton.setOnClickListener(clickListener);
	}

	private void onInfoClicked(View view) {
		if (view == backButton) {
			finish();
		} else if (view == infoButton) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			// The dialog theme comes from settings.isNightMode(), not from the nightMode extra
			// this screen was opened with, so the two can differ.
			builder.theme(settings.isNightMode() ? Theme.DARK : Theme.LIGHT);
			builder.title(R.string.jf);
			builder.content(R.string.je);
			builder.negativeText(R.string.bc);
			builder.positiveText(R.string.bp);
			// onAny runs for every dialog button, so the handler itself has to ignore everything
			// except the positive action.
			builder.onAny(AdblockSettingsActivity.this::onResetConfirmed);
			builder.show();
		}
	}

	/**
	 * Only a positive answer zeros the stored count and refreshes the label. RESULT_OK reaches a
	 * caller only if this screen was started for a result.
	 */
	private void onResetConfirmed(MaterialDialog dialog, DialogAction which) {
		if (which == DialogAction.POSITIVE) {
			settings.setBlockedAdCount(0L);
			updateBlockedCount();
			setResult(RESULT_OK);
		}
	}

	public final void applyTheme(boolean nightMode) {
		backButton.setActivated(nightMode);
		if (nightMode) {
			StatusBarUtils.setStatusBarLight(AdblockSettingsActivity.this, true);
			appBar.setBackgroundResource(R.drawable.ez);
			headerView.setBackgroundResource(R.color.bi);
			int nightModeCardColor = androidx.core.content.ContextCompat.getColor(applicationContext, R.color.h2);
			cardLayout.setBackgroundColor(nightModeCardColor);
			listContainer.setBackgroundColor(nightModeCardColor);
			backButton.setTextColor(nightTextColor);
			enableTitle.setTextColor(nightTextColor);
			cosmeticTitle.setTextColor(nightTextColor);
			thirdTitle.setTextColor(nightTextColor);
			markedTitle.setTextColor(nightTextColor);
			whitelistTitle.setTextColor(nightTextColor);
		} else {
			ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
			// A custom-theme colour is applied to the header's text only when it is not
			// Color.TRANSPARENT (0), which stands for no colour. The card and list container
			// always take the day colour ig in this branch.
			if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()){
				StatusBarUtils.setStatusBarWithColor(AdblockSettingsActivity.this, false,
						themeInfo.getStatusBarColor());
				appBar.setBackgroundColor(themeInfo.getToolbarColor());
				headerView.setBackground(themeInfo.getThemeDrawable(applicationContext));
				int dayModeCardColor = androidx.core.content.ContextCompat.getColor(applicationContext, R.color.ig);
				cardLayout.setBackgroundColor(dayModeCardColor);
				listContainer.setBackgroundColor(dayModeCardColor);
				int defaultTextColor = themeInfo.getDefaultTextColor();
				if (defaultTextColor != Color.TRANSPARENT){
					TextColorUtils.setTextColorRecursive(headerView, defaultTextColor);
				}
			} else {
				StatusBarUtils.setStatusBarLight(AdblockSettingsActivity.this, false);
				appBar.setBackgroundResource(R.drawable.ey);
				headerView.setBackgroundResource(R.color.bh);
				int dayModeCardColor = androidx.core.content.ContextCompat.getColor(applicationContext, R.color.h1);
				cardLayout.setBackgroundColor(dayModeCardColor);
				listContainer.setBackgroundColor(dayModeCardColor);
			}
		}
	}

	/**
	 * When ad blocking is off, the cosmetic and third-party rows and switches are disabled. When
	 * it is on, they keep the enabled state they had from the layout.
	 */
	public final void setupEnableSwitch() {
		boolean enabled = settings.isAdblockEnabled();
		enableTitle.setText(R.string.jc);
		enableSwitch.setChecked(enabled);
		if (!enabled) {
			cosmeticRow.setEnabled(false);
			cosmeticSwitch.setEnabled(false);
			thirdRow.setEnabled(false);
			thirdSwitch.setEnabled(false);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.a4;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == enableSwitch) {
			settings.setAdblockEnabled(isChecked);
			cosmeticRow.setEnabled(isChecked);
			cosmeticSwitch.setEnabled(isChecked);
			thirdRow.setEnabled(isChecked);
			thirdSwitch.setEnabled(isChecked);
		} else if (buttonView == cosmeticSwitch) {
			settings.setCosmeticFilterEnabled(isChecked);
		} else if (buttonView == thirdSwitch) {
			settings.setThirdPartyFilterEnabled(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		// The marked and whitelist rows open other screens and leave targetSwitch null, so only
		// the three switch rows are toggled.
		SwitchMaterial targetSwitch = null;
		if (v == enableRow) {
			targetSwitch = enableSwitch;
		} else if (v == cosmeticRow) {
			targetSwitch = cosmeticSwitch;
		} else if (v == thirdRow) {
			targetSwitch = thirdSwitch;
		} else if (v == markedRow) {
			AdblockMarkedActivity.open(AdblockSettingsActivity.this, nightMode);
		} else if (v == whitelistRow) {
			AdblockWhiteListActivity.start(AdblockSettingsActivity.this, nightMode);
		}
		if (targetSwitch != null) {
			// Inverting the state always changes it, so setChecked fires onCheckedChanged, which
			// saves the setting. A row tap and a direct switch tap therefore take the same path.
			targetSwitch.setChecked(!targetSwitch.isChecked());
		}
	}
}
