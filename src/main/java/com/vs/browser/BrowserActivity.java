/*
 * The main browser screen. On creation it binds views from its layout, builds controllers for the
 * toolbar, bottom bar, sliding bars, navigation drawer, tab switcher, find bar and video sniff
 * popup, and restores tabs. It then applies night mode, orientation and a delayed startup callback
 * from the settings. It implements BrowserDelegate, so the toolbar, bottom bar, home panel and
 * find bar call back into it to open tabs, show the switcher or open the menu. Events posted
 * through MainThreadNotifier reach the two @OnEvent methods, which dispatch on integer codes to
 * screenshot handling and settings refresh. The initializing flag stays set for the setup part of
 * onCreate so theme callbacks leave system UI alone until its starting visibility is saved.
 */
package com.vs.browser;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import app.event.bus.OnEvent;
import app.browser.main.ActivityResultHandler;
import app.browser.main.IntentHandler;
import app.tab.NewTabPage;
import app.sniffer.SniffedMedia;
import app.tab.core.Tab;
import app.browser.main.download.service.PageNavigator;
import app.ui.settings.UiModeHelper;
import app.browser.main.ui.drawer.NavigationDrawer;
import app.findinpage.FindToolbarController;
import ui.home.BrowserDelegate;
import ui.home.HomeEditPanel;
import ui.multiwindow.MultiWindowController;
import app.browser.main.ui.search.FindBar;
import app.slide.BottomBarSlideController;
import app.video.sniffer.ui.VideoSniffPopup;
import app.toolbar.control.ToolbarController;
import app.toolbar.control.ToolbarTabListener;
import app.analytics.ReferrerTracker;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.log.LogUtils;
import app.util.ChannelUtils;
import app.util.DisplayUtil;
import app.browser.common.util.LocaleUtils;
import app.util.MainThread;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import app.screenshot.editor.BitmapHolder;
import app.screenshot.editor.CircleShape;
import app.screenshot.editor.ScreenCapture;
import app.screenshot.editor.ScreenshotViewer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.settings.privacy.PrivacySettingsActivity;
import com.vs.browser.ui.bottombar.MultiBottombar;
import com.vs.browser.ui.compositor.CompositorViewHolder;
import com.vs.browser.ui.toolbar.Toolbar;

import java.util.List;

/**
 * Lifecycle callbacks, event handlers and delegate methods all share the view and controller
 * fields below, which onCreate fills in a fixed order and onDestroy releases.
 */
public class BrowserActivity extends BaseBrowserActivity implements BrowserDelegate {

    // System UI flags used while in immersive mode
    private static final int IMMERSIVE_UI_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Root container whose background applyStatusBarTheme replaces only when its savedState
     * argument is true.
     */
    public FrameLayout rootLayout;
    /**
     * Holds the tab content; releaseCompositor sets it to null, so anything that reads it during
     * onDestroy must run before that call.
     */
    public CompositorViewHolder compositorView;
    public View statusBarView;
    public Toolbar toolbar;
    public MultiBottombar bottomBar;

    public HomeEditPanel homePanel;
    /**
     * Created in initFullscreenManager and shared by reference with compositorView and
     * toolbarController, so those two must exist before it is built.
     */
    public BottomBarSlideController fullscreenManager;
    public ToolbarController toolbarController;
    public NavigationDrawer navigationDrawer;
    public FindToolbarController findToolbarController;
    public MultiWindowController tabSwitcher;
    public FindBar findBar;
    public VideoSniffPopup videoSniffPopup;
    /**
     * Kept in a field so removeKeyboardListener can remove the same instance that
     * initKeyboardListener registered.
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Decor view visibility captured once during onCreate, before any immersive change;
     * setImmersiveMode restores it when immersive mode is turned off.
     */
    public int savedSystemUiVisibility;
    /**
     * Height gap in pixels, taken from 150dp, above which the soft keyboard counts as open.
     */
    public int keyboardHeightThreshold;
    /**
     * Time in epoch milliseconds of the last back press that showed the exit toast; starting at 0
     * makes the first press always show the toast.
     */
    public long lastBackPressTime = 0L;

