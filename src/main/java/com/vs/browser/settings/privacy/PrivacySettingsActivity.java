/*
 * Runs a privacy settings screen of switch rows for cookies, form data, location, third-party
 * cookies, do-not-track and clear-history-on-exit, plus a row that opens a multi-choice clear-data
 * dialog. onCreate reads the web settings and UI settings, seeds each switch from its stored
 * value, and only then attaches listeners, so seeding writes nothing back. A row tap flips its
 * switch, and the switch's checked-change callback stores the new value. The clear-data row
 * instead calls the static showClearDataDialog, which saves the chosen indices and passes them to
 * clearData to run each cleanup.
 */
package com.vs.browser.settings.privacy;

import app.core.res.BrowserCore;
import app.browser.database.BookmarkDao2;
import app.browser.webview.listener.PageLifecycleListener;
import app.tabmodel.TabManager;
import app.tab.core.Tab;
import app.service.ServiceLocator;
import app.ui.settings.UiSettings;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.util.ToastUtils;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class PrivacySettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Taken from the intent's "nightMode" extra, defaulting to false.
	 */
	public boolean nightMode;				// 是日间主题还是夜间主题

	public UiSettings settings;
	public IWebSettings webSettings;
	public View rootLayout;
	public LinearLayout contentLayout;
	public View toolbar;
	public TextView titleView;
	public LinearLayout rowsLayout;
	public View cookieRow;
	public TextView cookieTitle;
	public SwitchMaterial cookieSwitch;
	public View saveFormDataRow;
	public TextView saveFormDataTitle;
	public SwitchMaterial saveFormDataSwitch;
	public View locationRow;
	public TextView locationTitle;
	public SwitchMaterial locationSwitch;
	public View thirdPartyCookiesRow;
	public TextView thirdPartyCookiesTitle;
	public SwitchMaterial thirdPartyCookiesSwitch;
	public View dntRow;
	public TextView dntTitle;
	public SwitchMaterial dntSwitch;
	public View clearDataRow;
	public TextView clearDataTitle;
	public View clearHistoryOnExitRow;
	public TextView clearHistoryOnExitTitle;
	public SwitchMaterial clearHistoryOnExitSwitch;

	public static void start(Context context, boolean nightMode) {
		Intent intent = new Intent(context, PrivacySettingsActivity.class);
		intent.putExtra("nightMode", nightMode);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.at;
	}

	/**
	 * Each row's title and switch are searched inside that row, because every row reuses the same
	 * child ids (xc for the title, xj for the switch); searching the whole activity would only
	 * find the first match.
	 */
	public final void findViews() {
		rootLayout = findViewById(R.id.r4);
		toolbar = findViewById(R.id.xk);
		titleView = (TextView) findViewById(R.id.xc);

		contentLayout = (LinearLayout)rootLayout.findViewById(R.id.e4);
		rowsLayout = (LinearLayout)rootLayout.findViewById(R.id.e2);
		cookieRow = findViewById(R.id.u6);
		cookieTitle = (TextView) cookieRow.findViewById(R.id.xc);
		cookieSwitch = (SwitchMaterial)cookieRow.findViewById(R.id.xj);

		saveFormDataRow = findViewById(R.id.sr);
		saveFormDataTitle = (TextView) saveFormDataRow.findViewById(R.id.xc);
		saveFormDataSwitch = (SwitchMaterial)saveFormDataRow.findViewById(R.id.xj);

		locationRow = findViewById(R.id.u7);
		locationTitle = (TextView) locationRow.findViewById(R.id.xc);
		locationSwitch = (SwitchMaterial)locationRow.findViewById(R.id.xj);

		thirdPartyCookiesRow = findViewById(R.id.t6);
		thirdPartyCookiesTitle = (TextView) thirdPartyCookiesRow.findViewById(R.id.xc);
		thirdPartyCookiesSwitch = (SwitchMaterial)thirdPartyCookiesRow.findViewById(R.id.xj);

		dntRow = findViewById(R.id.sy);
		dntTitle = (TextView) dntRow.findViewById(R.id.xc);
		dntSwitch = (SwitchMaterial)dntRow.findViewById(R.id.xj);

		clearDataRow = findViewById(R.id.t2);
		clearDataTitle = (TextView) clearDataRow.findViewById(R.id.xc);
		TextView summaryView = (TextView) clearDataRow.findViewById(R.id.z9);

		clearHistoryOnExitRow = findViewById(R.id.t3);
		clearHistoryOnExitTitle = (TextView) clearHistoryOnExitRow.findViewById(R.id.xc);
		clearHistoryOnExitSwitch = (SwitchMaterial)clearHistoryOnExitRow.findViewById(R.id.xj);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = ServiceLocator.getInstance().getUiSettings();
		webSettings = BrowserCore.getInstance().getWebSettings();
		// Unlike the UI settings lookup above, the night flag comes from the launch intent.
		nightMode = getIntent().getBooleanExtra("nightMode", false);

		findViews();
		setupBackButton();
		setupCookieSwitch();
		setupSaveFormDataSwitch();
		setupLocationSwitch();
		setupThirdPartyCookiesSwitch();
		setupDntSwitch();
		setupClearDataRow();
		setupClearHistoryOnExitSwitch();

		// Listeners are attached only after every setChecked above, so seeding the initial values
		// does not fire onCheckedChanged and rewrite the settings.
		setupListeners();
		applyTheme(nightMode);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public final void setupBackButton() {
		titleView.setText(R.string.l4);
		titleView.setOnClickListener(v -> { onBackClick(v); });
	}

	public final void setupCookieSwitch() {
		cookieTitle.setText(R.string.le);
		cookieSwitch.setChecked(webSettings.isCookieEnabled());
	}

	public final void setupSaveFormDataSwitch() {
		saveFormDataTitle.setText(R.string.ja);
		saveFormDataSwitch.setChecked(webSettings.isHistoryEnabled());
	}

	public final void setupLocationSwitch() {
		locationTitle.setText(R.string.lf);
		locationSwitch.setChecked(webSettings.isLocationEnabled());
	}

	public final void setupThirdPartyCookiesSwitch() {
		thirdPartyCookiesTitle.setText(R.string.k8);
		thirdPartyCookiesSwitch.setChecked(webSettings.isTrackingEnabled());
	}

	public final void setupDntSwitch() {
		dntTitle.setText(R.string.jq);
		dntSwitch.setChecked(webSettings.isDoNotTrackEnabled());
	}

	public final void setupClearDataRow() {
		clearDataTitle.setText(R.string.k2);
	}

	public final void setupClearHistoryOnExitSwitch() {
		clearHistoryOnExitTitle.setText(R.string.jv);
		clearHistoryOnExitSwitch.setChecked(settings.isClearHistoryOnExit());
	}

	public final void setupListeners() {
		cookieRow.setOnClickListener(this);
		cookieSwitch.setOnCheckedChangeListener(this);
		saveFormDataRow.setOnClickListener(this);
		saveFormDataSwitch.setOnCheckedChangeListener(this);
		locationRow.setOnClickListener(this);
		locationSwitch.setOnCheckedChangeListener(this);
		thirdPartyCookiesRow.setOnClickListener(this);
		thirdPartyCookiesSwitch.setOnCheckedChangeListener(this);
		dntRow.setOnClickListener(this);
		dntSwitch.setOnCheckedChangeListener(this);
		clearDataRow.setOnClickListener(this);
		clearHistoryOnExitRow.setOnClickListener(this);
		clearHistoryOnExitSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * @param nightMode		是否是夜间模式
	 */
	public final void applyTheme(boolean nightMode) {
		titleView.setActivated(nightMode);

		if (nightMode) {
			StatusBarUtils.setStatusBarLight(this, true);
			toolbar.setBackgroundResource(R.drawable.ez);
			rootLayout.setBackgroundResource(R.color.bi);

			// In night mode the content and rows layouts share one colour resource.
			int color = ContextCompat.getColor(applicationContext, R.color.h2);
			contentLayout.setBackgroundColor(color);
			rowsLayout.setBackgroundColor(color);

			// 文字颜色
			titleView.setTextColor(nightTextColor);
			cookieTitle.setTextColor(nightTextColor);
			saveFormDataTitle.setTextColor(nightTextColor);
			locationTitle.setTextColor(nightTextColor);
			thirdPartyCookiesTitle.setTextColor(nightTextColor);
			dntTitle.setTextColor(nightTextColor);
			clearDataTitle.setTextColor(nightTextColor);
			clearHistoryOnExitTitle.setTextColor(nightTextColor);
		}
		else {
			ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();

			// Same fallback rule for both layouts: a null, default or user-added theme gets the
			// built-in day palette.
			if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
				StatusBarUtils.setStatusBarLight(this, false);
				toolbar.setBackgroundResource(R.drawable.ey);
				rootLayout.setBackgroundResource(R.color.bh);

				int color = ContextCompat.getColor(applicationContext, R.color.h1);
				contentLayout.setBackgroundColor(color);
				rowsLayout.setBackgroundColor(color);
			}
			else {
				StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());
				toolbar.setBackgroundColor(themeInfo.getToolbarColor());
				rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));

				// Custom themes still get a fixed colour resource for the content and rows; only
				// the status bar, toolbar and root background follow the theme.
				int color = ContextCompat.getColor(applicationContext, R.color.ig);
				contentLayout.setBackgroundColor(color);
				rowsLayout.setBackgroundColor(color);

				int textColor = themeInfo.getDefaultTextColor();
				// A zero text colour skips the recursive recolour, so the titles keep their layout
				// colours.
				if (textColor != 0) {
					TextColorUtils.setTextColorRecursive(rootLayout, textColor);
				}
			}
		}
	}

	private void onBackClick(View v) {
		finish();
	}

	public static void showClearDataDialog(Context context, UiSettings settings) {
		// The dialog is shown only when the context is an Activity that is not finishing;
		// otherwise the method returns silently.
		if (!(context instanceof Activity)) return;
		final Activity activity = (Activity) context;
		if (activity.isFinishing()) return;

		// Item order fixes the meaning of each index handled in clearData, 0 through 5, so
		// reordering here requires changing the branches there.
		String[] items = new String[] {
				context.getString(R.string.jx),
				context.getString(R.string.k1),
				context.getString(R.string.jt),
				context.getString(R.string.jz),
				context.getString(R.string.k0),
				context.getString(R.string.ju)
		};

		// Previously saved indices preselect the dialog's checkboxes.
		Integer[] indices = settings.getClearDataSelects();

		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.theme(settings.isNightMode() ? Theme.DARK : Theme.LIGHT);
		builder.title(R.string.k2);
		builder.items(items);
		builder.positiveText(R.string.bl); builder.negativeText(R.string.bc);
		// This makes the multi-choice callback run on every checkbox change instead of only on
		// confirm, so the positive button can update live.
		builder.alwaysCallMultiChoiceCallback();

		builder.itemsCallbackMultiChoice(indices, (dialog1, which, text) -> {
			// Positive stays disabled while nothing is checked; returning true accepts each
			// change.
			dialog1.getActionButton(DialogAction.POSITIVE).setEnabled(which != null && which.length != 0);
			return true;
		});

		// onAny fires for every button; only positive saves and clears, and negative just closes.
		builder.onAny((dialog12, which) -> {
			if (which == DialogAction.POSITIVE) {
				Integer[] dataItems = dialog12.getSelectedIndices();
				if (dataItems != null) {
					// The selection is saved before clearing so the next dialog opens with the
					// same boxes checked.
					settings.setClearDataSelects(dataItems);
					clearData(context, dataItems, true);
				}
			}
		});

		builder.show();
	}

	public static void clearData(Context context, Integer[] selects, boolean showToast) {
		// Null or empty input returns before any work and shows no toast. Each index runs one
		// cleanup and indices outside 0..5 match no branch. An exception stops the remaining
		// indices and the toast and is only printed. For example, {0, 5} clears history, then
		// removes all cookies, then toasts when showToast is true.
		if (selects == null || selects.length <= 0) return;

		try {
			PageLifecycleListener listener = BrowserCore.getInstance().getDataCleaner();

			for (Integer select : selects) {
				// The Integer is unboxed for each comparison, so a null element throws and lands
				// in the outer catch.
				if (select == 0) {
					listener.clearHistory();
				}
				else if (select == 1) {
					ServiceLocator.getInstance().getDatabaseManager().clearSearchHistory();
				}
				else if (select == 2) {
					listener.clearCache();
				}
				else if (select == 3) {
					listener.clearGeolocation();

					BookmarkDao2.getInstance().clearAll();
					// On API 24 (N) and above this choice also clears the cache.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						listener.clearCache();
					}
				}
				else if (select == 4) {
					listener.clearPasswords();
					listener.clearHttpAuth();
					listener.clearFormData();

					// The inner try keeps a failure around the current tab from skipping the later
					// indices and the toast.
					try {
						TabManager pm = BrowserCore.getInstance().getTabManager();
						if (pm != null) {
							Tab tab = pm.getCurrentTab();
							if (tab != null) {
								tab.goForward();
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (select == 5) {
					// 清理Cookies
					BrowserCore.getInstance().getCookieStore().removeAllCookies();
				}
			}

			if (showToast) {
				ToastUtils.showToast(context, R.string.jw, Toast.LENGTH_SHORT);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Identity comparison picks the setting to write; clear-history-on-exit goes to UiSettings
		// and every other switch goes to the web settings.
		if (buttonView == cookieSwitch) {
			webSettings.setCookieEnabled(isChecked);
		}
		else if (buttonView == saveFormDataSwitch) {
			webSettings.setHistoryEnabled(isChecked);
		}
		else if (buttonView == locationSwitch) {
			webSettings.setLocationEnabled(isChecked);
		}
		else if (buttonView == thirdPartyCookiesSwitch) {
			webSettings.setTrackingEnabled(isChecked);
		}
		else if (buttonView == dntSwitch) {
			webSettings.setDoNotTrackEnabled(isChecked);
		}
		else if (buttonView == clearHistoryOnExitSwitch) {
			settings.setClearHistoryOnExit(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		// Row ids match those looked up in findViews. Toggling with setChecked fires
		// onCheckedChanged, which stores the value, so a row tap and a switch tap share one write
		// path.
		int id = v.getId();

		if (id == R.id.u6) {
			cookieSwitch.setChecked(!cookieSwitch.isChecked());
		}
		else if (id == R.id.sr) {
			saveFormDataSwitch.setChecked(!saveFormDataSwitch.isChecked());
		}
		else if (id == R.id.u7) {
			locationSwitch.setChecked(!locationSwitch.isChecked());
		}
		else if (id == R.id.t6) {
			thirdPartyCookiesSwitch.setChecked(!thirdPartyCookiesSwitch.isChecked());
		}
		else if (id == R.id.sy) {
			dntSwitch.setChecked(!dntSwitch.isChecked());
		}
		else if (id == R.id.t2) {
			// 显示清理数据选择窗口
			showClearDataDialog(this, settings);
		}
		else if (id == R.id.t3) {
			clearHistoryOnExitSwitch.setChecked(!clearHistoryOnExitSwitch.isChecked());
		}
	}
}
