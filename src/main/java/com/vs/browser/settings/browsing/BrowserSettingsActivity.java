/*
 * Builds the browsing settings screen, where each row is a view holding a title and either a value
 * label or a switch. Each row is filled from two stores: UiSettings from ServiceLocator and
 * IWebSettings from BrowserCore. This activity is the single click listener and check listener for
 * every row. onCreate needs a fixed order: settings are fetched, views are bound, rows are
 * refreshed, and only then are listeners attached, so the initial setChecked calls never reach
 * onCheckedChanged. A row tap opens another settings activity, shows a MaterialDialog, or flips
 * the row's switch, and switch changes are stored in onCheckedChanged. Several changes are
 * announced through MainThreadNotifier as ResultWrapper codes.
 */
package com.vs.browser.settings.browsing;

import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.browser.common.util.LocaleUtils;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.core.res.BrowserCore;
import app.browser.main.download.service.PageNavigator;
import app.service.ServiceLocator;
import app.search.engine.SearchEngineProvider;
import app.ui.settings.UiSettings;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.settings.bottombar.BottomSettingActivity;
import com.vs.browser.settings.font.FontSettingActivity;
import com.vs.browser.settings.homepage.HomePageSettingActivity;
import com.vs.browser.settings.useragent.UserAgentActivity;
import com.vs.browser.settings.websiteconfig.WebsiteSettingsActivity;
import com.vs.browser.ui.homeview.searchbar.SearchEngineChooseView;
import com.vs.commonview.base.BaseSwipeBackActivity;

/**
 * 网页浏览设置 容器
 */

