/*
 * Shows an about screen whose rows come from one shared row layout, with the colours chosen by the
 * boolean "nightMode" extra that open() puts on the intent. onCreate binds and labels every row,
 * sets up the back button and then applies the theme, so bindViews must run before applyTheme
 * touches any view field. All clicks go through the single onClick, which matches the clicked view
 * against the stored fields. Those rows finish the screen, open the website, show the
 * backup/restore dialog, start an external VIEW intent or show the rating prompt.
 */
package com.vs.browser.settings.about;

import app.browser.common.util.RatingHelper;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.util.UrlOpener;
import app.service.ServiceLocator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.calnevia.browser.rezvorck.BackupRestoreData;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

import unnamed.InfoClickListener;

public class AboutActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	public View                					headerView;
	public View                					appBar;
	public LinearLayout 							contentLayout;

	public TextView             					backButton;

	public View                                    infoRow;
	public TextView                                infoTitle;
	public TextView                                infoValue;

	public View                                    qqRow;
	public TextView                                qqTitle;
	public TextView                                qqValue;

	//* Open the Website URL */
	public View                                    websiteRow;
	public TextView                                websiteTitle;
	public TextView                                websiteValue;

	public View                                    optionalRow;
	public TextView                                optionalTitle;

	public View                                    storeRow;
	public TextView                                storeTitle;

	//* Open Dialog for Data Backup/Restore */
	public View                                    backupRow;
	public TextView                                backupTitle;
	public TextView                                backupValue;

	public static void open(Context context, boolean nightMode){
		Intent i = new Intent(context, AboutActivity.class);
		i.putExtra("nightMode", nightMode);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		bindViews();
		setupBackButton();
		setupHeader();
		applyTheme(getIntent().getBooleanExtra("nightMode", false));
	}

	/**
	 * Every row reuses the ids xc for its title and z9 for its value, and the back button is also
	 * found by xc at activity level. Row children must therefore be looked up through their row
	 * view, or they would resolve to the wrong widget.
	 */
	public final void bindViews(){
		headerView = findViewById(R.id.r4);
		appBar = findViewById(R.id.xk);
		backButton = (TextView) findViewById(R.id.xc);
		TextView titleView = (TextView) headerView.findViewById(R.id.ip);
		contentLayout = (LinearLayout) findViewById(R.id.e3);

		//Views for Item Website
		websiteRow = findViewById(R.id.tm);
		websiteTitle = (TextView)  websiteRow.findViewById(R.id.xc);
		websiteValue = (TextView) websiteRow.findViewById(R.id.z9);
		websiteTitle.setText(R.string.j8);
		websiteValue.setText("https://homepage.example");

		// The visibility calls end with the title gone and the value visible, so the backup row
		// shows only the literal value text. Setting the value text before making it visible keeps
		// that order harmless.
		backupRow = findViewById(R.id.tf);
		backupTitle = (TextView) backupRow.findViewById(R.id.xc);
		backupValue = (TextView) backupRow.findViewById(R.id.z9);
		backupValue.setVisibility(View.GONE);
		backupTitle.setText(R.string.j7);
		backupTitle.setVisibility(View.GONE);
		backupValue.setText("Data restore/backup");
		backupValue.setVisibility(View.VISIBLE);

		//Views for the info Item
		infoRow = findViewById(R.id.ud);
		infoTitle = (TextView) infoRow.findViewById(R.id.xc);
		infoValue = (TextView) infoRow.findViewById(R.id.z9);
		// Decodes with Base64.DEFAULT and builds the String with the platform default charset.
		// Clicks on this text go to its own InfoClickListener, not to this activity's onClick.
		byte [] decodedBytes = Base64.decode("0JxvZGRlZCBieSBTdHLQsG5uaWsgd2l0aCDwn5uh", Base64.DEFAULT);
		String decodedText = new String(decodedBytes);
		infoValue.setText(decodedText);
		infoValue.setOnClickListener(new InfoClickListener());
		infoValue.setTextColor(0xEEFF3311);

		//Views for QQ Item on Application
		qqRow = findViewById(R.id.u2);
		qqTitle = (TextView) qqRow.findViewById(R.id.xc);
		qqValue = (TextView) qqRow.findViewById(R.id.z9);
		qqTitle.setText(R.string.j9);
		qqValue.setText("123456789");

		//Views for Optional Item on Application
		optionalRow = findViewById(R.id.tz);
		optionalTitle = (TextView) optionalRow.findViewById(R.id.xc);
		optionalTitle.setText(R.string.l3);
		optionalTitle.setVisibility(View.GONE);

		//Views for Rating Item on Application
		storeRow = findViewById(R.id.th);
		storeTitle = (TextView) storeRow.findViewById(R.id.xc);
		storeTitle.setText(R.string.kb);
		storeTitle.setVisibility(View.GONE);

		//Event Listeners for each Item on Application
		websiteRow.setOnClickListener(this);
		backupRow.setOnClickListener(this);
		// onClick has no branch for infoRow, so a tap on the row outside the value text falls
		// through every comparison and does nothing here.
		infoRow.setOnClickListener(this);
		qqRow.setOnClickListener(this);
		optionalRow.setOnClickListener(this);
		storeRow.setOnClickListener(this);
	}

	public final void setupBackButton() {
		// The back button is a TextView with a text label and is compared by identity in onClick,
		// which closes the screen.
		backButton.setText(R.string.j6);
		backButton.setOnClickListener(this);
	}


	public final void setupHeader() {
	}

	public final void showBackupDialog(){
		BackupRestoreData.dialog(AboutActivity.this);
	}

	public final void setupTitleArea() {
	}

	public final void openRating(){
		RatingHelper.showRating(AboutActivity.this);
	}

	/**
	 * There are three outcomes. Night mode uses fixed night resources and recolours the back
	 * button and five row titles with nightTextColor. Otherwise a current theme that is non-null,
	 * not default and not user-added supplies the status bar colour, toolbar colour and header
	 * drawable. Any other case falls back to the default day resources.
	 */
	public final void applyTheme(boolean nightMode) {
        // The activated state is set in every mode, so the back button's activated-state styling
        // follows night mode.
        backButton.setActivated(nightMode);
        if (nightMode) {
			StatusBarUtils.setStatusBarLight(AboutActivity.this, true);
			appBar.setBackgroundResource(R.drawable.ez);
            headerView.setBackgroundResource(R.color.bi);
			int nightModeColor = androidx.core.content.ContextCompat.getColor(applicationContext, R.color.h2);
			contentLayout.setBackgroundColor(nightModeColor);
            backButton.setTextColor(nightTextColor);

			websiteTitle.setTextColor(nightTextColor);
			backupTitle.setTextColor(nightTextColor);
			infoTitle.setTextColor(nightTextColor);
			optionalTitle.setTextColor(nightTextColor);
			storeTitle.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()){
				StatusBarUtils.setStatusBarWithColor(AboutActivity.this, false,
						themeInfo.getStatusBarColor());
                appBar.setBackgroundColor(themeInfo.getToolbarColor());
                headerView.setBackground(themeInfo.getThemeDrawable(applicationContext));
				int dayModeColor = androidx.core.content.ContextCompat.getColor(applicationContext, R.color.ig);
				contentLayout.setBackgroundColor(dayModeColor);
                int defaultTextColor = themeInfo.getDefaultTextColor();
                // Color.TRANSPARENT is 0, and a value of 0 means the theme has no text colour, so
                // the header keeps its existing text colours in that case.
                if (defaultTextColor != Color.TRANSPARENT){
                    TextColorUtils.setTextColorRecursive(headerView, defaultTextColor);
                }
            } else {
                headerView.setBackgroundResource(R.color.bh);
				StatusBarUtils.setStatusBarLight(AboutActivity.this, false);

				int dayModeDefaultColor = androidx.core.content.ContextCompat.getColor(applicationContext, R.color.h1);
				contentLayout.setBackgroundColor(dayModeDefaultColor);
            }
        }
	}

	@Override
	public int getLayoutId() {
		return R.layout.a2;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}else if (v == websiteRow) {
			// The website branch calls finish() after handing the URL to UrlOpener, so the about
			// screen closes as the page opens. The back branch is the only other branch that
			// closes it.
			UrlOpener.openUrl(AboutActivity.this,"https://homepage.example", true);
			finish();
		}else if (v == backupRow){
			showBackupDialog();
		}else if (v == qqRow){
			openQqChat();
		}else if (v == storeRow){
			openRating();
		}else if (v == optionalRow){
			setupTitleArea();
		}
	}

	/**
	 * Starts a generic VIEW intent with a custom-scheme URI. If no installed app handles that
	 * scheme, startActivity throws ActivityNotFoundException, which the catch prints and otherwise
	 * ignores, so the screen stays open.
	 */
	public final void openQqChat() {

		try {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse("mqqwpa://im/chat?chat_type=group&uin=123456789&version=1"));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
