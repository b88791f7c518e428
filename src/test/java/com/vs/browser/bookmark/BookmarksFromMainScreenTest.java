/*
 * Checks the main menu's bookmark, history and add-to-home cells end to end. Each test resets the
 * singletons, starts the launcher activity itself and opens a page with a VIEW intent. The first
 * test waits for the page to reach history, saves it through the menu's sheet, opens it from the
 * bookmark list, and feeds the intent that list starts back into the main screen. The second pins
 * a shortcut and reads it from the ShortcutManager. Menu cells are reached through
 * BrowserActivityTest.tapMenuCell.
 */
package com.vs.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.fragment.BookmarkFragment;
import app.browser.database.BookmarkDao2;
import com.vs.browser.core.db.BookmarkDao;
import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.BrowserApplication;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The main menu's bookmark items, from the launcher activity with a page open. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksFromMainScreenTest {

    @Test
    public void menuAddsTheOpenPageAndItsBookmarkOpensInTheTab() throws Exception {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        BrowserApplication app = AppStart.restart();
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ShadowLooper.idleMainLooper();
        BrowserActivity main = c.get();
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a")));
        ShadowLooper.idleMainLooper();
        WebView page = findWebView(main.tabManager.getCurrentTab().getView());
        // The page client is told the load finished. The loop then polls up to 50 times at 100 ms,
        // about five seconds, because the history row can appear after this call returns.
        page.getWebViewClient().onPageFinished(page, "https://example.org/a");
        for (int i = 0; i < 50 && BookmarkDao2.getInstance().history().where(BookmarkDao.Properties.Url.eq("https://example.org/a")).count() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, BookmarkDao2.getInstance().history().where(BookmarkDao.Properties.Url.eq("https://example.org/a")).count());

        BrowserActivityTest.tapMenuCell(main, R.id.q6);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bookmark_addto_bookmark_layout).performClick();
        assertTrue(BookmarkDao2.getInstance().containsUrl("https://example.org/a"));

        BrowserActivityTest.tapMenuCell(main, R.id.ps);
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(BookmarkHistoryActivity.class.getName(), screen.getComponent().getClassName());
        // The intent the bookmark cell started is built into a live BookmarkHistoryActivity, and
        // its list gets unspecified measure specs and a fixed 480 by 800 layout so a holder exists
        // at position 0.
        BookmarkHistoryActivity bookmarks = Robolectric.buildActivity(BookmarkHistoryActivity.class, screen).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ((BookmarkFragment) bookmarks.getSupportFragmentManager().getFragments().get(0)).recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Clicking the first bookmark starts an intent, which is read from this screen's shadow
        // later and handed to the main activity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        BrowserActivityTest.tapMenuCell(main, R.id.q0);
        BookmarkHistoryActivity history = Robolectric.buildActivity(BookmarkHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The history cell opens the same screen with its pager on page 1 rather than 0.
        assertEquals(1, history.viewPager.getCurrentItem());

        // A second page is opened and the tab count taken after it, so opening the bookmark must
        // reuse the current tab, not add one.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/b")));
        ShadowLooper.idleMainLooper();
        int tabs = main.tabManager.getTabCount();
        c.newIntent(shadowOf(bookmarks).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        WebView web = findWebView(main.tabManager.getCurrentTab().getView());
        assertEquals(tabs, main.tabManager.getTabCount());
        assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void menuAddToHomePinsAShortcutToThePage() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        // launch does the setup and looper idle that the first test writes out by hand.
        ActivityController<BrowserActivity> c = BrowserActivityTest.launch(null);
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a")));
        ShadowLooper.idleMainLooper();
        BrowserActivityTest.tapMenuCell(c.get(), R.id.qg);
        // Exactly one pinned shortcut must exist, with the page as its data and this app's package
        // set on its intent.
        List<ShortcutInfo> pinned = c.get().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("https://example.org/a", pinned.get(0).getIntent().getDataString());
        assertEquals(c.get().getPackageName(), pinned.get(0).getIntent().getPackage());
    }

    /**
     * Same depth-first search as BrowserActivityTest.findWebView: the first WebView in child
     * order, or null.
     */
    static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
