/*
 * Builds the browser's top-level settings screen. onCreate takes the UI preferences and web
 * settings, reads the night-mode flag once, binds the row views, fills their titles and summaries,
 * attaches one shared click listener and applies colors. onClick routes each row by view id to a
 * sub-screen, passing the cached nightMode flag, or to the reset dialog or system default-apps
 * screens. Adblock settings are started for a result so the blocked count refreshes on return, and
 * onResume resyncs the default-apps switch with whether this app is the default browser.
 */
package com.vs.browser.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import app.core.res.BrowserCore;
import app.download.prefs.DownloadPreferences;
import app.browser.main.download.service.PageNavigator;
import app.browser.defaults.DefaultBrowserHelper;
import app.service.ServiceLocator;
import app.ui.settings.UiModeHelper;
import app.ui.settings.UiSettings;
import app.modules.common.util.AppInfoUtils;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.settings.about.AboutActivity;
import com.vs.browser.settings.adblock.AdblockSettingsActivity;
import com.vs.browser.settings.advenced.AdvancedSettingsActivity;
import com.vs.browser.settings.browsing.BrowserSettingsActivity;
import com.vs.browser.settings.javascript.JavaScriptActivity;
import com.vs.browser.settings.language.LanguageSettingsActivity;
import com.vs.browser.settings.privacy.PrivacySettingsActivity;
import com.vs.commonview.base.BaseSwipeBackActivity;

/**
 * Implements both listener interfaces so every row and the close button share one onClick;
 * onCheckedChanged is empty, and the default-apps switch is only changed by code, disabled in
 * setDefaultAppsState and checked in refreshNightModeSwitch.
 */
