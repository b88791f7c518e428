/*
 * Drives the browser's launcher activity through Robolectric much as a user would. restart resets
 * the shared singletons before each test, and start builds the screen with launch. Each test then
 * clicks views, types into the URL bar or sends intents, and checks the tab, the WebView shadow,
 * the settings or the stored files. The static helpers launch, tapMenuCell, layOut, findWebView
 * and typeInUrlBar are public so other test classes can run them against their own activity. Most
 * steps end by idling the main looper, because the screen posts work there; without the idle, a
 * check would run before that work.
 */
package com.vs.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.service.ServiceLocator;
import app.tab.core.Tab;
import app.ui.settings.UiSettings;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen, started from the manifest's launch intent as on a phone. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Set only by start; it stays null in a test that never calls start, which is why stop checks
     * it before touching activity.
     */
    ActivityController<BrowserActivity> controller;
    BrowserActivity activity;

    /** A fresh process: the stores from their files, then the launcher activity. */
    public static ActivityController<BrowserActivity> launch(Intent extra) {
        // With no intent given, the package manager's launch intent for this app is used, so the
        // screen starts as the launcher icon would start it; a passed intent is used instead.
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class,
                extra != null ? extra : RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // setup runs create, start, postCreate, resume and visible in order; the idle after it
        // lets work posted during those steps finish before the caller looks at the screen.
        c.setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /**
     * The settings are looked up on every call instead of kept in a field, so a test that restarts
     * midway reads whatever instance the locator holds after the restart.
     */
    static UiSettings settings() {
        return ServiceLocator.getInstance().getUiSettings();
    }

    /**
     * Runs before each test and is also called by hand midway to imitate a new process: the core
     * singleton is dropped and the notifier replaced so these two statics from an earlier launch
     * are not reused, then AppStart.restart brings the application up again.
     */
    @Before
    public void restart() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
    }

    @After
    public void stop() {
        // A test may already have destroyed the activity itself, so the controller is only driven
        // to destroy when the activity is still alive.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // A night UI mode set at start stays with AppCompat for the tests after.
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(
                androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Always launches with the default launch intent; tests that need another intent send it
     * afterwards with controller.newIntent.
     */
    void start() {
        controller = launch(null);
        activity = controller.get();
    }

    /**
     * The selection changes when incognito or another tab is chosen, so tests call this again
     * instead of keeping an earlier result.
     */
    Tab tab() {
        return activity.tabManager.getCurrentTab();
    }

    /**
     * Depth-first search that returns the first WebView met in child order, or null if the subtree
     * holds none; tests pass a tab's view, whose WebView may sit below it.
     */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the menu with the bottom bar's button, turns to the page that holds the cell, lays it out and taps it. */
    public static void tapMenuCell(BrowserActivity activity, int id) {
        activity.bottomBar.currentBottombar.findViewById(R.id.o5).performClick();
        // Cells are matched by a tag equal to the boxed resource id, compared with equals, not by
        // their view id.
        View cell = findTagged(activity.navigationDrawer.leftPanel, id);
        if (cell == null) {
            activity.navigationDrawer.leftPanel.findViewById(R.id.pu).performClick();
            ShadowLooper.idleMainLooper();
            cell = findTagged(activity.navigationDrawer.rightPanel, id);
        }
        // If the tag is on neither panel, cell is still null here and the click throws, which
        // fails the calling test.
        cell.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View findTagged(View panel, int id) {
        // The panel's window gets a layout pass before the search so the tree reflects a laid-out
        // screen.
        layOut(panel);
        return panel.findViewWithTag(id);
    }

    /** A layout pass of the screen that holds the view, as the next frame would run it. */
    public static void layOut(View view) {
        // Idling first lets pending posts add or change views before measuring; the root, not the
        // given view, is measured and laid out at an exact 1080 by 1920 pixels, so every sibling
        // gets a size too.
        ShadowLooper.idleMainLooper();
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Calling layout directly does not notify global layout listeners, so they are dispatched
        // by hand, and the last idle runs whatever they post.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
    }

    void typeInUrlBar(String text) {
        typeInUrlBar(activity, text);
    }

    /** Taps the toolbar's URL bar, types the text and presses Go. */
    public static void typeInUrlBar(BrowserActivity activity, String text) {
        // The find bar must be showing after the tap; this is checked before typing, so a tap that
        // fails breaks here rather than at the edit text. The Go action then submits the text, and
        // the idle lets the resulting work run.
        activity.toolbar.titleView.performClick();
        assertTrue(activity.findBar.isShowing());
        activity.findBar.inputView.searchEditText.setText(text);
        activity.findBar.inputView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsToolbarBottomBarOfTheModeAndHomePage() {
        // Bottom bar mode 4 is saved before start so the screen is built with it; the test then
        // expects urlBottombar2 to exist and be shown, along with the toolbar and home panel, and
        // the current tab to be a native page.
        settings().setBottombarMode(4);
        start();
        assertTrue(activity.toolbar.isShown());
        assertNotNull(activity.bottomBar.urlBottombar2);
        assertTrue(activity.bottomBar.urlBottombar2.isShown());
        assertTrue(activity.homePanel.getView().isShown());
        assertTrue(tab().isNativePage());
    }

    @Test
    public void typedUrlLoadsInCurrentTabAndToolbarShowsIt() {
        start();
        Tab home = tab();
        // A bare host and path stays in the same tab object, and the WebView receives it with the
        // http scheme added in front.
        typeInUrlBar("example.com/page");
        assertFalse(activity.findBar.isShowing());
        assertEquals(home, tab());
        WebView web = findWebView(tab().getView());
        assertEquals("http://example.com/page", shadowOf(web).getLastLoadedUrl());
        // The toolbar text is checked only after the shadow runs its successful-load client
        // callbacks and the looper is idled.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.toolbar.titleView.getText().toString().contains("example.com/page"));
    }

    @Test
    public void wordsSearchWithChosenEngineAndAreKeptInHistory() {
        start();
        typeInUrlBar("hello world");
        // The expected address is built from the same engine list and chosen engine the app uses,
        // so the test holds whichever engine is the default.
        String expected = ServiceLocator.getInstance().getSearchEngines()
                .buildSearchUrl(settings().getSearch(), "hello world");
        assertEquals(expected, shadowOf(findWebView(tab().getView())).getLastLoadedUrl());
        // Opening the input with empty text lists history suggestions, and the first entry must be
        // the words just searched.
        activity.showSearchInput("");
        assertEquals("hello world", activity.findBar.inputView.suggestionAdapter.getData().get(0).getText());
    }

    @Test
    public void longPressOnAHistoryRowOpensItsMenuWithoutSearching() {
        start();
        typeInUrlBar("hello world");
        activity.showSearchInput("");
        layOut(activity.findBar.inputView.suggestionList);
        View row = activity.findBar.inputView.suggestionList.getChildAt(0);
        int[] at = new int[2];
        // The touches go to the root at the row's centre in window coordinates, so they pass
        // through normal dispatch as a finger's would.
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper one second while the pointer stays down passes the long-press
        // timeout, so the long press fires before the up; the find bar must stay open and the
        // row's popup must show, which means no search ran.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findBar.isShowing());
        assertTrue(activity.findBar.inputView.itemMenu.listPopupWindow.isShowing());
    }

    @Test
    public void barButtonsReachTheTab() {
        start();
        typeInUrlBar("example.com");
        WebView web = findWebView(tab().getView());
        // Without this, the shadow reports no back history; with it, one click on o2 must produce
        // exactly one goBack, and the toolbar's reload button one reload.
        shadowOf(web).setCanGoBack(true);
        activity.bottomBar.currentBottombar.findViewById(R.id.o2).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.toolbar.reloadButton.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void backThenForwardOnTheBarsReachThePage() {
        start();
        typeInUrlBar("example.com/one");
        typeInUrlBar("example.com/two");
        // After two typed addresses, back must show a WebView whose last load is the first
        // address, and forward must bring back this very object, not just the same address.
        WebView two = findWebView(tab().getView());
        View back = activity.bottomBar.currentBottombar.findViewById(R.id.o2);
        View forward = activity.bottomBar.currentBottombar.findViewById(R.id.o3);
        back.performClick();
        assertEquals("http://example.com/one", shadowOf(findWebView(tab().getView())).getLastLoadedUrl());
        forward.performClick();
        assertEquals(two, findWebView(tab().getView()));
        // Entries pushed into the second WebView's shadow history give it pages of its own, so
        // back and forward now move inside it: back makes the two path current, and forward the
        // three path.
        shadowOf(two).pushEntryToHistory("http://example.com/two");
        shadowOf(two).pushEntryToHistory("http://example.com/three");
        back.performClick();
        assertEquals("http://example.com/two", two.copyBackForwardList().getCurrentItem().getUrl());
        forward.performClick();
        assertEquals("http://example.com/three", two.copyBackForwardList().getCurrentItem().getUrl());
    }

    /** One finger drag across the screen's window, a frame after each move. */
    static void drag(View root, float... xs) {
        // Each x becomes one event at y 400, all sharing down time t: the first is a down, the
        // last an up, and those between are moves, 16 ms apart on the event clock. The looper is
        // idled after each event. A single value sends only a down, and no values send nothing.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, xs[i], 400, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    // On a screen this wide, the right edge zone (51 px) is wider than the 48 px panel.
    @Config(qualifiers = "w411dp-h891dp")
    public void swipeFromTheLeftEdgeGoesBackOnce() {
        start();
        typeInUrlBar("example.com/one");
        WebView web = findWebView(tab().getView());
        shadowOf(web).pushEntryToHistory("http://example.com/one");
        shadowOf(web).pushEntryToHistory("http://example.com/two");
        shadowOf(web).pushEntryToHistory("http://example.com/three");
        // The decor view receives the touches so the whole window sees them; laying it out first
        // gives the views real bounds to hit-test.
        View root = activity.getWindow().getDecorView();
        layOut(root);
        // The finger starts 5 px from the left edge and travels 80 px right before lifting; one
        // back step in the three-entry history must make two current, with no reload.
        drag(root, 5, 15, 45, 85, 85);
        assertEquals("http://example.com/two", web.copyBackForwardList().getCurrentItem().getUrl());
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // A swipe from the right edge taken back to the edge goes nowhere.
        drag(root, 362, 352, 357, 410, 410);
        // This path starts at 362, moves to 352, back to 357, and lifts at 410 at the right edge,
        // so the current entry must still be two.
        assertEquals("http://example.com/two", web.copyBackForwardList().getCurrentItem().getUrl());
    }

    @Test
    public void viewIntentOpensUrlInTab() {
        start();
        int before = activity.tabManager.getTabCount();
        // A VIEW intent delivered to the running screen must add exactly one tab, which becomes
        // current and loads the address unchanged, as it already has a scheme.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a")));
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, activity.tabManager.getTabCount());
        assertEquals("https://example.org/a", shadowOf(findWebView(tab().getView())).getLastLoadedUrl());
    }

    @Test
    public void menuTogglesNightModeThatSurvivesARestartAndFullscreen() {
        start();
        // The setting is read before the toggle, so the test holds whichever night value the store
        // starts with.
        boolean night = settings().isNightMode();
        activity.bottomBar.currentBottombar.findViewById(R.id.o5).performClick();
        assertTrue(activity.navigationDrawer.isLeftDrawerOpen());
        tapMenuCell(activity, R.id.q5);
        assertEquals(!night, settings().isNightMode());
        assertFalse(activity.navigationDrawer.isLeftDrawerOpen());
        tapMenuCell(activity, R.id.q3);
        assertTrue(settings().isFullscreen());
        // The window's own flag is checked as well as the setting, so the fullscreen choice must
        // reach the live window.
        assertTrue((activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Destroying the screen and calling restart by hand imitates a new process, so the flipped
        // night value must come back from storage.
        controller.pause().stop().destroy();
        restart();
        start();
        assertEquals(!night, settings().isNightMode());
    }

    @Test
    public void pageMenuCellsReachThePageAndTheirScreens() {
        start();
        typeInUrlBar("example.com/menu");
        WebView web = findWebView(tab().getView());
        // All cells are tapped through the menu in turn on the same loaded page, each checked
        // right after its tap: reload count, clipboard text, share text, desktop flag, the font
        // screen's class, then incognito selection.
        tapMenuCell(activity, R.id.q_);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        tapMenuCell(activity, R.id.q7);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/menu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tapMenuCell(activity, R.id.pq);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, so the page address sits in the intent wrapped under
        // EXTRA_INTENT, not on the started intent itself.
        assertEquals("http://example.com/menu", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT));
        boolean desktop = BrowserCore.getInstance().getWebSettings().isDesktopMode();
        tapMenuCell(activity, R.id.qf);
        assertEquals(!desktop, BrowserCore.getInstance().getWebSettings().isDesktopMode());
        tapMenuCell(activity, R.id.qe);
        assertEquals("com.vs.browser.settings.font.FontSettingActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapMenuCell(activity, R.id.qa);
        assertTrue(activity.tabManager.isIncognitoSelected());
    }

    @Test
    public void the129thTabShowsTheTooManyWindowsSnackbar() {
        start();
        // Tabs are opened in the background until there are 128, so one more from the switcher's
        // add button must leave the count at 128 and show the too-many-windows text in the
        // snackbar.
        while (activity.tabManager.getTabCount() < 128) {
            activity.openInBackground("https://example.com/");
        }
        activity.bottomBar.currentBottombar.findViewById(R.id.o6).performClick();
        activity.tabSwitcher.multiWindow.addButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(128, activity.tabManager.getTabCount());
        assertEquals(activity.getString(R.string.too_many_windows_dialog_message), ((android.widget.TextView)
                activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void longPressOnTheTabsButtonAt128TabsShowsTheTooManyWindowsSnackbar() {
        start();
        while (activity.tabManager.getTabCount() < 128) {
            activity.openInBackground("https://example.com/");
        }
        View tabs = activity.bottomBar.currentBottombar.findViewById(R.id.o6);
        // o6 is laid out first so the long press hits a sized view; performLongClick returning
        // true means a listener handled it, and the count must again stay at 128 with the same
        // snackbar text.
        layOut(tabs);
        assertTrue(tabs.performLongClick());
        ShadowLooper.idleMainLooper();
        assertEquals(128, activity.tabManager.getTabCount());
        assertEquals(activity.getString(R.string.too_many_windows_dialog_message), ((android.widget.TextView)
                activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void backClosesWhatIsOpenThenGoesBackInTab() {
        start();
        typeInUrlBar("example.com");
        WebView web = findWebView(tab().getView());
        shadowOf(web).setCanGoBack(true);
        // Back presses are used up in order: the first closes the drawer without touching the
        // page, the second hides the find bar, and only the third reaches the WebView's goBack.
        activity.openMenu();
        activity.onBackPressed();
        assertFalse(activity.navigationDrawer.isLeftDrawerOpen());
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        activity.showSearchInput("x");
        activity.onBackPressed();
        assertFalse(activity.findBar.isShowing());
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    /** Opens the tab switcher with the bottom bar's tabs button and lays it out. */
    com.vs.browser.ui.multiwindow.MultiWindow openSwitcher() {
        // Each call clicks o6 again, and findTagged with tag 0 is used only for its layout pass;
        // its result is ignored. Callers therefore reopen the switcher before each action on it.
        activity.bottomBar.currentBottombar.findViewById(R.id.o6).performClick();
        findTagged(activity.tabSwitcher.container, 0);
        return activity.tabSwitcher.multiWindow;
    }

    @Test
    public void incognitoTabStaysOutOfTheNormalModelAndClearFiles() throws Exception {
        start();
        // q3 and then pr are clicked in the switcher; the page typed next must belong to the
        // incognito model only, and the switcher must list two entries.
        openSwitcher().findViewById(R.id.q3).performClick();
        openSwitcher().findViewById(R.id.pr).performClick();
        ShadowLooper.idleMainLooper();
        typeInUrlBar("example.com/secret");
        Tab secret = tab();
        assertTrue(activity.tabManager.getTabModel(true).containsTab(secret));
        assertFalse(activity.tabManager.getTabModel(false).containsTab(secret));
        assertEquals(2, openSwitcher().adapter.getData().size());
        // After destroy, the incognito tab's file, named cryptonito plus its id, must exist in the
        // private tabs directory, yet no file there may contain the address. The files are read as
        // ISO-8859-1 so any byte decodes to one character.
        java.io.File dir = activity.getDir("tabs", 0);
        controller.pause().stop().destroy();
        assertTrue(new java.io.File(dir, "cryptonito" + secret.getId()).exists());
        for (java.io.File file : dir.listFiles()) {
            String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1");
            assertFalse(file.getName(), text.contains("example.com/secret"));
        }
        // After the imitated new process, no normal tab may carry the secret address.
        restart();
        start();
        com.vs.browser.core.impl.tabmodel.TabModel normal = activity.tabManager.getTabModel(false);
        for (int i = 0; i < normal.getCount(); i++) {
            assertFalse(normal.getTab(i).getUrl().contains("secret"));
        }
    }

    @Test
    public void incognitoTabsComeBackWithTheirPagesWhenTheScreenIsRebuilt() {
        start();
        openSwitcher().findViewById(R.id.q3).performClick();
        typeInUrlBar("example.com/one");
        openSwitcher().findViewById(R.id.pr).performClick();
        typeInUrlBar("example.com/two");
        // Only the activity is destroyed, without restart, so the singletons survive. The rebuilt
        // screen must restore both incognito tabs, the first with its stored address and the
        // current one reloaded into its WebView.
        controller.pause().stop().destroy();
        start();
        com.vs.browser.core.impl.tabmodel.TabModel secret = activity.tabManager.getTabModel(true);
        assertEquals(2, secret.getCount());
        assertEquals("http://example.com/one", secret.getTab(0).getUrl());
        assertEquals("http://example.com/two", shadowOf(findWebView(tab().getView())).getLastLoadedUrl());
    }

    @Test
    public void afterANewProcessTheIncognitoSettingFollowsTheNormalTabsShown() {
        start();
        openSwitcher().findViewById(R.id.q3).performClick();
        typeInUrlBar("example.com/secret");
        controller.pause().stop().destroy();
        restart();
        start();
        // After a new process, the selection returns to normal tabs and the web settings leave
        // incognito, so typed words are recorded in history again and show as the first
        // suggestion.
        assertFalse(activity.tabManager.isIncognitoSelected());
        assertFalse(BrowserCore.getInstance().getWebSettings().isIncognitoMode());
        typeInUrlBar("kept words");
        activity.showSearchInput("");
        assertEquals("kept words", activity.findBar.inputView.suggestionAdapter.getData().get(0).getText());
    }

    @Test
    public void allowStartsTheDownloadThatAskedForStorage() {
        start();
        typeInUrlBar("example.com/files");
        // Starting a download through the WebView's listener makes the activity request a storage
        // permission, which the test reads back from the shadow.
        shadowOf(findWebView(tab().getView())).getDownloadListener().onDownloadStart(
                "http://127.0.0.1:8080/files/report.pdf", "UA", null, "application/pdf", 2048);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The permission is granted in the shadow application before the result callback, so a
        // check made during the callback also passes; clicking download in the dialog must then
        // queue exactly one unfinished task for that address.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        java.util.List<com.calnevia.tools.downloader.db.DownloadInfo> tasks =
                app.download.DownloadManager.getInstance().getUnfinishedTasks();
        assertEquals(1, tasks.size());
        assertEquals("http://127.0.0.1:8080/files/report.pdf", tasks.get(0).getUrl());
    }

    @Test
    public void firstBackAtRootAsksForASecond() {
        start();
        // At the root with nothing open, the first back must show R.string.io as a toast and leave
        // the activity running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.io), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
