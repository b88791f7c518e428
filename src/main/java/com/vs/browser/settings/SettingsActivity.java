/*
 * Builds the browser's settings screen: it reads current values from UiSettings and IWebSettings
 * into row views, writes user changes back, and posts some changes through MainThreadNotifier so
 * other screens can react. onCreate fetches both settings objects, looks up every row with
 * findViews, fills each row with its update method, attaches listeners and then applies the theme.
 * That order matters: rows must be found before they are filled, and listeners are attached only
 * after the switches get their first state, so startup does not fire onCheckedChanged. A row tap
 * reaches onClick, which toggles the row's switch, opens a choice dialog or starts another screen.
 * Results from the adblock and user agent screens come back through onActivityResult, and the
 * reset dialog clears the stores before calling refreshAllSettings.
 */
package com.vs.browser.settings;

import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.browser.common.util.RatingHelper;
import app.util.ChannelUtils;
import app.browser.common.util.LocaleUtils;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.core.res.BrowserCore;
import app.browser.webview.listener.PageLifecycleListener;
import app.browser.database.BookmarkDao2;
import app.tabmodel.TabManager;
import app.tab.core.Tab;
import app.service.ServiceLocator;
import app.search.engine.SearchEngineProvider;
import app.ui.settings.UiSettings;
import app.download.prefs.DownloadPreferences;
import app.browser.main.download.service.PageNavigator;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.settings.about.AboutActivity;
import com.vs.browser.settings.adblock.AdblockSettingsActivity;
import com.vs.browser.settings.homepage.HomePageSettingActivity;
import com.vs.browser.settings.useragent.UserAgentActivity;
import com.vs.browser.ui.homeview.searchbar.SearchEngineChooseView;
import com.vs.commonview.base.BaseSwipeBackActivity;

/**
 * One listener object serves every row. onClick tells rows apart by view id, and onCheckedChanged
 * tells switches apart by object identity.
 */
