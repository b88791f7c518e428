/*
 * Exercises the tab manager that BrowserCore builds for an activity, cast here to ActionPopup. It
 * covers opening, navigation, closing and selection, separate incognito models, session save and
 * restore, and history recording. Before each test the process-wide holders are cleared and
 * BrowserCore is set up on the test application. open() then builds an activity and its manager,
 * and @After destroys it. Tab views are WebViews, inspected through Robolectric shadows that
 * record loads, back and reload calls.
 */
package app.tabmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.database.BookmarkDao2;
import app.core.res.BrowserCore;
import app.settings.prefs.WebSettingsStore;
import app.tab.core.Tab;

import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.impl.tabmodel.TabModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The tab jobs through the TabManager that BrowserCore creates for an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionPopupTest {
    /**
     * Three distinct page URLs; the assertions compare URLs and load calls, not page content.
     */
    private static final String A = "http://127.0.0.1:8080/a.html";
    private static final String B = "http://127.0.0.1:8080/b.html";
    private static final String C = "http://127.0.0.1:8080/c.html";

    private ActionPopup popup;

    @Before
    public void startCore() {
        // The holders are process-wide: start them afresh on this test's application.
        BrowserCore.instance = null;
        BookmarkDao2.instance = null;
        WebSettingsStore.instance = null;
        BrowserCore.init(RuntimeEnvironment.getApplication());
        popup = open();
    }

    @After
    public void stopCore() {
        // Destroying the manager after every test keeps one test's tabs from reaching the next
        // through the BrowserCore singleton.
        BrowserCore.getInstance().destroyTabManager();
    }

    private static ActionPopup open() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BrowserCore.getInstance().createTabManager(activity, 0);
        // The cast holds only while createTabManager builds an ActionPopup.
        return (ActionPopup) BrowserCore.getInstance().getTabManager();
    }

    private static ShadowWebView page(Tab tab) {
        return shadowOf((WebView) tab.getView());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void urlOpenedInNewTabLoadsInItsPageView() {
        Tab tab = popup.createTab(A, TabModel.TabLaunchType.FROM_LINK, null, false);
        // Idling lets the posted load reach the WebView before the shadow's last loaded URL is
        // read.
        idle();
        assertEquals(tab, popup.getCurrentTab());
        assertEquals(A, page(tab).getLastLoadedUrl());
        assertEquals(A, tab.getUrl());
        assertTrue(tab.isWebPage());
    }

    @Test
    public void backForwardAndReloadReachThePage() {
        Tab tab = popup.createTab(A, TabModel.TabLaunchType.FROM_LINK, null, false);
        tab.loadUrlDefault(B);
        idle();
        assertEquals(B, page(tab).getLastLoadedUrl());

        // The page's own history goes first.
        page(tab).pushEntryToHistory(B + "#1");
        page(tab).pushEntryToHistory(B + "#2");
        tab.goBack();
        assertEquals(1, page(tab).getGoBackInvocations());

        // Then the tab steps back to the page before, and forward again.
        page(tab).setCanGoBack(false);
        tab.goBack();
        assertEquals(A, tab.getUrl());
        assertTrue(tab.canGoForward());
        tab.goForward();
        assertEquals(B, page(tab).getLastLoadedUrl());

        tab.reload();
        assertEquals(1, page(tab).getReloadInvocations());
        tab.stopLoading();
    }

    @Test
    public void closingTheSelectedTabSelectsParentElseLeftNeighbour() {
        Tab a = popup.createTab(A, TabModel.TabLaunchType.FROM_LINK, null, false);
        Tab b = popup.createTab(B, TabModel.TabLaunchType.FROM_LINK, null, false);
        // c is opened from a in the background, so it is inserted at index 1 and b, opened last,
        // stays current.
        Tab c = popup.createTab(C, TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, a, false);
        TabModel model = popup.getCurrentTabModel();
        // A background child goes right after its parent and is not selected.
        assertEquals(1, model.indexOf(c));
        assertEquals(b, popup.getCurrentTab());

        TabActions.selectTab(model, model.indexOf(b));
        // Order is a, c, b. Closing the selected b, which has no parent, picks its left neighbour
        // c. Closing c then picks its parent a.
        popup.closeTab(b);
        assertEquals(c, popup.getCurrentTab());

        popup.closeTab(c);
        assertEquals(a, popup.getCurrentTab());
        assertEquals(1, popup.getTabCount());
    }

    @Test
    public void closingTheLastTabThenOpeningTheDefaultTabShowsHome() {
        Tab a = popup.createTab(A, TabModel.TabLaunchType.FROM_LINK, null, false);
        // After the only tab closes there is no current tab; getOrCreateTab(false) must then
        // create and select a home tab that is a native page.
        popup.closeTab(a);
        assertNull(popup.getCurrentTab());

        Tab home = popup.getOrCreateTab(false);
        assertEquals(home, popup.getCurrentTab());
        assertTrue(home.isHome());
        assertTrue(home.isNativePage());
    }

    @Test
    public void incognitoTabsLiveInTheirOwnModel() {
        Tab normal = popup.createTab(A, TabModel.TabLaunchType.FROM_LINK, null, false);
        // The last argument true puts the tab in the incognito model and switches selection to
        // that model.
        Tab secret = popup.createTab(B, TabModel.TabLaunchType.FROM_LINK, null, true);
        assertTrue(popup.isIncognitoSelected());
        assertEquals(1, popup.getTabModel(true).getCount());
        assertEquals(1, popup.getTabModel(false).getCount());
        assertEquals(secret, popup.getCurrentTab());

        // Closing the last incognito tab returns to the normal model's tab.
        popup.closeTab(secret);
        assertFalse(popup.isIncognitoSelected());
        assertEquals(normal, popup.getCurrentTab());
    }

    @Test
    public void tabsSavedAtPauseComeBackAtTheNextStart() {
        popup.createTab(A, TabModel.TabLaunchType.FROM_LINK, null, false);
        Tab b = popup.createTab(B, TabModel.TabLaunchType.FROM_LINK, null, false);
        b.loadUrlDefault(C);
        Tab a = popup.getTabModel(false).getTab(0);
        // Selecting index 0 makes a the tab whose id should be current after the restore.
        TabActions.selectTab(popup.getTabModel(false), 0);

        popup.saveSession();   // restore not enabled yet: nothing is written
        assertFalse(popup.getSessionFile().exists());
        // Only with restore enabled does saveSession write the file; destroying the manager then
        // leaves that file as the only source for the next one.
        popup.setRestoreEnabled(true);
        popup.saveSession();
        BrowserCore.getInstance().destroyTabManager();

        ActionPopup next = open();
        // prepareTabs restores the saved session: tab 1 returns at C, its latest URL, with B below
        // it on its stack.
        next.prepareTabs();
        idle();
        TabModel model = next.getTabModel(false);
        assertEquals(2, model.getCount());
        assertEquals(A, model.getTab(0).getUrl());
        assertEquals(C, model.getTab(1).getUrl());
        assertEquals(a.getId(), next.getCurrentTab().getId());
        // The restored tab keeps its page stack: back leads to the page before.
        Tab restored = model.getTab(1);
        restored.goBack();
        assertEquals(B, restored.getUrl());
        // The restored manager is a new object, so the tabs came back from the saved session
        // rather than a kept instance.
        assertNotEquals(popup, next);
    }

    @Test
    public void finishedPageIsRecordedInHistoryExceptInIncognito() throws Exception {
        WebSettingsStore settings = (WebSettingsStore) BrowserCore.getInstance().getWebSettings();
        Tab tab = popup.createTab(A, TabModel.TabLaunchType.FROM_LINK, null, false);
        WebView view = (WebView) tab.getView();

        // Incognito mode is on only while A finishes, so A must not be recorded; B finishes after
        // it is turned off.
        settings.setIncognitoMode(true);
        shadowOf(view).getWebViewClient().onPageFinished(view, A);
        settings.setIncognitoMode(false);
        tab.loadUrlDefault(B);
        // The view is read again after loading B because the tab may then hold a different
        // WebView.
        WebView second = (WebView) tab.getView();
        shadowOf(second).getWebViewClient().onPageFinished(second, B);

        Bookmark visit = null;
        // The loop allows for the history row being written later, polling the DAO up to 100
        // times, 20 ms apart, before the assertion fails.
        for (int i = 0; i < 100 && visit == null; i++) {
            for (Bookmark row : BookmarkDao2.getInstance().getAllBookmarks()) {
                if (B.equals(row.getUrl())) visit = row;
            }
            if (visit == null) Thread.sleep(20);
        }
        assertNotNull(visit);
        // No stored row may carry A's URL, since A finished during incognito mode.
        for (Bookmark row : BookmarkDao2.getInstance().getAllBookmarks()) {
            assertNotEquals(A, row.getUrl());
        }
    }
}