public class BrowserSettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Background panel whose three column views are recoloured by applyTheme.
     */
    public View contentPanel;
    public LinearLayout leftColumn, middleColumn, rightColumn;
    /**
     * UI-level preferences: search engine, language, rotation, toolbar, slide back and restore
     * tab.
     */
    public UiSettings userSettings;
    /**
     * Web engine preferences: font size, images, cookies, user agent and the open link index.
     */
    public IWebSettings webSettings;
    /**
     * Holds only the search engine dialog, so that the choice callback and onDestroy can dismiss
     * it.
     */
    public MaterialDialog currentDialog;

    /**
     * Taken from userSettings in onCreate, then passed to every child activity and dialog theme
     * started here.
     */
    public boolean nightMode;

    public View toolbar, backgroundView;
    public TextView toolbarTitle;

    public View homePageItem;
    public TextView homePageTitle;

    public View searchEngineItem;
    public TextView searchEngineTitle, searchEngineValue;

    public View fontItem;
    public TextView fontSizeTitle, fontSizeValue;

    public View userAgentItem;
    public TextView userAgentTitle, userAgentValue;

    public View websiteItem;
    public TextView websiteTitle;

    public View languageItem;
    public TextView languageTitle, languageValue;

    public View bottomBarItem;
    public TextView bottomBarTitle;

    public View autoHideToolbarItem;
    public TextView autoHideToolbarTitle;
    public SwitchMaterial autoHideToolbarSwitch;

    public View slideBackItem;
    public TextView slideBackTitle;
    public SwitchMaterial slideBackSwitch;

    public View imageLoadItem;
    public TextView imageLoadTitle;
    public SwitchMaterial imageLoadSwitch;

    public View cookieItem;
    public TextView cookieTitle;
    public SwitchMaterial cookieSwitch;

    public View rotationItem;
    public TextView rotationTitle, rotationValue;

    public View restoreTabItem;
    public TextView restoreTabTitle;
    public SwitchMaterial restoreTabSwitch;

    public View openLinkItem;
    public TextView openLinkTitle, openLinkValue;

    /**
     * Starts this screen and puts nightMode into the intent extras under the key "nightMode".
     */
    public static void launch(Context context, boolean nightMode) {
        Intent intent = new Intent(context, BrowserSettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Layout resource that must contain every row id looked up in bindViews.
        return R.layout.ab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both settings objects must be set before the refresh calls below read them.
        userSettings = ServiceLocator.getInstance().getUiSettings();
        webSettings = BrowserCore.getInstance().getWebSettings();
        this.nightMode = userSettings.isNightMode();
        // Every later call dereferences the fields assigned here, so binding must come first.
        bindViews();
        bindToolbar();
        setHomePageTitle();
        refreshSearchEngine();
        refreshUserAgent();
        setWebsiteTitle();
        refreshLanguage();
        setBottomBarTitle();
        refreshAutoHideToolbar();
        refreshSlideBack();
        refreshImageLoad();
        refreshCookies();
        refreshRotation();
        refreshRestoreTab();
        refreshOpenLink();
        // Attached after every setChecked above, so loading the stored values does not write them
        // back or post events.
        bindClickListeners();
        // Theming runs last because it recolours views that bindViews has already found.
        applyTheme(nightMode);
    }

    public final void bindViews() {
        // Every row reuses the same child ids for its title, value and switch, so those children
        // are looked up inside the row view rather than in the whole window.
        this.toolbar = findViewById(R.id.r4);
        this.backgroundView = findViewById(R.id.xk);
        this.toolbarTitle = findViewById(R.id.xc);

        this.contentPanel = findViewById(R.id.rp);
        this.leftColumn = contentPanel.findViewById(R.id.e4);
        this.middleColumn = contentPanel.findViewById(R.id.e5);
        this.rightColumn = contentPanel.findViewById(R.id.e2);

        this.homePageItem = findViewById(R.id.tm);
        this.homePageTitle = homePageItem.findViewById(R.id.xc);
        TextView homePageValue = homePageItem.findViewById(R.id.z9);

        this.searchEngineItem = findViewById(R.id.u8);
        this.searchEngineTitle = searchEngineItem.findViewById(R.id.xc);
        this.searchEngineValue = searchEngineItem.findViewById(R.id.z9);

        this.fontItem = findViewById(R.id.tj);
        this.fontSizeTitle = fontItem.findViewById(R.id.xc);
        this.fontSizeValue = fontItem.findViewById(R.id.z9);

        this.userAgentItem = findViewById(R.id.uf);
        this.userAgentTitle = userAgentItem.findViewById(R.id.xc);
        this.userAgentValue = userAgentItem.findViewById(R.id.z9);

        this.websiteItem = findViewById(R.id.uh);
        this.websiteTitle = websiteItem.findViewById(R.id.xc);
        TextView websiteEnd = websiteItem.findViewById(R.id.z9);

        this.languageItem = findViewById(R.id.ue);
        this.languageTitle = languageItem.findViewById(R.id.xc);
        this.languageValue = languageItem.findViewById(R.id.z9);

        this.bottomBarItem = findViewById(R.id.tt);
        this.bottomBarTitle = bottomBarItem.findViewById(R.id.xc);
        TextView bottomBarValue = bottomBarItem.findViewById(R.id.z9);

        this.autoHideToolbarItem = findViewById(R.id.sx);
        this.autoHideToolbarTitle = autoHideToolbarItem.findViewById(R.id.xc);
        this.autoHideToolbarSwitch = autoHideToolbarItem.findViewById(R.id.xj);

        this.slideBackItem = findViewById(R.id.u_);
        this.slideBackTitle = slideBackItem.findViewById(R.id.xc);
        this.slideBackSwitch = slideBackItem.findViewById(R.id.xj);

        this.imageLoadItem = findViewById(R.id.tk);
        this.imageLoadTitle = imageLoadItem.findViewById(R.id.xc);
        this.imageLoadSwitch = imageLoadItem.findViewById(R.id.xj);

        this.cookieItem = findViewById(R.id.u1);
        this.cookieTitle = cookieItem.findViewById(R.id.xc);
        this.cookieSwitch = cookieItem.findViewById(R.id.xj);

        this.rotationItem = findViewById(R.id.u5);
        this.rotationTitle = rotationItem.findViewById(R.id.xc);
        this.rotationValue = rotationItem.findViewById(R.id.z9);

        this.restoreTabItem = findViewById(R.id.u4);
        this.restoreTabTitle = restoreTabItem.findViewById(R.id.xc);
        this.restoreTabSwitch = restoreTabItem.findViewById(R.id.xj);

        this.openLinkItem = findViewById(R.id.tw);
        this.openLinkTitle = openLinkItem.findViewById(R.id.xc);
        this.openLinkValue = openLinkItem.findViewById(R.id.z9);
    }

    public final void bindToolbar() {
        this.toolbarTitle.setText(R.string.js);
        // Tapping the toolbar title closes the activity.
        this.toolbarTitle.setOnClickListener(v -> onToolbarBackClicked(v));
    }

    private void onToolbarBackClicked(View v) {
        finish();
    }

    public final void setHomePageTitle() {
        homePageTitle.setText(R.string.lq);
    }

    public final void refreshSearchEngine() {
        searchEngineTitle.setText(R.string.lj);
        // Shows the stored search engine name exactly as saved.
        searchEngineValue.setText(userSettings.getSearch());
    }

    public final void refreshFontSize() {
        fontSizeTitle.setText(R.string.kd);
        // Not called from onCreate; onResume calls it, so the value is set on first display and
        // again on every return to this screen.
        int fontPercent = webSettings.getFontSizePercent();
        // The percent is shown as a plain integer, for example 120 becomes "120%".
        fontSizeValue.setText(fontPercent + "%");
    }

    public final void refreshUserAgent() {
        userAgentTitle.setText(R.string.ma);
        // The label comes from getUserAgentName, which clamps out-of-range modes to the first
        // name.
        userAgentValue.setText(getUserAgentName());
    }

    public final void setWebsiteTitle() {
        websiteTitle.setText(R.string.mc);
    }

    public final void refreshLanguage() {
        languageTitle.setText(R.string.m1);
        languageValue.setText(getLanguageName());
    }

    public final void setBottomBarTitle() {
        bottomBarTitle.setText(R.string.kr);
    }

    public final void refreshAutoHideToolbar() {
        autoHideToolbarTitle.setText(R.string.lt);
        autoHideToolbarSwitch.setChecked(userSettings.isAutoHideToolbar());
    }

    public final void refreshSlideBack() {
        slideBackTitle.setText(R.string.ls);
        slideBackSwitch.setChecked(userSettings.isSlideBack());
        // The row is only ever hidden here, never shown again, so it stays gone for the life of
        // this activity once the language is automatic.
        if (LocaleUtils.isAutoLanguage(userSettings.getAppLanguage())) {
            slideBackItem.setVisibility(View.GONE);
        }
    }

    public final void refreshImageLoad() {
        imageLoadTitle.setText(R.string.kj);
        imageLoadSwitch.setChecked(webSettings.isImageLoadEnabled());
    }

    public final void refreshCookies() {
        cookieTitle.setText(R.string.l5);
        cookieSwitch.setChecked(webSettings.isCookieEnabled());
    }

    public final void refreshRotation() {
        rotationTitle.setText(R.string.la);
        // The rotation names array is indexed directly by the stored rotation value.
        String[] array = applicationContext.getResources().getStringArray(R.array.i);
        int rotation = userSettings.getRotation();
        // An index at or past the end leaves the label as the layout had it; for example, 3 with
        // three names sets nothing.
        if (rotation < array.length) {
            rotationValue.setText(array[rotation]);
        }
    }

    public final void refreshRestoreTab() {
        restoreTabTitle.setText(R.string.l7);
        restoreTabSwitch.setChecked(userSettings.isRestoreTabOnStart());
    }

    public final void refreshOpenLink() {
        openLinkTitle.setText(R.string.ky);
        String[] modeNames = applicationContext.getResources().getStringArray(R.array.h);
        // This stored index selects an entry in the open link mode names.
        int mode = webSettings.getThemeIndex();
        // A stored index past the end falls back to the first name; for example, 5 with three
        // names shows modeNames[0].
        mode = mode >= modeNames.length ? 0 : mode;
        openLinkValue.setText(modeNames[mode]);
    }

    /**
     * Row views go to onClick; the four switches also go to onCheckedChanged, which stores their
     * values.
     */
    public final void bindClickListeners() {
        this.homePageItem.setOnClickListener(this);
        searchEngineItem.setOnClickListener(this);
        fontItem.setOnClickListener(this);
        userAgentItem.setOnClickListener(this);
        websiteItem.setOnClickListener(this);
        languageItem.setOnClickListener(this);
        bottomBarItem.setOnClickListener(this);
        autoHideToolbarItem.setOnClickListener(this);
        autoHideToolbarSwitch.setOnCheckedChangeListener(this);
        slideBackItem.setOnClickListener(this);
        slideBackSwitch.setOnCheckedChangeListener(this);
        imageLoadItem.setOnClickListener(this);
        imageLoadSwitch.setOnCheckedChangeListener(this);
        cookieItem.setOnClickListener(this);
        cookieSwitch.setOnCheckedChangeListener(this);
        rotationItem.setOnClickListener(this);
        restoreTabItem.setOnClickListener(this);
        restoreTabSwitch.setOnCheckedChangeListener(this);
        openLinkItem.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This runs both for direct toggles and for row taps, which flip the switch in onClick, so
        // every change is stored in this one place. Each branch except restoreTabSwitch also posts
        // a ResultWrapper with its own code.
        if (buttonView == autoHideToolbarSwitch) {
            userSettings.setAutoHideToolbar(isChecked);
            MainThreadNotifier.getInstance().post(new ResultWrapper(256));
        } else if (buttonView == slideBackSwitch) {
            userSettings.setSlideBack(isChecked);
            MainThreadNotifier.getInstance().post(new ResultWrapper(263));
        } else if (buttonView == restoreTabSwitch) {
            userSettings.setRestoreTabOnStart(isChecked);
        } else if (buttonView == imageLoadSwitch) {
            webSettings.setImageLoadEnabled(isChecked);
            MainThreadNotifier.getInstance().post(new ResultWrapper(265));
        } else if (buttonView == cookieSwitch) {
            webSettings.setCookieEnabled(isChecked);
            MainThreadNotifier.getInstance().post(new ResultWrapper(272));
        }
    }

    @Override
    public void onClick(View v) {
        // The cases match the row ids assigned in bindViews; the default case ignores any other
        // view.
        switch (v.getId()) {
            case R.id.tm:
                HomePageSettingActivity.start(this, nightMode);
                break;
            case R.id.u8:
                showSearchEngineDialog();
                break;
            case R.id.tj:
                FontSettingActivity.start(this, nightMode);
                break;
            case R.id.uf:
                // Request code 2 is the one onActivityResult checks before it refreshes the user
                // agent label.
                UserAgentActivity.start(this, nightMode, 2);
                break;
            case R.id.uh:
                WebsiteSettingsActivity.start(this, nightMode);
                break;
            case R.id.ue:
                showLanguageDialog();
                break;
            case R.id.tt:
                BottomSettingActivity.start(this, nightMode);
                break;
            case R.id.sx:
                // Only the switch is flipped here; the resulting onCheckedChanged call stores the
                // value and posts the event.
                autoHideToolbarSwitch.setChecked(!autoHideToolbarSwitch.isChecked());
                break;
            case R.id.u_:
                slideBackSwitch.setChecked(!slideBackSwitch.isChecked());
                break;
            case R.id.tk:
                imageLoadSwitch.setChecked(!imageLoadSwitch.isChecked());
                break;
            case R.id.u1:
                cookieSwitch.setChecked(!cookieSwitch.isChecked());
                break;
            case R.id.u5:
                showRotationDialog();
                break;
            case R.id.u4:
                restoreTabSwitch.setChecked(!restoreTabSwitch.isChecked());
                break;
            case R.id.tw:
                showOpenLinkDialog();
                break;
            case R.id.t9:
                PageNavigator.start(this, nightMode);
                break;
            default:
                break;
        }
    }

    public final String getLanguageName() {
        try {
            // Names and codes are parallel arrays, so a code's position gives its display name.
            String[] langNames = applicationContext.getResources().getStringArray(R.array.d);
            String[] langCodes = applicationContext.getResources().getStringArray(R.array.c);
            // A null code makes equals throw below; the catch then returns "English".
            String transLang = userSettings.getTransLanguage();
            // falls back to the second entry when the saved code is not listed
            int langIdx = 1;
            for (int i = 0; i < langCodes.length; i++) {
                if (transLang.equals(langCodes[i])) {
                    langIdx = i;
                    break;
                }
            }
            // Guards against a codes array longer than the names array, for example a match at
            // index 4 with only four names.
            return langIdx < langNames.length ? langNames[langIdx] : "English";
        } catch (Exception ignored) {}
        return "English";
    }

    private boolean onLanguageSelected(String[] names, String[] codes, MaterialDialog dialog, View itemView, int index, CharSequence text) {
        // Index comes from the dialog list built from names, so codes at the same index is the
        // matching code.
        languageValue.setText(names[index]);
        userSettings.setTransLanguage(codes[index]);
        return true;
    }

    public final void showLanguageDialog() {
        String[] langNames = applicationContext.getResources().getStringArray(R.array.d);
        String[] langCodes = applicationContext.getResources().getStringArray(R.array.c);
        String transLang = userSettings.getTransLanguage();
        // Same default index as getLanguageName, so the preselected entry matches the row's label.
        int langIdx = 1;
        for (int i = 0; i < langCodes.length; i++) {
            // The comparison is the reverse of getLanguageName, so a null stored code matches
            // nothing here instead of throwing.
            if (langCodes[i].equals(transLang)) {
                langIdx = i;
                break;
            }
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(R.string.bc)
                .items(langNames);

        // The lambda captures both arrays so the callback can map the chosen index back to a name
        // and a code.
        builder.itemsCallbackSingleChoice(langIdx, (dialog, itemView, which, text) -> onLanguageSelected(langNames, langCodes, dialog, itemView, which, text));
        builder.show();
    }

    public final void applyTheme(boolean isNightMode) {
        toolbarTitle.setActivated(isNightMode);
        // Three looks follow: night, a stored non-default theme, or the default light look.
        if (isNightMode) {
            StatusBarUtils.setStatusBarLight(BrowserSettingsActivity.this, true);
            backgroundView.setBackgroundResource(R.drawable.ez);
            contentPanel.setBackgroundResource(R.color.bi);
            int columnBg = ContextCompat.getColor(applicationContext, R.color.h2);
            leftColumn.setBackgroundColor(columnBg);
            middleColumn.setBackgroundColor(columnBg);
            rightColumn.setBackgroundColor(columnBg);
            // Only titles are recoloured; value labels and switches keep their layout colours.
            toolbarTitle.setTextColor(nightTextColor);
            homePageTitle.setTextColor(nightTextColor);
            searchEngineTitle.setTextColor(nightTextColor);
            fontSizeTitle.setTextColor(nightTextColor);
            userAgentTitle.setTextColor(nightTextColor);
            websiteTitle.setTextColor(nightTextColor);
            languageTitle.setTextColor(nightTextColor);
            bottomBarTitle.setTextColor(nightTextColor);
            autoHideToolbarTitle.setTextColor(nightTextColor);
            slideBackTitle.setTextColor(nightTextColor);
            rotationTitle.setTextColor(nightTextColor);
            imageLoadTitle.setTextColor(nightTextColor);
            cookieTitle.setTextColor(nightTextColor);
            openLinkTitle.setTextColor(nightTextColor);
            restoreTabTitle.setTextColor(nightTextColor);
        } else {
            // The current theme decides whether the light branch uses theme colours or the default
            // resources.
            ThemeInfo currentTheme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            // Theme colours apply only when a theme exists, is not the default, and is not
            // user-added; any other case falls through to the default light look.
            if (currentTheme != null && !currentTheme.isDefault() && !currentTheme.getUserAdd()) {
                int columnBg = ContextCompat.getColor(applicationContext, R.color.ig);
                leftColumn.setBackgroundColor(columnBg);
                middleColumn.setBackgroundColor(columnBg);
                rightColumn.setBackgroundColor(columnBg);
                StatusBarUtils.setStatusBarWithColor(BrowserSettingsActivity.this, false, currentTheme.getStatusBarColor());
                backgroundView.setBackgroundColor(currentTheme.getToolbarColor());
                contentPanel.setBackground(currentTheme.getThemeDrawable(applicationContext));
                int defaultTextColor = currentTheme.getDefaultTextColor();
                // A text colour of 0 means none is set, so the toolbar text keeps its current
                // colours.
                if (defaultTextColor != 0) {
                    // Recolours every text view in the toolbar tree, not the settings rows.
                    TextColorUtils.setTextColorRecursive(toolbar, defaultTextColor);
                }
            } else {
                StatusBarUtils.setStatusBarLight(BrowserSettingsActivity.this, false);
                backgroundView.setBackgroundResource(R.drawable.ey);
                contentPanel.setBackgroundResource(R.color.bh);
                int columnBg = ContextCompat.getColor(applicationContext, R.color.h1);
                leftColumn.setBackgroundColor(columnBg);
                middleColumn.setBackgroundColor(columnBg);
                rightColumn.setBackgroundColor(columnBg);
            }
        }
    }

    /**
     * currentRotation is the value captured when the dialog opened. Choosing the same entry stores
     * nothing and posts nothing.
     */
    private boolean onRotationSelected(int currentRotation, MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // For example, if the dialog opened on 0 and 2 is chosen, rotation 2 is stored, the label
        // takes the item text, and event 258 is posted carrying 2.
        if (currentRotation != which) {
            userSettings.setRotation(which);
            rotationValue.setText(text);
            MainThreadNotifier.getInstance().post(new ResultWrapper(258, which));
        }
        // The return value is handed back to MaterialDialog's single-choice callback.
        return false;
    }

    public final void showRotationDialog() {
        String[] rotationArr = applicationContext.getResources().getStringArray(R.array.i);
        // Captured once and used both to preselect the entry and as the value onRotationSelected
        // compares against.
        int currentRotation = userSettings.getRotation();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.la)
                .negativeText(R.string.bc)
                .items(rotationArr);
        // The lambda passes the captured rotation along with the dialog's arguments.
        builder.itemsCallbackSingleChoice(currentRotation, (dialog, itemView, which, text) -> onRotationSelected(currentRotation, dialog, itemView, which, text));
        builder.show();
    }

    public final String getUserAgentName() {
        int uaMode = webSettings.getUserAgentMode();
        String[] uaArr = applicationContext.getResources().getStringArray(R.array.o);
        // Any negative or too-large mode shows the first name; for example, -1 or 7 with four
        // names both give uaArr[0].
        return (uaMode < 0 || uaMode >= uaArr.length) ? uaArr[0] : uaArr[uaMode];
    }

    private void onSearchEngineSelected(String name) {
        // The name is stored as given, the label updated, and event 260 posted before the dialog
        // closes.
        userSettings.setSearch(name);
        searchEngineValue.setText(name);
        MainThreadNotifier.getInstance().post(new ResultWrapper(260));
        // Null when no search engine dialog has been shown yet.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    public final void showSearchEngineDialog() {
        SearchEngineProvider engines = ServiceLocator.getInstance().getSearchEngines();
        // The engine list fills a custom chooser view, and its choose listener drives
        // onSearchEngineSelected.
        SearchEngineChooseView searchView = new SearchEngineChooseView(applicationContext);
        searchView.setSearchEngineData(engines.getEngines());
        searchView.setOnChooseListener(name -> onSearchEngineSelected(name));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .customView(searchView, false)
                .cancelable(true);
        // The reference is kept so that onSearchEngineSelected and onDestroy can dismiss this
        // dialog. The language, rotation and open link dialogs are not tracked.
        currentDialog = builder.show();
    }

    private boolean onOpenLinkSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Compares against the stored index, not the clamped preselection; for example, a stored 5
        // shown as 0, when 0 is chosen, still stores 0.
        if (which != webSettings.getThemeIndex()) {
            webSettings.setThemeIndex(which);
            openLinkValue.setText(text);
        }
        // No event is posted for this setting, unlike the switches and rotation.
        return false;
    }

    public final void showOpenLinkDialog() {
        String[] modeArr = applicationContext.getResources().getStringArray(R.array.h);
        int currentMode = webSettings.getThemeIndex();
        // This clamps the preselection the same way refreshOpenLink clamps the label, so the dialog
        // and the row agree.
        if (currentMode >= modeArr.length) {
            currentMode = 0;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.ky)
                .negativeText(R.string.bc)
                .items(modeArr);
        builder.itemsCallbackSingleChoice(currentMode, (dialog, itemView, which, text) -> onOpenLinkSelected(dialog, itemView, which, text));
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the tracked search engine dialog is dismissed here.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the user agent screen refreshes the label; a cancelled return
        // leaves it unchanged.
        if (resultCode == RESULT_OK && requestCode == 2) {
            refreshUserAgent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the foreground, so the font label re-reads
        // webSettings each time.
        refreshFontSize();
    }

    @Override
    public void onPause() {
        // Adds nothing beyond the base class behaviour.
        super.onPause();
    }
}
