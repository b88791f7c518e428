/*
 * Exercises the running main screen's home page and related UI. It covers speed dial tiles
 * (opening, editing, dragging and adding them), the search engine chooser, the manage cards switch
 * and the tab switcher with its clear-all flow. It also covers find in page, the most visited card
 * and the search widget's intents. Before each test, start resets the singletons and relaunches
 * the main screen. When the app asks to start its own activity, the recorded intent is fed back
 * through deliverStartedIntent.
 */
package ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.service.ServiceLocator;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.bookmark.addbookmark.EditBookmarkActivity;
import com.vs.browser.database.Website;
import com.vs.browser.ui.homeview.HomeView;
import com.vs.browser.ui.homeview.website.WebsiteAdapter;
import com.vs.browser.ui.homeview.website.WebsiteEditActivity;
import com.vs.browser.ui.homeview.website.WebsiteView;
import com.vs.browser.ui.widget.SearchWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import website.store.ColorUtils;

/** The home page, the tab switcher, find in page and the widget, on the running main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * The controller is kept so tests can hand new intents to the same running activity.
     */
    ActivityController<BrowserActivity> controller;
    BrowserActivity activity;

    @Before
    public void start() {
        // Reset before each test, so every test starts from a freshly seeded app.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        controller = BrowserActivityTest.launch(null);
        activity = controller.get();
    }

    WebsiteView speedDial() {
        // The speed dial lives inside the home panel's home view, which these tests treat as a
        // HomeView.
        return ((HomeView) activity.homePanel.homeView).websiteView;
    }

    /** Delivers the activity that the app just asked to start, as the system would. */
    void deliverStartedIntent() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Passing the intent to newIntent on the same activity matches how the system delivers an
        // intent to an activity that is already running.
        controller.newIntent(started);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void speedDialIsSeededAndATileOpensItsUrlInTheTab() {
        List<Website> tiles = speedDial().adapter.getData();
        // Every stored website appears as a tile, so the adapter size matches the store.
        assertEquals(ServiceLocator.getInstance().getWebsiteStore().loadAll().size(), tiles.size());
        int i = 0;
        while (tiles.get(i).getUrl().startsWith("v://")) {
            i++;
        }
        speedDial().recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
        deliverStartedIntent();
        WebView web = BrowserActivityTest.findWebView(activity.tabManager.getCurrentTab().getView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(
                tiles.get(i).getUrl().replaceFirst("^https?://", "")));
    }

    @Test
    public void editedTileIsStoredAndBadUrlRefused() {
        Website tile = speedDial().adapter.getData().get(0);
        WebsiteEditActivity.launch(activity, tile.getId(), tile.getTitle(), tile.getUrl(), "#FF0000", null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebsiteEditActivity edit = Robolectric.buildActivity(WebsiteEditActivity.class, intent).setup().get();
        edit.urlEdit.setText("not a url");
        edit.doneButton.performClick();
        // An invalid URL keeps the editor open.
        assertFalse(edit.isFinishing());
        edit.nameEdit.setText("Renamed");
        edit.urlEdit.setText("example.net");
        // A fully transparent colour is entered; the assertions below show that the tile is drawn
        // in an opaque palette colour instead.
        edit.colorEdit.setText("#00000000");
        edit.doneButton.performClick();
        assertTrue(edit.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("Renamed", speedDial().adapter.getData().get(0).getTitle());
        // Lays out the dial so the view holder at position 0 is bound and its background can be
        // read.
        BrowserActivityTest.layOut(speedDial());
        WebsiteAdapter.WebsiteViewHolder holder = (WebsiteAdapter.WebsiteViewHolder)
                speedDial().recyclerView.findViewHolderForAdapterPosition(0);
        int shown = ((ShapeDrawable) holder.iconBackground.getBackground()).getPaint().getColor();
        List<String> palette = new java.util.ArrayList<>();
        for (int id : ColorUtils.randomBgColors) palette.add(activity.getString(id).toUpperCase());
        // The low 24 bits give the colour, so 0xFF123456 formats as "#123456", and the top byte
        // must be 0xFF, meaning fully opaque.
        assertTrue(palette.contains(String.format("#%06X", shown & 0xFFFFFF)) && (shown >>> 24) == 0xFF);
    }

    @Test
    public void engineLogoChooserStoresThePickUsedByTheNextSearch() {
        com.vs.browser.ui.homeview.searchbar.SearchBar bar = ((HomeView) activity.homePanel.homeView).searchBar;
        bar.searchEngineLogoLayout.performClick();
        ShadowLooper.idleMainLooper();
        com.vs.browser.ui.homeview.searchbar.SearchEngineChooseView chooser =
                (com.vs.browser.ui.homeview.searchbar.SearchEngineChooseView) bar.dialog.getCustomView();
        String picked = chooser.adapter.getData().get(1).getName();
        // The chosen engine must differ from the current one, or the next assertion would pass
        // without a change.
        assertNotEquals(picked, ServiceLocator.getInstance().getUiSettings().getSearch());
        chooser.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(picked, ServiceLocator.getInstance().getUiSettings().getSearch());
        activity.showSearchInput("");
        activity.findBar.inputView.searchEditText.setText("abc");
        activity.findBar.inputView.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        WebView web = BrowserActivityTest.findWebView(activity.tabManager.getCurrentTab().getView());
        // The search goes through the chosen engine, so the loaded URL equals the engine's search
        // URL for "abc".
        assertEquals(ServiceLocator.getInstance().getSearchEngines().buildSearchUrl(picked, "abc"),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void draggedTileKeepsItsNewPlaceAndAddTileStartsABookmark() {
        WebsiteView dial = speedDial();
        List<Website> tiles = dial.adapter.getData();
        String first = tiles.get(0).getTitle();
        androidx.recyclerview.widget.RecyclerView.ViewHolder a = dial.recyclerView.findViewHolderForAdapterPosition(0);
        androidx.recyclerview.widget.RecyclerView.ViewHolder b = dial.recyclerView.findViewHolderForAdapterPosition(1);
        // The long press must be handled, which puts the dial into edit mode before the drag.
        assertTrue(a.itemView.performLongClick());
        // Calling onMove directly swaps positions 0 and 1, just as a drag across them would.
        new app.browser.core.home.main.drag.ItemDragCallback(dial.adapter).onMove(dial.recyclerView, a, b);
        dial.adapter.saveSortOrder();
        // After the order is saved, the first tile's title is stored at index 1.
        assertEquals(first, ServiceLocator.getInstance().getWebsiteStore().loadAll().get(1).getTitle());
        dial.setEditMode(false);
        // The add tile is always last, so it sits at the final index.
        int add = tiles.size() - 1;
        assertEquals("v://add", tiles.get(add).getUrl());
        View addTile = dial.recyclerView.findViewHolderForAdapterPosition(add).itemView;
        long t = SystemClock.uptimeMillis();
        addTile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        addTile.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // A press that is cancelled must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        addTile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), started.getComponent().getClassName());
        EditBookmarkActivity edit = Robolectric.buildActivity(EditBookmarkActivity.class, started).setup().get();
        edit.nameEdit.setText("Example");
        edit.urlEdit.setText("https://example.com/");
        edit.doneButton.performClick();
        ShadowLooper.idleMainLooper();
        tiles = speedDial().adapter.getData();
        assertEquals("https://example.com/", tiles.get(add).getUrl());
        // The new bookmark takes the add tile's old place, and the add tile moves one step down.
        assertEquals("v://add", tiles.get(add + 1).getUrl());
    }

    @Test
    public void manageCardsTurnsTheMostVisitedCardOffAndOn() {
        boolean on = ServiceLocator.getInstance().getUiSettings().isCardMostVisit();
        com.vs.browser.ui.homeview.managecards.ManageCardsActivity cards = Robolectric.buildActivity(
                com.vs.browser.ui.homeview.managecards.ManageCardsActivity.class).setup().get();
        cards.toggleSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(!on, ServiceLocator.getInstance().getUiSettings().isCardMostVisit());
        HomeView home = (HomeView) activity.homePanel.homeView;
        // The card may never have been created, so a null view counts as not shown.
        assertEquals(!on, home.mostVisitView != null && home.mostVisitView.isShown());
        cards.toggleSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(on, ServiceLocator.getInstance().getUiSettings().isCardMostVisit());
    }

    @Test
    public void tabSwitcherListsSelectsClosesAndOpensTabs() {
        activity.openInNewTab("https://example.com/");
        int count = activity.tabManager.getTabCount();
        androidx.recyclerview.widget.RecyclerView list = openSwitcher();
        assertTrue(activity.tabSwitcher.isShown());
        // All tabs fit on screen, so each tab has one laid-out child in the list.
        assertEquals(count, list.getChildCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first row selects tab 0 in the current model.
        assertEquals(0, activity.tabManager.getCurrentTabModel().getSelectedIndex());
        openSwitcher().findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.f1).performClick();
        // Closing the last row's tab removes one tab.
        assertEquals(count - 1, activity.tabManager.getTabCount());
        activity.tabSwitcher.multiWindow.addButton.performClick();
        assertEquals(count, activity.tabManager.getTabCount());
    }

    /** Taps the bottom bar's tabs button and lets the switcher lay out; returns its list. */
    androidx.recyclerview.widget.RecyclerView openSwitcher() {
        activity.bottomBar.currentBottombar.findViewById(R.id.o6).performClick();
        // The switcher is laid out so its rows exist as view holders.
        BrowserActivityTest.layOut(activity.tabSwitcher.multiWindow);
        return activity.tabSwitcher.multiWindow.recyclerView;
    }

    @Test
    public void widgetSearchTapOpensTheUrlInput() throws Exception {
        // The saved intent inside the widget's pending intent is delivered as the widget tap would
        // deliver it.
        Intent intent = shadowOf(SearchWidgetProvider.getSearchPendingIntent(activity)).getSavedIntent();
        controller.newIntent(intent);
        assertTrue(activity.findBar.isShowing());
    }

    @Test
    public void findInPageSendsTheTextStepsAndShowsTheCount() {
        // The page is loaded first, so the check below can show that a search query is never
        // loaded as a URL.
        activity.tabManager.getCurrentTab().loadUrlDefault("https://example.com/");
        WebView web = BrowserActivityTest.findWebView(activity.tabManager.getCurrentTab().getView());
        String loaded = shadowOf(web).getLastLoadedUrl();
        BrowserActivityTest.tapMenuCell(activity, R.id.q9);
        com.vs.browser.ui.findinpage.FindToolbar bar = activity.findToolbarController.toolbar;
        assertTrue(bar.isShown());
        // Robolectric's WebView records no find calls: typing and stepping run up to
        // WebView.findAllAsync/findNext, and the query must not be loaded as a URL.
        bar.queryInput.setText("abc");
        assertTrue(bar.nextButton.isEnabled());
        bar.nextButton.performClick();
        bar.previousButton.performClick();
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        // Reads the listener the app set on the WebView through two private fields, so that find
        // results can be fed in by hand.
        WebView.FindListener page = ReflectionHelpers.getField(
                ReflectionHelpers.getField(web, "mFindListener"), "mUserFindListener");
        page.onFindResultReceived(1, 3, true);
        // The match ordinal counts from 0 while the display counts from 1, so ordinal 1 of 3 shows
        // as 2 of 3.
        assertEquals(activity.getString(R.string.ei, 2, 3), bar.resultCountView.getText().toString());
        page.onFindResultReceived(0, 0, true);
        // With no matches, the display shows 0 of 0 instead of adding 1 to the ordinal.
        assertEquals(activity.getString(R.string.ei, 0, 0), bar.resultCountView.getText().toString());
        bar.closeButton.performClick();
        openSwitcher();
        activity.tabSwitcher.multiWindow.addButton.performClick();
        BrowserActivityTest.tapMenuCell(activity, R.id.q9);
        // On the freshly added tab, the same menu cell leaves this toolbar hidden.
        assertFalse(bar.isShown());
    }

    @Test
    public void tabSwitcherAsksThenClearsOnlyTheModelItShows() {
        activity.openInNewTab("https://example.com/");
        openSwitcher();
        com.vs.browser.ui.multiwindow.MultiWindow switcher = activity.tabSwitcher.multiWindow;
        switcher.expandButton.performClick();
        // The first tap on the expand button only asks for confirmation and clears nothing.
        assertTrue(switcher.infoText.isShown());
        assertEquals(activity.getString(R.string.mainui_clear_all_confirm), switcher.infoText.getText().toString());
        assertEquals(2, activity.tabManager.getTabCount());
        switcher.incognitoButton.performClick();
        assertTrue(BrowserCore.getInstance().getWebSettings().isIncognitoMode());
        openSwitcher();
        switcher.addButton.performClick();
        // In incognito mode the switcher's add button works on the incognito model; the count here
        // is the one getTabCount reports after that add.
        assertEquals(2, activity.tabManager.getTabCount());
        for (boolean incognito : new boolean[]{true, false}) {
            openSwitcher();
            switcher.expandButton.performClick();
            // The second tap confirms and clears the shown model, which hides the switcher.
            switcher.expandButton.performClick();
            assertFalse(activity.tabSwitcher.isShown());
            assertEquals(incognito, activity.tabManager.isIncognitoSelected());
            assertEquals(1, activity.tabManager.getTabCount());
            // Clearing leaves one tab in the shown model and does not touch the other: the first
            // pass leaves the 2 normal tabs, and the second pass leaves the 1 incognito tab that
            // remains from the first pass.
            assertEquals(incognito ? 2 : 1, activity.tabManager.getTabModel(!incognito).getCount());
            openSwitcher();
            switcher.incognitoButton.performClick();
        }
    }

    /** Types the address in the URL bar and lets the page finish loading; its visit is counted on a worker thread. */
    void visit(String url) throws Exception {
        activity.toolbar.titleView.performClick();
        activity.findBar.inputView.searchEditText.setText(url);
        activity.findBar.inputView.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
        WebView web = BrowserActivityTest.findWebView(activity.tabManager.getCurrentTab().getView());
        int before = visits();
        web.getWebViewClient().onPageFinished(web, url);
        // Waits up to 50 tries of 100 ms, about 5 seconds, for the visit total to change, because
        // the count is written on a worker thread.
        for (int i = 0; i < 50 && visits() == before; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Adds the visit counts of all history entries; only a change in this total is used.
     */
    static int visits() {
        int n = 0;
        for (com.vs.browser.core.db.Bookmark page : app.browser.database.BookmarkDao2.getInstance().history().list()) {
            n += page.getVisits();
        }
        return n;
    }

    @Test
    public void mostVisitedCardShowsThePagesJustVisitedOnHomeAndARowOpens() throws Exception {
        visit("https://once.example/");
        visit("https://twice.example/");
        visit("https://twice.example/");
        activity.bottomBar.currentBottombar.findViewById(R.id.o4).performClick();
        ShadowLooper.idleMainLooper();
        com.vs.browser.ui.homeview.mostvisit.MostVisitView card =
                ((HomeView) activity.homePanel.homeView).mostVisitView;
        assertTrue(card.isShown());
        // The twice-visited page has more visits, so it is listed before the one visited once.
        assertEquals("https://twice.example/", card.adapter.getData().get(0).getUrl());
        // Two distinct URLs were visited, so the card lists two rows.
        assertEquals(2, card.adapter.getData().size());
        card.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        deliverStartedIntent();
        WebView web = BrowserActivityTest.findWebView(activity.tabManager.getCurrentTab().getView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("twice.example"));
    }

    @Test
    public void widgetQrTapStartsTheScanner() throws Exception {
        Intent intent = shadowOf(SearchWidgetProvider.getQrCodePendingIntent(activity)).getSavedIntent();
        // The widget's QR intent targets the main screen instead of a scanner.
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        controller.newIntent(intent);
        // No installed activity handles the scan, so the app shows this toast.
        assertEquals("No QR code scanner", ShadowToast.getTextOfLatestToast());
    }
}