public class SettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     *  布局, 主页
     */
    public View groupContainer;
    /**
     * The five section containers are recoloured together in each branch of applyTheme.
     */
    public LinearLayout firstGroup, secondGroup, thirdGroup, fourthGroup, fifthGroup;
    /**
     * Each row is a container whose children share ids across rows: R.id.xc is the title, R.id.z9
     * the value text and R.id.xj the switch. findViews therefore looks them up inside their own
     * row.
     */
    public View searchEngineRow, fontSizeRow, homePageRow, userAgentRow, javaScriptRow, adblockRow, transLanguageRow, headerView, appBar;
    public TextView backButton, homePageTitle, searchEngineValue, searchEngineTitle;
    public TextView fontSizeValue, fontSizeTitle, userAgentValue, userAgentTitle, javaScriptTitle, adblockValue, adblockTitle, transLanguageTitle, transLanguageValue;

    /**
     *  Advanced
     */
    public View pageNavRow, bottombarModeRow, autoHideToolbarRow, slideBackRow, desktopModeRow, imageRow, rotationRow, restoreTabRow, openLinkRow, cookieRow, saveFormDataRow, passwordRow, thirdPartyCookiesRow, themeRow, clearHistoryOnExitRow;
    public TextView pageNavTitle, bottombarModeValue, bottombarModeTitle, rotationTitle, autoHideToolbarTitle, slideBackTitle, desktopModeTitle, restoreTabTitle, imageTitle, rotationValue, openLinkValue, openLinkTitle, cookieTitle, saveFormDataTitle, passwordTitle, thirdPartyCookiesTitle, themeTitle, clearHistoryOnExitTitle;

    /**
     * About
     */
    public View ratingRow, contactRow, aboutRow;
    public TextView ratingTitle, contactTitle, aboutTitle, aboutValue;

    /**
     * Reset
     */
    public TextView resetRow;

    /**
     * switch
     */
    public SwitchMaterial autoHideToolbarSwitch, slideBackSwitch, desktopModeSwitch, imageSwitch, restoreTabSwitch, cookieSwitch, saveFormDataSwitch, passwordSwitch, thirdPartyCookiesSwitch, clearHistoryOnExitSwitch, javaScriptSwitch;

    /**
     * Read once in onCreate. It picks the theme of every dialog and is passed to the screens this
     * activity starts. No other shown code assigns it, so a change made elsewhere while this
     * screen is open does not update it.
     */
    public boolean nightMode;
    /**
     * Set in onCreate before any update method runs. Every update, dialog and switch handler reads
     * or writes through this object or uiSettings.
     */
    public IWebSettings webSettings;
    public UiSettings uiSettings;
    /**
     * Only showSearchEngineDialog assigns this field. It lets that dialog's choose listener
     * dismiss it, and lets onDestroy dismiss it if it is still showing. The other dialogs are not
     * kept in any field.
     */
    public MaterialDialog activeDialog;

    /**
     * Returns without showing anything unless the context is an Activity that is not finishing,
     * because a dialog needs a live activity window. It then offers six clean-up items as a
     * multi-choice list, with the last confirmed selection pre-checked. A positive press stores
     * the new selection and runs the clean-up for each chosen index. It is static and takes
     * uiSettings as a parameter, so it can be called with any Activity context, not only this
     * screen.
     */
    public static void showClearDataDialog(Context context, UiSettings uiSettings) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Fetched once, before the dialog opens. The button callback captures it, so every
        // clean-up in one confirmation goes through the same cleaner instance.
        final PageLifecycleListener appModule = BrowserCore.getInstance().getDataCleaner();
        // The position of each string here is the index that the callback's if-chain tests, 0 to
        // 5. Reordering this array requires reordering those branches as well.
        String[] items = new String[]{
                context.getString(R.string.jx),
                context.getString(R.string.k1),
                context.getString(R.string.jt),
                context.getString(R.string.jz),
                context.getString(R.string.k0),
                context.getString(R.string.ju)
        };

        // These are the indices saved by the previous positive press, used to pre-check the list.
        Integer[] selects = uiSettings.getClearDataSelects();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.theme(uiSettings.isNightMode() ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.k2);
        builder.items(items);
        builder.positiveText(R.string.bl);
        builder.negativeText(R.string.bc);
        builder.itemsCallbackMultiChoice(
                selects,
                new MaterialDialog.ListCallbackMultiChoice() {
                    // Nothing happens on each tick. The final choices are read in the onAny
                    // callback through getSelectedIndices.
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        return false;
                    }
                });
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Only the positive button acts. Any other button closes the dialog without saving
                // or clearing anything.
                if (which == DialogAction.POSITIVE) {
                    Integer[] newSelect = dialog.getSelectedIndices();
                    // A null result leaves both the stored selection and all data untouched.
                    if (null == newSelect) {
                        return;
                    }
                    // Saved before any clean-up runs, so the next opening pre-checks these items.
                    // A non-null empty array is stored as well, and the loop then does nothing.
                    // Example: confirming items 0 and 2 stores [0, 2], clears history, then clears
                    // the cache.
                    uiSettings.setClearDataSelects(newSelect);
                    // Iterate each selected item and process the clean operation.
                    for (int i = 0; i < newSelect.length; i++) {
                        if (newSelect[i] == 0) {
                            appModule.clearHistory();
                        } else if (newSelect[i] == 1) {
                            // Search history is cleared through the database manager, not through
                            // the data cleaner used by the other branches.
                            ServiceLocator.getInstance().getDatabaseManager().clearSearchHistory();
                        } else if (newSelect[i] == 2) {
                            appModule.clearCache();
                        } else if (newSelect[i] == 3) {
                            // Index 3 clears location permissions and the history. On API 24 and
                            // above it also clears the cache and site data, the same call as index 2.
                            appModule.clearGeolocation();
                            BookmarkDao2.getInstance().clearAll();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                appModule.clearCache();
                            }

                        } else if (newSelect[i] == 4) {
                            // Index 4 clears saved passwords, HTTP authentication data and form
                            // data through the cleaner before the tab block below.
                            appModule.clearPasswords();
                            appModule.clearHttpAuth();
                            appModule.clearFormData();

                           // Any exception in this block is caught and dropped, so the loop still
                           // goes on to the remaining selected indices.
                           try{
                               TabManager tabManager = BrowserCore.getInstance().getTabManager();
                               if (tabManager != null) {
                                   Tab tab = tabManager.getCurrentTab();
                                   if (tab != null) {
                                       tab.goForward();
                                   }
                               }
                           }catch (Exception e){

                           }
                        } else if (newSelect[i] == 5) {
                            // Index 5 removes every cookie through the core cookie store.
                            BrowserCore.getInstance().getCookieStore().removeAllCookies();
                        }
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Returns the layout that findViews searches. Each id looked up there has to exist in this
     * layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.ax;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both settings objects must be in place before the update calls below, since each of them
        // reads uiSettings or webSettings.
        uiSettings = ServiceLocator.getInstance().getUiSettings();
        webSettings = BrowserCore.getInstance().getWebSettings();

        nightMode = uiSettings.isNightMode();
        // Runs before any update method, because those methods dereference the view fields it
        // assigns.
        findViews();
        setupBackButton();
        updateHomePageTitle();
        updateSearchEngineItem();
        updateFontSizeItem();
        updateUserAgentItem();
        updateJavaScriptItem();
        updateAdblockCount();
        updateTransLanguageItem();
        updatePageNavItem();
        updateBottombarModeItem();
        updateAutoHideToolbarItem();
        updateSlideBackItem();
        updateDesktopModeItem();
        updateImageItem();
        updateRotationItem();
        updateRestoreTabItem();
        updateOpenLinkItem();
        updateCookieItem();
        updateSaveFormDataItem();
        updatePasswordItem();
        updateThirdPartyCookiesItem();
        updateThemeTitle();
        updateClearHistoryOnExitItem();
        updateAboutItems();
        // Attached only after the switches have their initial state. The setChecked calls above
        // therefore do not reach onCheckedChanged, and nothing is written back or posted at
        // startup.
        bindClickListeners();
        // Theming runs last. In the custom theme branch it recolours header text recursively, so
        // all header text must already be set.
        applyTheme(nightMode);
    }

    /**
     * Uses the activity-wide lookup only for containers. The back button is found by R.id.xc at
     * activity level, which returns the first view with that id in the hierarchy. Because row
     * titles share that id, every row child is looked up within its own row.
     */
    public final void findViews() {
        headerView = findViewById(R.id.r4);
        appBar = findViewById(R.id.xk);
        backButton = findViewById(R.id.xc);

        // The five section groups are looked up within groupContainer, not across the whole
        // window.
        groupContainer = findViewById(R.id.rp);
        firstGroup = groupContainer.findViewById(R.id.e4);
        secondGroup = groupContainer.findViewById(R.id.e5);
        thirdGroup = groupContainer.findViewById(R.id.e2);
        fourthGroup = groupContainer.findViewById(R.id.e1);
        fifthGroup = groupContainer.findViewById(R.id.e7);

        homePageRow = findViewById(R.id.tm);
        homePageTitle = homePageRow.findViewById(R.id.xc);
        TextView value = homePageRow.findViewById(R.id.z9);

        searchEngineRow = findViewById(R.id.u8);
        searchEngineTitle = searchEngineRow.findViewById(R.id.xc);
        searchEngineValue = searchEngineRow.findViewById(R.id.z9);

        fontSizeRow = findViewById(R.id.tj);
        fontSizeTitle = fontSizeRow.findViewById(R.id.xc);
        fontSizeValue = fontSizeRow.findViewById(R.id.z9);
        userAgentRow = findViewById(R.id.uf);
        userAgentTitle = userAgentRow.findViewById(R.id.xc);
        userAgentValue = userAgentRow.findViewById(R.id.z9);

        javaScriptRow = findViewById(R.id.tq);
        javaScriptTitle = javaScriptRow.findViewById(R.id.xc);
        javaScriptSwitch = javaScriptRow.findViewById(R.id.xj);

        adblockRow = findViewById(R.id.su);
        adblockTitle = adblockRow.findViewById(R.id.xc);
        adblockValue = adblockRow.findViewById(R.id.z9);

        transLanguageRow = findViewById(R.id.ue);
        transLanguageTitle = transLanguageRow.findViewById(R.id.xc);
        transLanguageValue = transLanguageRow.findViewById(R.id.z9);

        pageNavRow = findViewById(R.id.t9);
        pageNavTitle = pageNavRow.findViewById(R.id.xc);
        TextView pageModeTitle = pageNavRow.findViewById(R.id.z9);

        bottombarModeRow = findViewById(R.id.tt);
        bottombarModeTitle = bottombarModeRow.findViewById(R.id.xc);
        bottombarModeValue = bottombarModeRow.findViewById(R.id.z9);
        autoHideToolbarRow = findViewById(R.id.sx);
        autoHideToolbarTitle = autoHideToolbarRow.findViewById(R.id.xc);
        autoHideToolbarSwitch = autoHideToolbarRow.findViewById(R.id.xj);
        slideBackRow = findViewById(R.id.u_);
        slideBackTitle = slideBackRow.findViewById(R.id.xc);
        slideBackSwitch = slideBackRow.findViewById(R.id.xj);
        desktopModeRow = findViewById(R.id.tk);
        desktopModeTitle = desktopModeRow.findViewById(R.id.xc);
        desktopModeSwitch = desktopModeRow.findViewById(R.id.xj);
        imageRow = findViewById(R.id.u1);
        imageTitle = imageRow.findViewById(R.id.xc);
        imageSwitch = imageRow.findViewById(R.id.xj);
        rotationRow = findViewById(R.id.u5);
        rotationTitle = rotationRow.findViewById(R.id.xc);
        rotationValue = rotationRow.findViewById(R.id.z9);
        restoreTabRow = findViewById(R.id.u4);
        restoreTabTitle = restoreTabRow.findViewById(R.id.xc);
        restoreTabSwitch = restoreTabRow.findViewById(R.id.xj);

        openLinkRow = findViewById(R.id.tw);
        openLinkTitle = openLinkRow.findViewById(R.id.xc);
        openLinkValue = openLinkRow.findViewById(R.id.z9);
        cookieRow = findViewById(R.id.u6);
        cookieTitle = cookieRow.findViewById(R.id.xc);
        cookieSwitch = cookieRow.findViewById(R.id.xj);
        saveFormDataRow = findViewById(R.id.sr);
        saveFormDataTitle = saveFormDataRow.findViewById(R.id.xc);
        saveFormDataSwitch = saveFormDataRow.findViewById(R.id.xj);
        passwordRow = findViewById(R.id.u7);
        passwordTitle = passwordRow.findViewById(R.id.xc);
        passwordSwitch = passwordRow.findViewById(R.id.xj);

        thirdPartyCookiesRow = findViewById(R.id.t6);
        thirdPartyCookiesTitle = thirdPartyCookiesRow.findViewById(R.id.xc);
        thirdPartyCookiesSwitch = thirdPartyCookiesRow.findViewById(R.id.xj);
        themeRow = findViewById(R.id.t2);
        themeTitle = themeRow.findViewById(R.id.xc);
        TextView clearDataTitle = themeRow.findViewById(R.id.z9);
        clearHistoryOnExitRow = findViewById(R.id.t3);
        clearHistoryOnExitTitle = clearHistoryOnExitRow.findViewById(R.id.xc);
        clearHistoryOnExitSwitch = clearHistoryOnExitRow.findViewById(R.id.xj);

        /**
         *  about
         */
        ratingRow = findViewById(R.id.th);
        ratingTitle = ratingRow.findViewById(R.id.xc);
        contactRow = findViewById(R.id.ti);
        contactTitle = contactRow.findViewById(R.id.xc);
        aboutRow = findViewById(R.id.sq);
        aboutTitle = aboutRow.findViewById(R.id.xc);
        aboutValue = aboutRow.findViewById(R.id.z9);

        // The reset row is itself a TextView with no child title or value, unlike the other rows.
        resetRow = findViewById(R.id.u3);
    }

    /**
     * Sets the back label and makes a tap finish this activity. Changes are already stored as they
     * are made, so nothing is saved here.
     */
    public final void setupBackButton() {
        backButton.setText(R.string.md);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.this.finish();
            }
        });
    }

    /**
     * Rows that hold a switch get both listeners. A row tap reaches onClick, which flips the
     * switch, and the flip reaches onCheckedChanged. Tapping the row and tapping the switch
     * therefore take the same write path.
     */
    public final void bindClickListeners() {
        // Page 1
        homePageRow.setOnClickListener(this);
        searchEngineRow.setOnClickListener(this);
        fontSizeRow.setOnClickListener(this);
        userAgentRow.setOnClickListener(this);
        javaScriptRow.setOnClickListener(this);
        javaScriptSwitch.setOnCheckedChangeListener(this);
        pageNavRow.setOnClickListener(this);
        adblockRow.setOnClickListener(this);
        transLanguageRow.setOnClickListener(this);
        // Page 2
        bottombarModeRow.setOnClickListener(this);
        autoHideToolbarRow.setOnClickListener(this);
        autoHideToolbarSwitch.setOnCheckedChangeListener(this);
        slideBackRow.setOnClickListener(this);
        slideBackSwitch.setOnCheckedChangeListener(this);
        desktopModeRow.setOnClickListener(this);
        desktopModeSwitch.setOnCheckedChangeListener(this);
        imageRow.setOnClickListener(this);
        imageSwitch.setOnCheckedChangeListener(this);
        rotationRow.setOnClickListener(this);
        restoreTabRow.setOnClickListener(this);
        restoreTabSwitch.setOnCheckedChangeListener(this);
        openLinkRow.setOnClickListener(this);
        cookieRow.setOnClickListener(this);
        cookieSwitch.setOnCheckedChangeListener(this);
        saveFormDataRow.setOnClickListener(this);
        saveFormDataSwitch.setOnCheckedChangeListener(this);
        passwordRow.setOnClickListener(this);
        passwordSwitch.setOnCheckedChangeListener(this);
        thirdPartyCookiesRow.setOnClickListener(this);
        thirdPartyCookiesSwitch.setOnCheckedChangeListener(this);
        themeRow.setOnClickListener(this);
        clearHistoryOnExitRow.setOnClickListener(this);
        clearHistoryOnExitSwitch.setOnCheckedChangeListener(this);
        // about
        ratingRow.setOnClickListener(this);
        contactRow.setOnClickListener(this);
        aboutRow.setOnClickListener(this);
        // Reset
        resetRow.setOnClickListener(this);
    }

    public final void updateHomePageTitle() {
        homePageTitle.setText(R.string.lq);
    }

    public final void updateSearchEngineItem() {
        searchEngineTitle.setText(R.string.lj);
        // Shows the raw name string stored in uiSettings, the same value that the search engine
        // dialog writes.
        searchEngineValue.setText(uiSettings.getSearch());
    }

    public final void updateFontSizeItem() {
        fontSizeTitle.setText(R.string.kd);
        fontSizeValue.setText(getFontSizeText());
    }

    public final void updateUserAgentItem() {
        userAgentTitle.setText(R.string.ma);
        userAgentValue.setText(getUserAgentText());
    }

    public final void updateJavaScriptItem() {
        javaScriptTitle.setText(R.string.k_);
        // The switch shows webSettings.isFullscreenEnabled(), and onCheckedChanged writes it back
        // with setFullscreenEnabled. Reading and writing must use the same pair of methods.
        javaScriptSwitch.setChecked(webSettings.isFullscreenEnabled());
    }

    /**
     * Formats the long from webSettings.getCacheSize() into string jl. If formatting throws, the
     * exception is dropped and the label keeps its earlier text. This method runs again when the
     * adblock screen returns RESULT_OK with request code 1.
     */
    public final void updateAdblockCount() {
        adblockTitle.setText(R.string.jc);
        long blockedCount = webSettings.getCacheSize();
        try {
            adblockValue.setText(String.format(applicationContext.getString(R.string.jl), blockedCount));
        } catch (Exception e) {
        }
    }

    public final void updateTransLanguageItem() {
        transLanguageTitle.setText(R.string.m1);
        transLanguageValue.setText(getTransLanguageText());
    }

    public final void updatePageNavItem() {
        pageNavTitle.setText(R.string.dx);
    }

    public final void updateBottombarModeItem() {
        bottombarModeTitle.setText(R.string.kr);
        String[] titles = applicationContext.getResources().getStringArray(R.array.e);
        // Array e needs at least two entries. Index 0 is used when there is a top toolbar and index
        // 1 when there is not.
        int modePosition = 0;
        if (!uiSettings.hasTopToolbar()) {
            modePosition = 1;
        }
        bottombarModeValue.setText(titles[modePosition]);
    }

    /**
     * The branch below only hides the row and nothing here shows it again. Once hidden, it stays
     * hidden for the life of this activity, even when refreshAllSettings calls this method again
     * after a reset.
     */
    public final void updateSlideBackItem() {
        slideBackTitle.setText(R.string.ls);
        slideBackSwitch.setChecked(uiSettings.isSlideBack());
        String language = uiSettings.getAppLanguage();
        if(LocaleUtils.isAutoLanguage(language)) {
            // hidden the swipe back row in auto language mode.
            slideBackRow.setVisibility(View.GONE);
        }
    }

    public final void updateDesktopModeItem() {
        desktopModeTitle.setText(R.string.kj);
        desktopModeSwitch.setChecked(webSettings.isDesktopMode());
    }

    public final void updateImageItem() {
        imageTitle.setText(R.string.l5);
        imageSwitch.setChecked(webSettings.isImagesEnabled());
    }

    public final void updateRotationItem() {
        rotationTitle.setText(R.string.la);
        // The stored rotation is used directly as an index into array i. Only the upper bound is
        // checked, so a value at or above the array length leaves the label as it was.
        // showRotationDialog writes the same index.
        String[] rotationNames = applicationContext.getResources().getStringArray(R.array.i);
        int rotation = uiSettings.getRotation();
        if (rotation < rotationNames.length) {
            rotationValue.setText(rotationNames[rotation]);
        }
    }

    public final void updateRestoreTabItem() {
        restoreTabTitle.setText(R.string.l7);
        restoreTabSwitch.setChecked(uiSettings.isRestoreTabOnStart());
    }

    public final void updateOpenLinkItem() {
        openLinkTitle.setText(R.string.ky);
        String[] modeNames = applicationContext.getResources().getStringArray(R.array.h);
        // The mode comes from webSettings.getFontSizeIndex() and is moved to 0 when it is past the
        // end of array h. Example: with three names and a stored 5, the row shows entry 0.
        // showOpenLinkDialog repeats the same clamp for its pre-selection.
        int mode = webSettings.getFontSizeIndex();
        if (mode >= modeNames.length) {
            mode = 0;
        }
        openLinkValue.setText(modeNames[mode]);
    }

    public final void updateCookieItem() {
        cookieTitle.setText(R.string.le);
        // Reads isAutoSaveEnabled, the value that onCheckedChanged writes for cookieSwitch through
        // setAutoSaveEnabled.
        cookieSwitch.setChecked(webSettings.isAutoSaveEnabled());
    }

    public final void updateSaveFormDataItem() {
        saveFormDataTitle.setText(R.string.ja);
        // Reads isCardModeEnabled, the value written for saveFormDataSwitch through
        // setCardModeEnabled.
        saveFormDataSwitch.setChecked(webSettings.isCardModeEnabled());
    }

    public final void updatePasswordItem() {
        passwordTitle.setText(R.string.lf);
        passwordSwitch.setChecked(webSettings.isPasswordSaveEnabled());
    }

    public final void updateThirdPartyCookiesItem() {
        thirdPartyCookiesTitle.setText(R.string.k8);
        // Reads isSaveHistoryEnabled, the value written for thirdPartyCookiesSwitch through
        // setSaveHistoryEnabled.
        thirdPartyCookiesSwitch.setChecked(webSettings.isSaveHistoryEnabled());
    }

    public final void updateThemeTitle() {
        // Uses the same title string as the clear-data dialog, which is what this row opens in
        // onClick.
        themeTitle.setText(R.string.k2);
    }

    public final void updateClearHistoryOnExitItem() {
        clearHistoryOnExitTitle.setText(R.string.jv);
        clearHistoryOnExitSwitch.setChecked(uiSettings.isClearHistoryOnExit());
    }

    public final void updateAboutItems() {
        ratingTitle.setText(R.string.kb);
        contactTitle.setText(R.string.kc);
        aboutTitle.setText(R.string.j6);

        // The value shown on the about row is the channel name from ChannelUtils, with no other
        // text added.
        String channelName = ChannelUtils.getChannelName(applicationContext);
        String version = channelName;
        aboutValue.setText(version);
    }

    public final void updateAutoHideToolbarItem() {
        autoHideToolbarTitle.setText(R.string.lt);
        autoHideToolbarSwitch.setChecked(uiSettings.isAutoHideToolbar());
    }

    /**
     * Picks one of three looks: night colours; a custom theme when the current theme is not the
     * default and not user-added; or the plain light colours. The custom branch returns early so
     * the light colours after it cannot overwrite its toolbar, status bar and background. The back
     * button's activated state is set before the branch, so it also applies on that early-return
     * path.
     */
    public final void applyTheme(boolean nightMode) {

        backButton.setActivated(nightMode);

        if (nightMode) {
            // Title bar.
            StatusBarUtils.setStatusBarLight(this, true);
            appBar.setBackgroundResource(R.drawable.ez);
            /**
             * Group.
             */
            int color = ContextCompat.getColor(applicationContext, R.color.af);
            groupContainer.setBackgroundResource(R.color.bi);
            firstGroup.setBackgroundColor(color);
            secondGroup.setBackgroundColor(color);
            thirdGroup.setBackgroundColor(color);
            fourthGroup.setBackgroundColor(color);
            fifthGroup.setBackgroundColor(color);
        } else {
            // Support dynamic skin.
            ThemeInfo currentTheme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            // A null current theme, the default theme or a user-added theme all fall through to
            // the plain light colours below.
            if(currentTheme!=null && !currentTheme.isDefault() && !currentTheme.getUserAdd()) {
                int normalColor = ContextCompat.getColor(applicationContext, R.color.ig);
                // Group default.
                firstGroup.setBackgroundColor(normalColor);
                secondGroup.setBackgroundColor(normalColor);
                thirdGroup.setBackgroundColor(normalColor);
                fourthGroup.setBackgroundColor(normalColor);
                fifthGroup.setBackgroundColor(normalColor);

                // Title bar.
                StatusBarUtils.setStatusBarWithColor(this, false, currentTheme.getStatusBarColor());
                appBar.setBackgroundColor(currentTheme.getToolbarColor());
                groupContainer.setBackground(currentTheme.getThemeDrawable(applicationContext));
                int textColor = currentTheme.getDefaultTextColor();
                // A text colour of 0 means no override, so the header text keeps its layout
                // colours.
                if(textColor!=0) {
                    // Change the text color.
                    TextColorUtils.setTextColorRecursive(headerView, textColor);
                }
                return;
            }

            // Title bar.
            StatusBarUtils.setStatusBarLight(this, false);
            appBar.setBackgroundResource(R.drawable.ey);
            /**
             * Group.
             */
            int color = ContextCompat.getColor(applicationContext, R.color.ih);
            groupContainer.setBackgroundResource(R.color.bh);
            firstGroup.setBackgroundColor(color);
            secondGroup.setBackgroundColor(color);
            thirdGroup.setBackgroundColor(color);
            fourthGroup.setBackgroundColor(color);
            fifthGroup.setBackgroundColor(color);
        }
    }

    /**
     * Fills a chooser view with the engine list and shows it inside a cancelable dialog. Choosing
     * an engine stores its name, updates the row label, posts code 260 and dismisses the dialog.
     * activeDialog is assigned from builder.show() before any user choice can fire the listener,
     * so the dismiss finds the current dialog.
     */
    public final void showSearchEngineDialog() {
        final SearchEngineProvider engineProvider = ServiceLocator.getInstance().getSearchEngines();
        SearchEngineChooseView view = new SearchEngineChooseView(applicationContext);
        view.setSearchEngineData(engineProvider.getEngines());
        view.setOnChooseListener(new SearchEngineChooseView.OnChooseListener() {
            @Override
            public void onChoose(String name) {
                // Update the selected search engine
                uiSettings.setSearch(name);
                searchEngineValue.setText(name);
                // Post message to main page.
                MainThreadNotifier.getInstance().post(
                        new ResultWrapper(260));

                // The null check protects the dismiss if the field has not been assigned.
                if(null != activeDialog) {
                    activeDialog.dismiss();
                }
            }
        });
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        Theme dialogTheme = Theme.LIGHT;
        if (nightMode) {
            dialogTheme = Theme.DARK;
        }
        builder.theme(dialogTheme);
        builder.customView(view, false);
        builder.cancelable(true);
        activeDialog = builder.show();
    }

    /**
     * Maps webSettings.getLayoutIndex() onto string array a. Any index outside the array falls
     * back to entry 2, so the array needs at least three entries. Example: with five names, index
     * -1 or 7 both show entry 2.
     */
    public final String getFontSizeText() {
        int index = webSettings.getLayoutIndex();
        String[] fontSizeNames = applicationContext.getResources().getStringArray(R.array.a);
        if (index >= 0 && index < fontSizeNames.length) {
            return fontSizeNames[index];
        }
        return fontSizeNames[2];
    }

    /**
     * Same bounds check as getFontSizeText, but it falls back to entry 0, so array o must not be
     * empty.
     */
    public final String getUserAgentText() {
        int index = webSettings.getUserAgentIndex();
        String[] uaArray = applicationContext.getResources().getStringArray(R.array.o);
        if (index >= 0 && index < uaArray.length) {
            return uaArray[index];
        }
        return uaArray[0];
    }

    /**
     * The stored language code is searched for in array c, and the label at the same index in
     * array d is returned, so the two arrays must be parallel. Example: a code equal to c[3]
     * returns d[3], and an unknown code returns d[1]. If d is too short, or anything throws (for
     * example equals on a null stored code), the literal English label is returned instead.
     */
    public final String getTransLanguageText() {
        try{
            String[] languages = applicationContext.getResources().getStringArray(R.array.d);
            final String[] languageValues = applicationContext.getResources().getStringArray(R.array.c);
            String lang = uiSettings.getTransLanguage();
            // Falls back to the second entry when the stored value is unknown.
            int selected = 1;
            for (int i = 0; i < languageValues.length; i++) {
                if (lang.equals(languageValues[i])) {
                    selected = i;
                    break;
                }
            }
            if(selected<languages.length) {
                return languages[selected];
            }
        }
        catch (Exception e) {
        }
        return "English";
    }

    public final void openRating() {
        RatingHelper.showRating(this);
    }

    /**
     * Sends an ACTION_SENDTO mailto intent through a chooser with an empty title. If starting it
     * throws, for example because no app handles it, the stack trace is printed and the screen
     * stays as it is.
     */
    public final void sendFeedbackEmail() {
        try {
            String url = "mailto:support@mail.example";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            Intent wrapperIntent = Intent.createChooser(intent, "");
            startActivity(wrapperIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pre-selects entry 0 when a top toolbar is set and entry 1 otherwise, the same mapping as
     * updateBottombarModeItem. A choice is written only when it changes the top-toolbar state, and
     * it is stored as which + 1. Example: with a top toolbar, choosing entry 1 stores mode 2,
     * relabels the row and posts code 257. Choosing entry 0 in that state changes nothing.
     */
    public final void showBottombarModeDialog() {
        String[] bottombarModes = applicationContext.getResources().getStringArray(R.array.e);
        int selected = 0;
        if (!uiSettings.hasTopToolbar()) {
            selected = 1;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        Theme dialogTheme = Theme.LIGHT;
        if (nightMode) {
            dialogTheme = Theme.DARK;
        }
        builder.theme(dialogTheme);
        builder.title(R.string.kr);
        builder.negativeText(R.string.bc);
        builder.items(bottombarModes);
        builder.itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Item 0 means a top toolbar and any other item means none. This matches the 0/1
                // mapping in updateBottombarModeItem.
                boolean topToolbar = (which == 0);

                if (topToolbar != uiSettings.hasTopToolbar()) {
                    uiSettings.setBottombarMode(which+1);
                    bottombarModeValue.setText(text);
                    // Post message to main page.
                    MainThreadNotifier.getInstance().post(
                            new ResultWrapper(257, null));
                }
                return false;
            }
        });
        builder.show();
    }

    /**
     * Shows array a with the stored layout index pre-selected. A choice relabels the row from the
     * same array and stores the index through setLayoutIndex. No notification is posted here,
     * unlike the rotation and bottom bar dialogs.
     */
    public final void showFontSizeDialog() {
        final String[] fontSizeNames = applicationContext.getResources().getStringArray(R.array.a);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        Theme dialogTheme = Theme.LIGHT;
        if (nightMode) {
            dialogTheme = Theme.DARK;
        }
        builder.theme(dialogTheme);
        builder.negativeText(R.string.bc);
        builder.items(fontSizeNames);
        // The raw stored index is passed in without a range check, unlike getFontSizeText, which
        // falls back for out-of-range values.
        final int fontSizeChoice = webSettings.getLayoutIndex();
        builder.itemsCallbackSingleChoice(fontSizeChoice, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        fontSizeValue.setText(fontSizeNames[which]);
                        webSettings.setLayoutIndex(which);
                        return true;
                    }
                });
        builder.show();
    }

    /**
     * Pre-selects with the same code-matching loop as getTransLanguageText, falling back to entry
     * 1. That loop is not wrapped in a try block here. A choice shows the name at d[which] and
     * stores the code at c[which], so the index taken from the name list must also be valid in the
     * code array.
     */
    public final void showTransLanguageDialog() {
        final String[] languages = applicationContext.getResources().getStringArray(R.array.d);
        final String[] languageValues = applicationContext.getResources().getStringArray(R.array.c);
        String lang = uiSettings.getTransLanguage();
        // Falls back to the second entry when the stored value is unknown.
        int selected = 1;
        for (int i = 0; i < languageValues.length; i++) {
            if (lang.equals(languageValues[i])) {
                selected = i;
                break;
            }
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        Theme dialogTheme = Theme.LIGHT;
        if (nightMode) {
            dialogTheme = Theme.DARK;
        }
        builder.theme(dialogTheme);
        builder.negativeText(R.string.bc);
        builder.items(languages);
        builder.itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        transLanguageValue.setText(languages[which]);
                        uiSettings.setTransLanguage(languageValues[which]);
                        return true;
                    }
                });
        builder.show();
    }

    /**
     * The rotation at opening time is captured and compared with the choice. Only a different
     * index is stored, shown and posted with code 258, carrying the new index as its payload.
     */
    public final void showRotationDialog() {
        final String[] rotationNames = applicationContext.getResources().getStringArray(R.array.i);
        final int currentRotation = uiSettings.getRotation();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        Theme dialogTheme = Theme.LIGHT;
        if (nightMode) {
            dialogTheme = Theme.DARK;
        }
        builder.theme(dialogTheme);
        builder.title(R.string.la);
        builder.negativeText(R.string.bc);
        builder.items(rotationNames);
        builder.itemsCallbackSingleChoice(currentRotation, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // 选项变化了才进行通知
                        if(currentRotation != which) {
                            uiSettings.setRotation(which);
                            rotationValue.setText(text);
                            // Post message to main page.
                            MainThreadNotifier.getInstance().post(
                                    new ResultWrapper(258, which));
                        }
                        return false;
                    }
                });
        builder.show();
    }

    /**
     * The comparison uses the live webSettings value, not the clamped mode. Example: with a stored
     * 5 and three names, entry 0 is pre-selected, and choosing entry 0 still writes 0 because 0
     * differs from 5.
     */
    public final void showOpenLinkDialog() {
        final String[] modeNames = applicationContext.getResources().getStringArray(R.array.h);
        int mode = webSettings.getFontSizeIndex();
        if (mode >= modeNames.length) {
            mode = 0;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        Theme dialogTheme = Theme.LIGHT;
        if (nightMode) {
            dialogTheme = Theme.DARK;
        }
        builder.theme(dialogTheme);
        builder.title(R.string.ky);
        builder.negativeText(R.string.bc);
        builder.items(modeNames);
        builder.itemsCallbackSingleChoice(mode, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // 选项变化了才进行通知
                        if(which!=webSettings.getFontSizeIndex()) {
                            webSettings.setFontSizeIndex(which);
                            openLinkValue.setText(text);
                        }
                        return false;
                    }
                });
        builder.show();
    }

    /**
     * On a positive press, this resets web settings, clears UI settings and download preferences,
     * and only then calls refreshAllSettings, so the rows show the restored values. The
     * confirmation Snackbar is anchored to resetRow. Any other button leaves all settings as they
     * were.
     */
    public final void showResetDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        Theme dialogTheme = Theme.LIGHT;
        if (nightMode) {
            dialogTheme = Theme.DARK;
        }
        builder.theme(dialogTheme);
        builder.title(R.string.l_);
        builder.content(R.string.l9);
        builder.negativeText(R.string.bc);
        builder.positiveText(R.string.bp);
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    webSettings.reset();
                    uiSettings.clearAll();
                    DownloadPreferences.getInstance().clearAll();
                    refreshAllSettings();
                    Snackbar.make(resetRow, R.string.l6, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();

    }

    /**
     * Dispatches on the row ids that findViews used for each row. A switch row is handled by
     * flipping its switch, so the write happens in onCheckedChanged and not here. Adblock starts
     * with request code 1, and the user agent screen is given 2. Those are the two codes that
     * onActivityResult handles.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.tm) {
            HomePageSettingActivity.start(this, nightMode);
        } else if (id == R.id.u8) {
            showSearchEngineDialog();
        } else if (id == R.id.tj) {
            showFontSizeDialog();
        } else if (id == R.id.uf) {
            UserAgentActivity.start(this, nightMode, 2);
        } else if (id == R.id.tq) {
            javaScriptSwitch.setChecked(!javaScriptSwitch.isChecked());
        } else if(id == R.id.su) {
            Intent intent = new Intent(this, AdblockSettingsActivity.class);
            intent.putExtra("nightMode", nightMode);
            startActivityForResult(intent, 1);
        }
        else if (id == R.id.ue) {
            showTransLanguageDialog();
        }
        // Page 2
        else if (id == R.id.t9) {
            PageNavigator.openPage(this, nightMode);
        } else if (id == R.id.tt) {
            showBottombarModeDialog();
        } else if (id == R.id.sx) {
            autoHideToolbarSwitch.setChecked(!autoHideToolbarSwitch.isChecked());
        } else if (id == R.id.u_) {
            slideBackSwitch.setChecked(!slideBackSwitch.isChecked());
        } else if (id == R.id.tk) {
            desktopModeSwitch.setChecked(!desktopModeSwitch.isChecked());
        } else if (id == R.id.u1) {
            imageSwitch.setChecked(!imageSwitch.isChecked());
        } else if (id == R.id.u5) {
            showRotationDialog();
        } else if (id == R.id.u4) {
            restoreTabSwitch.setChecked(!restoreTabSwitch.isChecked());
        } else if (id == R.id.tw) {
            showOpenLinkDialog();
        } else if (id == R.id.sr) {
            saveFormDataSwitch.setChecked(!saveFormDataSwitch.isChecked());
        } else if (id == R.id.u7) {
            passwordSwitch.setChecked(!passwordSwitch.isChecked());
        } else if (id == R.id.t6) {
            thirdPartyCookiesSwitch.setChecked(!thirdPartyCookiesSwitch.isChecked());
        } else if (id == R.id.t2) {
            // The row with id t2, stored as themeRow, opens the shared clear-data dialog with this
            // activity as its context.
            showClearDataDialog(this, uiSettings);
        } else if (id == R.id.t3) {
            clearHistoryOnExitSwitch.setChecked(!clearHistoryOnExitSwitch.isChecked());
        }
        // About
        else if (id == R.id.th) {
            openRating();
        } else if (id == R.id.ti) {
            sendFeedbackEmail();
        } else if (id == R.id.sq) {
            AboutActivity.open(this, nightMode);
        } else if (id == R.id.u3) {
            showResetDialog();
        }
    }

    /**
     * Matches the changed switch by reference. It stores the value and, for auto-hide toolbar,
     * slide back, desktop mode and images, posts codes 256, 263, 265 and 272. The other switches
     * only store the value. This method runs for user taps, for the setChecked calls in onClick
     * and for any switch whose state changes during refreshAllSettings.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == autoHideToolbarSwitch) {
            uiSettings.setAutoHideToolbar(isChecked);

            MainThreadNotifier.getInstance().post(
                    new ResultWrapper(256));
        } else if (buttonView == slideBackSwitch) {
            uiSettings.setSlideBack(isChecked);

            MainThreadNotifier.getInstance().post(
                    new ResultWrapper(263));
        } else if (buttonView == desktopModeSwitch) {
            webSettings.setDesktopMode(isChecked);

            MainThreadNotifier.getInstance().post(
                    new ResultWrapper(265));
        } else if (buttonView == imageSwitch) {
            webSettings.setImagesEnabled(isChecked);
            MainThreadNotifier.getInstance().post(
                    new ResultWrapper(272));
        } else if (buttonView == restoreTabSwitch) {
            uiSettings.setRestoreTabOnStart(isChecked);

        } else if (buttonView == saveFormDataSwitch) {
            webSettings.setCardModeEnabled(isChecked);

        } else if (buttonView == passwordSwitch) {
            webSettings.setPasswordSaveEnabled(isChecked);

        } else if (buttonView == thirdPartyCookiesSwitch) {
            webSettings.setSaveHistoryEnabled(isChecked);

        } else if (buttonView == cookieSwitch) {
            webSettings.setAutoSaveEnabled(isChecked);

        } else if (buttonView == clearHistoryOnExitSwitch) {
            uiSettings.setClearHistoryOnExit(isChecked);

        } else if (buttonView == javaScriptSwitch) {
            webSettings.setFullscreenEnabled(isChecked);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the search engine dialog is held in a field, so it is the only dialog dismissed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != activeDialog) {
            activeDialog.dismiss();
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Code 1 re-reads the adblock count, code 2 the user
     * agent label, and any other code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    updateAdblockCount();
                    break;
                // user agent page.
                case 2:
                    updateUserAgentItem();
                    break;
            }
        }
    }

    /**
     * This runs after reset, when the switch listeners are already attached. Any switch whose
     * state changes here fires onCheckedChanged, which writes the value again and posts its
     * notification. It does not call applyTheme, updatePageNavItem, updateThirdPartyCookiesItem or
     * updateAboutItems.
     */
    public final void refreshAllSettings() {
        // Refreshes the rows in roughly the same order as onCreate, but the listeners are already
        // attached at this point.
        updateHomePageTitle();
        updateSearchEngineItem();
        updateFontSizeItem();
        updateUserAgentItem();
        updateJavaScriptItem();
        updateAdblockCount();
        updateTransLanguageItem();
        updateBottombarModeItem();
        updateAutoHideToolbarItem();
        updateSlideBackItem();
        updateDesktopModeItem();
        updateImageItem();
        updateRotationItem();

        // updateRotationItem only changes the label, so the rotation restored by the reset is
        // posted here explicitly, using the same code 258 that showRotationDialog sends.
        MainThreadNotifier.getInstance().post(
                new ResultWrapper(258, uiSettings.getRotation()));

        updateRestoreTabItem();
        updateOpenLinkItem();
        updateCookieItem();
        updateSaveFormDataItem();
        updatePasswordItem();
        updateThemeTitle();
        updateClearHistoryOnExitItem();
    }
}