public class CategorySettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public View appBarView;
    public TextView closeButton;
    public View toolbarView;
    public LinearLayout themeContainerTop;
    public LinearLayout themeContainerBottom;
    public View defaultAppsItem;
    public TextView defaultAppsTitle;
    public SwitchMaterial defaultAppsSwitch;
    public View browserSettingsItem;
    public TextView browserSettingsTitle;
    public View siteSettingsItem;
    public TextView siteSettingsTitle;
    public View privacyItem;
    public View advancedItem;
    public View adblockItem;
    public TextView adblockTitle;
    public TextView adblockSummary;
    public TextView privacyTitle;
    public View languageItem;
    public TextView languageTitle;
    public View javaScriptItem;
    public TextView javaScriptTitle;
    public View aboutItem;
    public TextView aboutTitle;
    public TextView aboutSummary;
    public TextView advancedTitle;
    /**
     * Clicking this view shows the reset dialog (case u3 in onClick); it is recolored only in the
     * night branch of applyTheme.
     */
    public TextView themeItem;
    public IWebSettings webSettings;
    public UiSettings appPreferences;
    /**
     * Assigned only in onCreate, so a reset does not change it; the reset dialog's theme,
     * applyTheme and the flag passed to sub-screens keep the old value until the activity is
     * recreated.
     */
    public boolean nightMode;

    /**
     * Sends no extras; the screen reads its night-mode state from UI settings in onCreate.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CategorySettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Registered through onAny, so it receives every dialog button; only POSITIVE runs the reset,
     * and any other action does nothing here.
     */
    private void onResetConfirmed(MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            resetSettings();
        }
    }

    /**
     * The dialog's dark or light theme follows the nightMode cached at creation, not the current
     * system state.
     */
    public final void showResetDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.l_);
        builder.content(R.string.l9);
        builder.negativeText(R.string.bc);
        builder.positiveText(R.string.bp);
        builder.onAny((dialog, which) -> onResetConfirmed(dialog, which));
        builder.show();
    }

    /**
     * Picks one of three looks: night uses fixed night resources and recolors the close button,
     * every row title and themeItem; a current theme that is neither default nor user-added paints
     * the bars from its own values; otherwise fixed day resources apply. The day branches set no
     * title colors, so titles keep their layout colors. nightTextColor and applicationContext are
     * inherited fields.
     */
    public final void applyTheme(boolean isNightMode) {
        closeButton.setActivated(isNightMode);
        if (isNightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbarView.setBackgroundResource(R.drawable.ez);
            appBarView.setBackgroundResource(R.color.bi);
            int parentBg = ContextCompat.getColor(applicationContext, R.color.h2);
            themeContainerTop.setBackgroundColor(parentBg);
            themeContainerBottom.setBackgroundColor(parentBg);
            closeButton.setTextColor(nightTextColor);
            defaultAppsTitle.setTextColor(nightTextColor);
            browserSettingsTitle.setTextColor(nightTextColor);
            adblockTitle.setTextColor(nightTextColor);
            siteSettingsTitle.setTextColor(nightTextColor);
            privacyTitle.setTextColor(nightTextColor);
            advancedTitle.setTextColor(nightTextColor);
            javaScriptTitle.setTextColor(nightTextColor);
            languageTitle.setTextColor(nightTextColor);
            aboutTitle.setTextColor(nightTextColor);
            themeItem.setTextColor(nightTextColor);
            return;
        }
        // The theme is looked up only when night mode is off, so in night mode a custom theme is
        // ignored.
        ServiceLocator locator = ServiceLocator.getInstance();
        ThemeInfo theme = locator.getThemeRepository().getCurrentTheme();
        // Only a bundled, non-default theme brings its own colors and background
        if (theme != null && !theme.isDefault() && !theme.getUserAdd()) {
            int parentBg = ContextCompat.getColor(applicationContext, R.color.ig);
            themeContainerTop.setBackgroundColor(parentBg);
            themeContainerBottom.setBackgroundColor(parentBg);
            StatusBarUtils.setStatusBarWithColor(this, false, theme.getStatusBarColor());
            toolbarView.setBackgroundColor(theme.getToolbarColor());
            appBarView.setBackground(theme.getThemeDrawable(applicationContext));
            int textColor = theme.getDefaultTextColor();
            // A zero text color means the theme supplies none, so the app bar text keeps its
            // current colors; both paths return early and skip the default day styling below.
            if (textColor != 0) {
                TextColorUtils.setTextColorRecursive(appBarView, textColor);
                return;
            }
            return;
        }
        StatusBarUtils.setStatusBarLight(this, false);
        toolbarView.setBackgroundResource(R.drawable.ey);
        appBarView.setBackgroundResource(R.color.bh);
        int parentBg2 = ContextCompat.getColor(applicationContext, R.color.h1);
        themeContainerTop.setBackgroundColor(parentBg2);
        themeContainerBottom.setBackgroundColor(parentBg2);
    }

    public final void updateAboutSummary() {
        aboutTitle.setText(R.string.j6);
        String versionSummary = AppInfoUtils.getVersionSummary(applicationContext);
        aboutSummary.setText(versionSummary);
    }

    /**
     * Re-reads the count from webSettings on each call, so it reflects resets and returns from the
     * adblock screen. The count, such as 42, fills the format specifier in the string resource; if
     * formatting throws, the trace is printed and the summary keeps its previous text.
     */
    public final void updateAdblockCount() {
        adblockTitle.setText(R.string.jc);
        long blockedCount = webSettings.getAdblockCount();
        try {
            String summary = String.format(applicationContext.getString(R.string.jl), Long.valueOf(blockedCount));
            adblockSummary.setText(summary);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setAdvancedTitle() {
        advancedTitle.setText(R.string.jo);
    }

    public final void setBrowserSettingsTitle() {
        browserSettingsTitle.setText(R.string.js);
    }

    /**
     * Every row and themeItem route to this same onClick; the close button gets its listener in
     * setCloseButtonTitle.
     */
    public final void bindClickListeners() {
        defaultAppsItem.setOnClickListener(this);
        browserSettingsItem.setOnClickListener(this);
        siteSettingsItem.setOnClickListener(this);
        adblockItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        advancedItem.setOnClickListener(this);
        javaScriptItem.setOnClickListener(this);
        languageItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        themeItem.setOnClickListener(this);
    }

    /**
     * Sets the title of the site-settings row; the adblock row's title is set in
     * updateAdblockCount.
     */
    public final void setAdblockTitle() {
        siteSettingsTitle.setText(R.string.dx);
    }

    /**
     * Disabling the switch keeps the user from toggling it; tapping the row, handled by case u9 in
     * onClick, is how the default browser is changed.
     */
    public final void setDefaultAppsState() {
        defaultAppsTitle.setText(R.string.lk);
        defaultAppsSwitch.setEnabled(false);
    }

    /**
     * Fetches fresh web and UI settings instead of the fields, clears web, UI and download
     * settings, then reads the UI mode after the clear, so the mode applied is whatever UiSettings
     * holds once cleared. updateAdblockCount runs after resetDefaults, so the summary shows the
     * count from the reset settings.
     */
    public final void resetSettings() {
        IWebSettings webSettings = BrowserCore.getInstance().getWebSettings();
        UiSettings appPrefs = ServiceLocator.getInstance().getUiSettings();
        webSettings.resetDefaults();
        appPrefs.clearAll();
        DownloadPreferences.getInstance().clearAll();
        ToastUtils.showToast(this, R.string.l6, Toast.LENGTH_SHORT);
        updateAdblockCount();
        // 0 follows the system, 1 forces light, 2 forces dark
        int uiMode = appPrefs.getUiMode();
        if (uiMode != 0) {
            // Values other than 0, 1 and 2 leave the app's night-mode setting unchanged.
            if (uiMode != 1) {
                if (uiMode == 2) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    return;
                }
                return;
            }
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            return;
        }
        // Only the follow-system path writes the resolved night state back to both stores, so they
        // match the system after a reset.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // With follow-system set, isNightModeOn resolves the actual current state, e.g. true when
        // the system is dark, and that value goes to both settings stores.
        boolean isNightOn = UiModeHelper.isNightModeOn(this);
        appPrefs.setNightMode(isNightOn);
        webSettings.setNightMode(isNightOn);
    }

    /**
     * The close button is looked up by the same id xc used for each row's title, but only the
     * close button gets this listener, so the xc case in onClick always means close.
     */
    public final void setCloseButtonTitle() {
        closeButton.setText(R.string.md);
        closeButton.setOnClickListener(this);
    }

    /**
     * Must run before any setter or applyTheme, since they all dereference these fields. Row
     * children are looked up inside their own row because every row reuses the ids xc for the
     * title and z9 for the summary; a lookup at activity level could not tell the rows apart.
     */
    public final void bindViews() {
        appBarView = findViewById(R.id.r4);
        toolbarView = findViewById(R.id.xk);
        closeButton = (TextView) findViewById(R.id.xc);
        // Both theme containers are searched only inside appBarView.
        themeContainerTop = (LinearLayout) appBarView.findViewById(R.id.e4);
        themeContainerBottom = (LinearLayout) appBarView.findViewById(R.id.e7);
        defaultAppsItem = findViewById(R.id.u9);
        defaultAppsTitle = (TextView) defaultAppsItem.findViewById(R.id.xc);
        defaultAppsSwitch = (SwitchMaterial) defaultAppsItem.findViewById(R.id.xj);
        browserSettingsItem = findViewById(R.id.t1);
        browserSettingsTitle = (TextView) browserSettingsItem.findViewById(R.id.xc);
        TextView browserSettingsSummary = (TextView) browserSettingsItem.findViewById(R.id.z9);
        siteSettingsItem = findViewById(R.id.tc);
        siteSettingsTitle = (TextView) siteSettingsItem.findViewById(R.id.xc);
        TextView siteSettingsSummary = (TextView) siteSettingsItem.findViewById(R.id.z9);
        adblockItem = findViewById(R.id.sv);
        adblockTitle = (TextView) adblockItem.findViewById(R.id.xc);
        // This summary shows the adblock count formatted by updateAdblockCount.
        adblockSummary = (TextView) adblockItem.findViewById(R.id.z9);
        privacyItem = findViewById(R.id.u0);
        privacyTitle = (TextView) privacyItem.findViewById(R.id.xc);
        TextView privacySummary = (TextView) privacyItem.findViewById(R.id.z9);
        advancedItem = findViewById(R.id.sw);
        advancedTitle = (TextView) advancedItem.findViewById(R.id.xc);
        TextView advancedSummary = (TextView) advancedItem.findViewById(R.id.z9);
        javaScriptItem = findViewById(R.id.tr);
        javaScriptTitle = (TextView) javaScriptItem.findViewById(R.id.xc);
        languageItem = findViewById(R.id.ts);
        languageTitle = (TextView) languageItem.findViewById(R.id.xc);
        TextView languageSummary = (TextView) languageItem.findViewById(R.id.z9);
        aboutItem = findViewById(R.id.sq);
        aboutTitle = (TextView) aboutItem.findViewById(R.id.xc);
        aboutSummary = (TextView) aboutItem.findViewById(R.id.z9);
        themeItem = (TextView) findViewById(R.id.u3);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac;
    }

    public final void setJavaScriptTitle() {
        javaScriptTitle.setText(R.string.ko);
    }

    public final void setLanguageTitle() {
        languageTitle.setText(R.string.kq);
    }

    public final void setPrivacyTitle() {
        privacyTitle.setText(R.string.l4);
    }

    /**
     * Request code 1 matches the adblock launch in onClick; the count is refreshed only when that
     * screen returns RESULT_OK, and all other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            updateAdblockCount();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Routes by the clicked view's id; each sub-screen receives the nightMode cached in onCreate.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.sq:
                AboutActivity.open(this, nightMode);
                break;
            case R.id.sv:
                // Unlike the other sub-screens, adblock is started for a result with request code
                // 1, so onActivityResult can refresh the blocked count.
                intent = new Intent(this, AdblockSettingsActivity.class);
                intent.putExtra("nightMode", nightMode);
                startActivityForResult(intent, 1);
                break;
            case R.id.sw:
                AdvancedSettingsActivity.start(this, nightMode);
                break;
            case R.id.t1:
                BrowserSettingsActivity.launch(this, nightMode);
                break;
            case R.id.tc:
                PageNavigator.open(this, nightMode);
                break;
            case R.id.tr:
                JavaScriptActivity.launch(this, nightMode);
                break;
            case R.id.ts:
                LanguageSettingsActivity.start(this, nightMode);
                break;
            case R.id.u0:
                PrivacySettingsActivity.start(this, nightMode);
                break;
            case R.id.u3:
                showResetDialog();
                break;
            case R.id.u9:
                // Android 9+ opens the system default-apps screen directly
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        startActivity(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else if (DefaultBrowserHelper.isDefaultBrowserListed(applicationContext)) {
                    // Below Android 9, when the helper reports a listed default browser, app
                    // details open for this app if it is the default, else for the current default
                    // browser's package.
                    String defaultBrowserPackage = DefaultBrowserHelper.isDefaultBrowser(applicationContext)
                            ? getPackageName()
                            : DefaultBrowserHelper.getDefaultBrowserPackage(applicationContext);
                    DefaultBrowserHelper.openAppDetails(this, defaultBrowserPackage);
                } else {
                    // With no listed default, the chooser is opened first and the browser settings
                    // screen second.
                    DefaultBrowserHelper.openDefaultChooser(this);
                    DefaultBrowserHelper.openBrowserSettings(this);
                }
                break;
            case R.id.xc:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The settings and nightMode are read before bindViews, and applyTheme runs last, after
        // every view it recolors has been bound and given its text.
        super.onCreate(savedInstanceState);
        appPreferences = ServiceLocator.getInstance().getUiSettings();
        webSettings = BrowserCore.getInstance().getWebSettings();
        nightMode = appPreferences.isNightMode();
        bindViews();
        setCloseButtonTitle();
        setDefaultAppsState();
        setBrowserSettingsTitle();
        setAdblockTitle();
        updateAdblockCount();
        setPrivacyTitle();
        setAdvancedTitle();
        setLanguageTitle();
        setJavaScriptTitle();
        updateAboutSummary();
        bindClickListeners();
        applyTheme(nightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, so the switch reflects a default-browser change
        // made in a system screen opened from the default-apps row.
        refreshNightModeSwitch();
    }

    /**
     * Sets the default-apps switch to whether this app is currently the default browser; it does
     * not read or change night mode.
     */
    public final void refreshNightModeSwitch() {
        boolean isDefault = DefaultBrowserHelper.isDefaultBrowser(applicationContext);
        defaultAppsSwitch.setChecked(isDefault);
    }
}