    /**
     * Compared against 3 in UpdateListener.onUpdateEvent to decide between another retry and
     * exiting.
     */
    public int updateRetryCount = 0;

    public boolean initializing;

    /**
     * Static pass-through to applyStatusBarTheme; the toolbar listener calls it with apply false,
     * so the status bar is re-themed but the root background is left unchanged.
     */
    public static void applyThemeToActivity(final BrowserActivity browser, final Tab tab, final ThemeInfo themeInfo, final boolean apply) {
        browser.applyStatusBarTheme(tab, themeInfo, apply);
    }

    private void onStartupDelayElapsed() {
    }

    /**
     * Treats a large gap between the root view height and the compositor height as an open
     * keyboard. For example, with a threshold of 300px (150dp at density 2), a root of 2000px and
     * a compositor of 1200px give a gap of 800 > 300, so the bottom bar is hidden and the find bar
     * is told the keyboard is up. Any exception is printed and swallowed.
     */
    private void onKeyboardLayoutChanged() {
        try {
            if (compositorView.getRootView().getHeight() - compositorView.getHeight() > keyboardHeightThreshold) {
                bottomBar.setVisibility(View.GONE);
                findBar.setKeyboardVisible(true);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
                findBar.setKeyboardVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears whatever data types the settings list as selected; it runs from schedulePrivacyCheck
     * after a delay.
     */
    private void updatePrivacyState() {
        PrivacySettingsActivity.clearData(applicationContext, uiSettings.getClearDataSelects(), false);
    }

    @Override
    public void showSearchInput(String url) {
        if (findBar != null) {
            findBar.setQuery(url);
        }
    }

    @Override
    public void onMultiTabsLongClick() {
        // A long click on the tab counter gets or creates a tab in whichever mode, normal or
        // incognito, is current.
        tabManager.getOrCreateTab(tabManager.isIncognito());
    }

    @Override
    public void onSearchEngineChanged() {
        if (findBar != null) {
            findBar.refreshSearchEngine();
        }
    }

    @Override
    public void openInNewTab(String url) {
        // The current tab is passed as the parent and the launch type marks a foreground
        // long-press open; openInBackground differs only in its launch type.
        tabManager.openTab(url, TabModel.TabLaunchType.FROM_LONGPRESS_FOREGROUND, tabManager.getCurrentTab(), false);
    }

    @Override
    public void openInBackground(String url) {
        tabManager.openTab(url, TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, tabManager.getCurrentTab(), false);
    }

    @Override
    public void onBookmarksOpen() {
        // Opening bookmarks re-applies the immersive flags when the fullscreen setting is on.
        if (uiSettings.isFullscreen()) {
            setImmersiveMode(true);
        }
    }

    @Override
    public void hideTabSwitcher() {
        if (tabSwitcher != null) {
            tabSwitcher.hide();
        }
    }

    @Override
    public void showTabSwitcher() {
        // Toggles the switcher: it is hidden if shown and shown otherwise; nothing happens before
        // initBottomSheet has run.
        if (tabSwitcher != null) {
            if (tabSwitcher.isShown()) {
                tabSwitcher.hide();
            } else {
                tabSwitcher.show();
            }
        }
    }

    @Override
    public void openMenu() {
        // Opens the left drawer only if it is not already open.
        if (navigationDrawer != null && !navigationDrawer.isLeftDrawerOpen()) {
            navigationDrawer.openLeftDrawer();
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        if (homePanel != null) {
            homePanel.setEditMode(editMode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, after the base class has handled it, to ActivityResultHandler
        // together with the tab manager.
        ActivityResultHandler.onActivityResult(this, tabManager, requestCode, resultCode, data);
    }

    /**
     * Each open layer consumes one back press, in this order: tab switcher, left drawer, right
     * drawer, home edit mode, find bar. Only when all are closed does the press reach the tab.
     */
    @Override
    public void onBackPressed() {
        if (tabSwitcher != null && tabSwitcher.isShown()) {
            tabSwitcher.hide();
            return;
        }
        if (navigationDrawer != null) {
            if (navigationDrawer.isLeftDrawerOpen()) {
                navigationDrawer.closeLeftDrawer(true);
                return;
            }
            if (navigationDrawer.isRightDrawerOpen()) {
                navigationDrawer.closeRightDrawer(true);
                return;
            }
        }
        if (homePanel != null && homePanel.isEditMode()) {
            homePanel.setEditMode(false);
            return;
        }
        if (findBar != null && findBar.isShowing()) {
            findBar.dismiss();
            return;
        }

        // A tab with history goes back. A tab launched externally exits the whole app at once.
        // Otherwise, or when no tab exists, the double-press exit rule applies.
        Tab tab = tabManager.getCurrentTab();
        if (tab != null) {
            if (tab.canGoBack()) {
                tab.goBack();
            } else if (tab.isExternalLaunch()) {
                exitApplication();
            } else {
                handleBackExit();
            }
            return;
        }

        handleBackExit();
    }

    @OnEvent
    public void onCaptureScreenEvent(ResultWrapper template) {
        switch (template.getCode()) {
            case 770:
            case 769: {
                ScreenCapture.captureScreen(this, bottomBar.getHeight());
                MainThreadNotifier.getInstance().post(new ResultWrapper(772, null));
                break;
            }
            case 771: {
                Tab currentTab = tabManager.getCurrentTab();
                if (currentTab == null) {
                    // Without a current tab the handler returns before posting 772.
                    return;
                }

                if (currentTab.isNativePage()) {
                    ScreenCapture.captureScreen(this, bottomBar.getHeight());
                } else {
                    try {
                        WebView mainView = (WebView) currentTab.getView();
                        if (mainView != null) {
                            Bitmap bitmap = CircleShape.captureView(applicationContext, mainView);
                            // The previously held bitmap is recycled before the new one replaces
                            // it in the shared holder.
                            BitmapHolder.getInstance().recycleBitmap();
                            BitmapHolder.getInstance().bitmap = bitmap;
                        }
                    } catch (OutOfMemoryError es) {
                        // An OutOfMemoryError during capture shows a toast, and 772 is still
                        // posted below.
                        ToastUtils.showCharSequenceToast(applicationContext, applicationContext.getText(R.string.mz), Toast.LENGTH_SHORT);
                    }
                }
                MainThreadNotifier.getInstance().post(new ResultWrapper(772, null));
                break;
            }
            case 773: {
                ScreenshotViewer shareHelper = new ScreenshotViewer(this);
                shareHelper.imagePath = (String) template.getValue();
                shareHelper.showToast();
                break;
            }
            default:
                break;
        }
    }

    /**
     * A configuration change notifies the slide controller, closes both drawers without animation,
     * hides the tab switcher and leaves home edit mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fullscreenManager != null) {
            fullscreenManager.onConfigChanged();
        }
        if (navigationDrawer != null) {
            if (navigationDrawer.isLeftDrawerOpen()) {
                navigationDrawer.closeLeftDrawer(false);
            }
            if (navigationDrawer.isRightDrawerOpen()) {
                navigationDrawer.closeRightDrawer(false);
            }
        }
        if (tabSwitcher != null && tabSwitcher.isShown()) {
            tabSwitcher.hide();
        }
        if (homePanel != null) {
            homePanel.exitEditMode();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Order matters here: bindViews fills the view fields that every later step reads.
        // initToolbarController must precede initFullscreenManager, which sets itself as the
        // toolbar controller's interpolator. initFindBar and initFullscreenController must precede
        // initNightMode, because setNightMode uses findBar and homePanel.
        super.onCreate(savedInstanceState);

        // While this flag is true, onNavigationStateChanged and setNightMode skip setImmersiveMode, so setup
        // never changes system UI before saveSystemUiVisibility has stored the starting value.
        initializing = true;
        bindViews();
        initCompositorViewport();
        initBottomBar();
        initToolbarController();
        initFullscreenController();
        initFullscreenManager();
        initNavigationDrawer();
        initContentManager();
        initBottomSheet();
        initFindBar();
        initOverlay();
        initKeyboardListener();
        restoreTabs();

        saveSystemUiVisibility();
        initNightMode();
        setOrientationMode(uiSettings.getRotation());
        // Posts onStartupDelayElapsed to run 3000 ms later.
        scheduleSplashDismiss();

        initializing = false;

        // Event registration and intent handling come after setup, so event handlers and the
        // intent handler find every controller already built.
        MainThreadNotifier.getInstance().register(this);
        IntentHandler.handleIntent(this, tabManager, getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The keyboard listener is removed before releaseCompositor nulls compositorView, because
        // removal reads that field. The activity is unregistered from the notifier last.
        removeKeyboardListener();
        releaseControllers();
        stopFullscreenSession();
        releaseCompositor();
        hideOverlay();
        hideFindBar();
        onDestroyHook();

        MainThreadNotifier.getInstance().unregister(this);
        LogUtils.logFormatted("BrowserActivity onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is handled the same way as the launch intent in onCreate.
        IntentHandler.handleIntent(this, tabManager, intent);
    }

    @Override
    public void onPause() {
        // Pausing pauses the current tab and its timers, closes the drawers without animation,
        // hides the switcher and leaves edit mode. The session is saved only when the
        // restore-on-start setting is on.
        super.onPause();
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab != null) {
            currentTab.onPause();
            currentTab.pauseTimers();
        }

        if (navigationDrawer != null) {
            if (navigationDrawer.isLeftDrawerOpen()) {
                navigationDrawer.closeLeftDrawer(false);
            }
            if (navigationDrawer.isRightDrawerOpen()) {
                navigationDrawer.closeRightDrawer(false);
            }
        }

        if (tabSwitcher != null && tabSwitcher.isShown()) {
            tabSwitcher.hide();
        }
        if (homePanel != null && homePanel.isEditMode()) {
            homePanel.setEditMode(false);
        }

        if (uiSettings.isRestoreTabOnStart()) {
            tabManager.saveSession();
        }
    }

    @Override
    public void onResume() {
        // Resuming reloads the home panel, then resumes the tab's timers before the tab itself,
        // the reverse of the order in onPause.
        super.onResume();
        if (homePanel != null) homePanel.reload();
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab != null) {
            currentTab.resumeTimers();
            currentTab.onResume();
        }
    }

    @OnEvent
    public void onSettingsChanged(ResultWrapper template) {
        switch (template.getCode()) {
            case 257:
                bottomBar.showBottombar(uiSettings.getBottombarMode());
                // falls through
            case 256:
                if (fullscreenManager != null) {
                    fullscreenManager.updateForTab(tabManager.getCurrentTab());
                }
                break;
            case 258:
                setOrientationMode((Integer) template.getValue());
                break;
            case 265:
                Tab currentTab = tabManager.getCurrentTab();
                if (currentTab != null) {
                    currentTab.setDesktopMode(webSettings.isDesktopMode());
                }
                break;
            case 272:
                Tab tab = tabManager.getCurrentTab();
                if (tab != null) {
                    tab.applyWebSetting(webSettings.isImagesEnabled());
                }
                break;
            case 264:
                setNightMode(false);
                break;
            case 260: {
                if (homePanel != null) {
                    homePanel.refreshSearchEngine();
                }
                break;
            }
            case 262:
            // Both codes pass the event code itself on to the home page.
            case 273:
                if (homePanel != null) {
                    homePanel.onSettingChanged(template.getCode());
                }
                break;
            case 261:
                // The toggled mode's tab model is shown, with a new home tab when it has none.
                TabModel model = tabManager.getTabModel(webSettings.isIncognitoMode());
                // If the target model has tabs, its selected index is re-selected as a user
                // selection; otherwise getOrCreateTab creates one in that mode.
                if (model.getCount() > 0) {
                    model.selectTab(model.getSelectedIndex(), TabModel.TabSelectionType.FROM_USER);
                } else {
                    tabManager.getOrCreateTab(model.isIncognito());
                }
                // lightMode stays true only when a theme exists, that theme is in light mode, and
                // the current tab is a native page; for example, a light theme on a web page gives
                // false.
                boolean lightMode = true;
                ThemeInfo themeInfo = themeRepository.getCurrentTheme();
                if (themeInfo == null || !themeInfo.isLightMode()) {
                    lightMode = false;
                } else {
                    Tab temp = tabManager.getCurrentTab();
                    if (temp == null || !temp.isNativePage()) {
                        lightMode = false;
                    }
                }

                bottomBar.setTabCountStyle(webSettings.isIncognitoMode(), lightMode);
                break;
            case 514:
                if (homePanel != null) {
                    homePanel.reload();
                }
                break;
            case 263:
                // Both edge views are shown only when slide-back is on and the app language is not
                // right-to-left; the slide controller then adds its width listener.
                findViewById(R.id.z_).setVisibility(uiSettings.isSlideBack() && !LocaleUtils.isRtl(uiSettings.getAppLanguage()) ? View.VISIBLE : View.GONE);
                findViewById(R.id.za).setVisibility(uiSettings.isSlideBack() && !LocaleUtils.isRtl(uiSettings.getAppLanguage()) ? View.VISIBLE : View.GONE);
                fullscreenManager.addWidthListener();
                break;
            // VideoSniffer update
            case 1281:
                // Codes 1281, 1283 and 1282 return early when no popup exists; a value of the
                // wrong type throws inside the try, and that exception is printed and ignored.
                if (videoSniffPopup == null) {
                    return;
                }
                try {
                    SniffedMedia presentSniffedVideo = (SniffedMedia) template.getValue();
                    videoSniffPopup.onItemSniffed(presentSniffedVideo);
                } catch (Exception es) {
                    es.printStackTrace();
                }
                break;
            case 1283:
                if (videoSniffPopup == null) {
                    return;
                }
                try {
                    List listInfo = (List) template.getValue();
                    videoSniffPopup.showVideoDialog(listInfo);
                } catch (Exception es) {
                    es.printStackTrace();
                }
                break;
            case 1282:
                if (videoSniffPopup == null) {
                    return;
                }
                try {
                    String url = (String) template.getValue();
                    videoSniffPopup.onUrlChanged(url);
                } catch (Exception es) {
                    es.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining window focus re-applies the immersive flags while the fullscreen setting is
        // on.
        if (hasFocus && uiSettings.isFullscreen()) {
            setImmersiveMode(true);
        }
    }

    /**
     * Requires initFindBar to have run, since findBar is dereferenced without a check.
     */
    public void findInPage(String query) {
        findBar.find(query);
    }

    /**
     * Builds the home panel, makes this activity its delegate, and registers its view and title
     * string with NewTabPage.
     */
    public final void initFullscreenController() {
        homePanel = new HomeEditPanel(this);
        homePanel.setBrowserDelegate(this);
        NewTabPage.setView(homePanel.getView());
        NewTabPage.setTitle(applicationContext.getString(R.string.gg));
    }

    public void initFullscreenManager() {
        // The two dimension resources passed here are the same ones initCompositorViewport gives
        // to compositorView.attachTabManager.
        fullscreenManager = new BottomBarSlideController(this, tabManager, statusBarView,
                R.dimen.mo, bottomBar, R.dimen.bk);
        compositorView.setFullscreenManager(fullscreenManager);
        toolbarController.setInterpolator(fullscreenManager);
    }

    public final void initToolbarController() {
        // On each navigation state change the listener re-themes the status bar, leaving the root
        // background as it is, then the bottom bar, and re-applies immersive mode unless onCreate
        // is still running.
        toolbarController = new ToolbarController(toolbar, bottomBar, tabManager, new ToolbarTabListener() {

            @Override
            public void onNavigationStateChanged(Tab tab) {
                ThemeInfo themeInfo = themeRepository.getCurrentTheme();
                applyThemeToActivity(BrowserActivity.this, tab, themeInfo, false);
                bottomBar.applyTheme(tab, themeInfo);
                if (!initializing && uiSettings.isFullscreen()) {
                    setImmersiveMode(true);
                }
            }
        });
        toolbar.setDelegate(this);
    }

    public void initNavigationDrawer() {
        // The drawer is built over two view groups from the layout. Its listener routes night-mode
        // toggles, immersive changes, show-content requests to findToolbarController, and exit to
        // exitApplication.
        navigationDrawer = new NavigationDrawer(this, tabManager, (ViewGroup) findViewById(R.id.py),
                (ViewGroup) findViewById(R.id.xm), new NavigationDrawer.DrawerListener() {

            @Override
            public void onNightModeToggled(boolean nightMode) {
                setNightMode(nightMode);
            }

            @Override
            public void onImmersiveChanged(boolean immersive) {
                setImmersiveMode(immersive);
            }

            @Override
            public void onShowContent() {
                findToolbarController.show();
            }

            @Override
            public void onExit() {
                exitApplication();
            }
        });
    }

    public void initContentManager() {
        // The drawer's onShowContent callback reads this field; it is assigned right after the
        // drawer within onCreate.
        findToolbarController = new FindToolbarController(this, tabManager, null);
    }

    public void initBottomSheet() {
        // The tab switcher is hosted in a view group from the layout and is shown and hidden
        // through showTabSwitcher and hideTabSwitcher.
        tabSwitcher = new MultiWindowController(this, tabManager,
                (ViewGroup) findViewById(R.id.o1));
    }

    public void initFindBar() {
        findBar = new FindBar(this, (ViewGroup) findViewById(R.id.s5), this);
    }

    public void initOverlay() {
        // The popup is anchored to a view inside the toolbar, so bindViews must have set toolbar
        // first.
        videoSniffPopup = new VideoSniffPopup(this, tabManager, toolbar.findViewById(R.id.vb));
    }

    public void initKeyboardListener() {
        // 150dp is converted to device pixels once; onKeyboardLayoutChanged compares against that
        // pixel value on every layout pass.
        keyboardHeightThreshold = DisplayUtil.dpToPx(applicationContext, 150.0F);
        keyboardLayoutListener = () -> onKeyboardLayoutChanged();
        compositorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.r4);
        compositorView = findViewById(R.id.f5);
        statusBarView = findViewById(R.id.xl);
        toolbar = findViewById(R.id.xk);
        bottomBar = findViewById(R.id.nz);
    }

    public final void initCompositorViewport() {
        compositorView.attachTabManager(tabManager, R.dimen.mo, R.dimen.bk);
    }

    public final void initBottomBar() {
        bottomBar.setBrowserDelegate(this);
        bottomBar.showBottombar(uiSettings.getBottombarMode());
    }

    /**
     * When tabs are not restored on start, a default tab is opened first. The incognito setting is
     * then synced to the selected model. If both models are empty or the total count is zero, a
     * normal tab is created so the screen always has one.
     */
    public final void restoreTabs() {
        if (!uiSettings.isRestoreTabOnStart()) {
            tabManager.openDefaultTab();
        }
        tabManager.prepareTabs();
        webSettings.setIncognitoMode(tabManager.isIncognitoSelected());
        tabManager.setRestoreEnabled(true);
        if ((tabManager.getTabModel().getCount() <= 0 && tabManager.getIncognitoCount() <= 0)
                || tabManager.getTabCount() == 0) {
            tabManager.getOrCreateTab(false).canGoForward();
        }
    }

    public final void saveSystemUiVisibility() {
        // Captured after setup and before initNightMode, per the initializing rule in onCreate.
        savedSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
    }

    /**
     * UI mode 0 follows the system: the current night state is copied into both settings stores.
     * Mode 1 forces AppCompat night mode off and 2 forces it on; any other value changes neither.
     * The resolved value is then applied through setNightMode.
     */
    public final void initNightMode() {
        int mode = uiSettings.getUiMode();
        switch (mode) {
            default:
                break;
            case 0: {
                boolean nightMode = UiModeHelper.isNightModeOn(this);
                uiSettings.setNightMode(nightMode);
                webSettings.setNightMode(nightMode);
                break;
            }
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
        setNightMode(UiModeHelper.resolveNightMode(this, mode));
    }

    /**
     * Re-themes every part with apply true, so the root background also changes. It needs findBar
     * to be set and re-applies immersive mode only after onCreate has finished setup.
     */
    public final void setNightMode(boolean nightModeOn) {
        Tab currentTab = tabManager.getCurrentTab();
        ThemeInfo themeInfo = themeRepository.getCurrentTheme();
        applyStatusBarTheme(currentTab, themeInfo, true);
        toolbar.setNightMode(nightModeOn);
        bottomBar.updateState(currentTab != null && currentTab.isNativePage(), nightModeOn, webSettings.isIncognitoMode());
        if (homePanel != null) {
            homePanel.setNightMode(nightModeOn);
        }
        findBar.applyTheme(nightModeOn, themeInfo);
        if (!initializing && uiSettings.isFullscreen()) {
            setImmersiveMode(true);
        }
    }

    /**
     * A null tab leaves everything unchanged. In night mode the night status bar is used. In day
     * mode a null or default theme gets a fixed color. A custom theme colors the status bar only
     * when fullscreen is on or the page is native, and otherwise falls back to the fixed color.
     * savedState controls only the root background.
     */
    public final void applyStatusBarTheme(Tab tab, ThemeInfo themeInfo, boolean savedState) {
        if (tab != null) {
            boolean nativePage = tab.isNativePage();

            if (uiSettings.isNightMode()) {
                StatusBarUtils.setStatusBarNightMode(this, nativePage, true);
                if (savedState) {
                    rootLayout.setBackgroundResource(R.color.bi);
                }
            } else {
                boolean transparentStatusBar = uiSettings.isFullscreen();
                if (themeInfo == null || themeInfo.isDefault()) {
                    StatusBarUtils.applyStatusBar(this, ContextCompat.getColor(this, R.color.ih), false, false);
                    if (savedState) {
                        rootLayout.setBackgroundResource(R.color.bg);
                    }
                } else {
                    boolean amoledBlack = themeInfo.isAmoledBlack();
                    if (savedState) {
                        rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                    }
                    if (transparentStatusBar || nativePage) {
                        StatusBarUtils.setStatusBarFull(this, nativePage, amoledBlack, themeInfo.getStatusBarColor());
                    } else {
                        StatusBarUtils.applyStatusBar(this, ContextCompat.getColor(this, R.color.ih), false, false);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless clear-history-on-exit is set; otherwise it posts the data clearing to
     * run 300 ms later.
     */
    public final void schedulePrivacyCheck() {
        if (!uiSettings.isClearHistoryOnExit()) {
            return;
        }

        try {
            MainThread.postDelayed(() -> updatePrivacyState(), 300L);
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /**
     * The first press shows a toast and records the time; a second press within 2000 ms finishes
     * the task. For example, a press at 10000 then one at 11500 gives 1500 < 2000, so the task
     * finishes. A press at 12500 instead gives 2500, so it shows the toast again and resets the
     * time. Every call schedules the privacy check, the first press included.
     */
    public final void handleBackExit() {
        schedulePrivacyCheck();

        long now = System.currentTimeMillis();
        if (now - lastBackPressTime >= 2000L) {
            ToastUtils.showToast(applicationContext, R.string.io, Toast.LENGTH_SHORT);
            lastBackPressTime = now;
        } else {
            finishAndRemoveTask();
        }
    }

    /**
     * Finishes the task and, unless PageNavigator reports keep-alive, ends the process 300 ms
     * later with System.exit(0).
     */
    public final void exitApplication() {
        schedulePrivacyCheck();
        finishAndRemoveTask();
        if (!PageNavigator.isKeepAlive()) {
            MainThread.postDelayed(() -> System.exit(0), 300L);
        }
    }

    public void onDestroyHook() {
    }

    public void scheduleSplashDismiss() {
        MainThread.postDelayed(() -> onStartupDelayElapsed(), 3000L);
    }

    /**
     * Enabling sets FLAG_FULLSCREEN and the immersive flags on both the layout params and the
     * decor view. Disabling clears them and restores savedSystemUiVisibility rather than zero.
     */
    public void setImmersiveMode(boolean enabled) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (enabled) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.systemUiVisibility |= IMMERSIVE_UI_FLAGS;
            window.getDecorView().setSystemUiVisibility(IMMERSIVE_UI_FLAGS);
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.systemUiVisibility &= ~IMMERSIVE_UI_FLAGS;
            window.getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
        }
        window.setAttributes(layoutParams);
    }

    public void hideFindBar() {
        // Called from onDestroy without a null check, so it relies on findBar having been set in
        // onCreate.
        findBar.hide();
    }

    public void hideOverlay() {
        if (videoSniffPopup != null) {
            // detach is skipped when the popup was never created.
            videoSniffPopup.detach();
        }
    }

    public void removeKeyboardListener() {
        compositorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
    }

    public final void releaseCompositor() {
        if (compositorView != null) {
            compositorView.detachFullscreen();
            compositorView = null;
        }
    }

    /**
     * Releases the shared NewTabPage resources and the home panel built in
     * initFullscreenController.
     */
    public final void stopFullscreenSession() {
        NewTabPage.releaseResources();
        homePanel.release();
    }

    /**
     * Unregisters the toolbar controller's tab observer and clears the delegates the toolbar and
     * bottom bar hold, so those views stop calling back into this activity.
     */
    public final void releaseControllers() {
        if (toolbarController != null) {
            toolbarController.unregisterTabObserver();
            toolbarController = null;
        }
        if (toolbar != null) {
            toolbar.setDelegate(null);
        }
        if (bottomBar != null) {
            bottomBar.setBrowserDelegate(null);
        }
    }

    /**
     * Mode 0 lets the user rotate, 1 locks landscape and 2 locks portrait; any other value leaves
     * the current request unchanged.
     */
    public final void setOrientationMode(int mode) {
        switch (mode) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for an update flow. Each status is reported as the "update_browser" property in
     * the form status + "_" + channel; a status of 561, for example, becomes "561_" followed by
     * the channel string.
     */
    public class UpdateListener {

        public void onUpdateProgress(int progress) {
        }

        /**
         * After reporting, the activity finishes regardless of the status value.
         */
        public void onUpdateFinish(int status) {
            String param = status + "_" + ChannelUtils.getChannel(applicationContext);
            ReferrerTracker.reportProperty("update_browser", param);
            finish();
        }

        /**
         * Status 291 schedules retryUpdate 1000 ms later while updateRetryCount is below 3. Status
         * 561, status 291 once the limit is reached, and every other status post exitApplication
         * to the main thread.
         */
        public void onUpdateEvent(int status) {
            String param = status + "_" + ChannelUtils.getChannel(applicationContext);
            ReferrerTracker.reportProperty("update_browser", param);
            Runnable action;
            switch (status) {
                case 561:
                    action = () -> exitApplication();
                    break;
                case 291:
                    if (updateRetryCount < 3) {
                        action = () -> retryUpdate();
                        MainThread.postDelayed(action, 1000L);
                        return;
                    } else {
                        action = () -> exitApplication();
                        break;
                    }
                default:
                    action = () -> exitApplication();
                    break;
            }
            MainThread.post(action);
        }

        private void retryUpdate() {
        }
    }
}
