/*
 * Robolectric tests that drive the bookmarks and history screen through its real views and check
 * both what the rows show and what BookmarkDao2 holds afterwards. Before each test, start()
 * restarts the application, binds the dao to it and seeds one folder holding a link, plus two
 * top-level links, so every expected list below follows from those seed rows and their sort
 * values. open() and fromLauncher() build the activity and drain the main looper. rows() and row()
 * force a layout before reading views, and pickMenu() clicks popup entries by id.
 */
package com.vs.browser.bookmark.bookmarkhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.fragment.BookmarkFragment;
import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.tabmodel.TabManager;
import app.browser.database.BookmarkDao2;
import app.history.ui.HistoryFragment;
import app.service.ServiceLocator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.BrowserApplication;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.bookmark.addbookmark.EditBookmarkActivity;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.commonview.popupmenu.ListPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryActivityTest {

    BrowserApplication app;
    BookmarkDao2 dao;
    long newsId;

    @Before
    public void start() {
        // The dao is initialised against the application returned here before add() runs, since
        // every insert goes through it.
        app = AppStart.restart();
        dao = BookmarkDao2.getInstance();
        dao.init(app);
        // News is the folder: type 1, empty URL, parent 0 (top level). Sort values 0, 1 and 2 fix
        // the order News, Example, Docs that the tests assert, and Daily gets sort 0 inside News.
        newsId = add("News", "", 0, 1, 0);
        add("Example", "https://example.com/", 0, 0, 1);
        add("Docs", "https://docs.example/", 0, 0, 2);
        add("Daily", "https://daily.example/", newsId, 0, 0);
    }

    long add(String title, String url, long folder, int type, int sort) {
        long now = System.currentTimeMillis();
        // Created and modified times are both now. The boolean is true here, while the history
        // rows inserted later pass false with a null folder. The returned id is what start() uses
        // as the parent for Daily.
        return dao.insert(new Bookmark(null, title, url, 1, now, now, true, null, folder, sort, type, 0, "", "", 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    BookmarkHistoryActivity open() {
        // setup() takes the activity through create, start and resume with a default intent; the
        // idle afterwards lets posted fragment and list work finish.
        BookmarkHistoryActivity a = Robolectric.buildActivity(BookmarkHistoryActivity.class).setup().get();
        idle();
        return a;
    }

    /** The bookmarks screen as the main menu opens it, from the launcher. */
    BookmarkHistoryActivity fromLauncher(ActivityController<BrowserActivity> main) {
        // Tapping the main screen's menu cell makes BrowserActivity start this screen; replaying
        // that started intent means any extras the main screen adds reach the built activity.
        BrowserActivityTest.tapMenuCell(main.get(), R.id.ps);
        BookmarkHistoryActivity a = Robolectric.buildActivity(BookmarkHistoryActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        idle();
        return a;
    }

    static <T> T page(BookmarkHistoryActivity a, Class<T> type) {
        // Only fragments already attached are searched, so the history page is found only after
        // the pager has moved to it.
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type);
    }

    /** The text of each row on screen: a folder's name or a link's title, a history section's name. */
    static List<String> rows(RecyclerView list) {
        // Idling first lets a pending adapter update land. The exact 480 by 2000 pixel measure and
        // layout make the RecyclerView create child views, so only rows that fit in 2000 pixels
        // are listed.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView folder = row.findViewById(R.id.folder_title);
            TextView title = row.findViewById(R.id.title);
            if (title == null) continue;
            // A folder row shows its name in a visible folder_title; otherwise the title text is
            // taken.
            out.add(folder != null && folder.getVisibility() == View.VISIBLE ? folder.getText().toString() : title.getText().toString());
        }
        return out;
    }

    static View row(RecyclerView list, int position) {
        // rows() is called here only for its layout; a position outside the laid-out rows has no
        // view holder, so the lookup below throws.
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void pickMenu(ListPopupMenu menu, int itemId) {
        ListView lv = menu.listPopupWindow.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Entries are matched by adapter item id, not by position.
            if (lv.getAdapter().getItemId(i) == itemId) {
                lv.performItemClick(null, i, itemId);
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    static List<String> titles(List<Bookmark> list) {
        List<String> out = new ArrayList<>();
        for (Bookmark b : list) out.add(b.getTitle());
        return out;
    }

    @Test
    public void listsFoldersAndLinksOpensAFolderGoesBackUpAndOpensALink() {
        BookmarkHistoryActivity a = open();
        BookmarkFragment f = page(a, BookmarkFragment.class);
        // Top level shows the three seeded rows in sort order; Daily stays hidden inside News.
        assertEquals(List.of("News", "Example", "Docs"), rows(f.recyclerView));

        row(f.recyclerView, 0).performClick();
        assertEquals(List.of("Daily"), rows(f.recyclerView));
        // Back from inside a folder goes up one level instead of finishing the activity.
        a.onBackPressed();
        assertEquals(List.of("News", "Example", "Docs"), rows(f.recyclerView));
        assertFalse(a.isFinishing());

        // Row 1 is Example; clicking a link starts an activity whose data is its URL, and a second
        // back at top level finishes the screen.
        row(f.recyclerView, 1).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/"), opened.getData());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void editModeDeletesSeveralAndDragReordersTheFolder() {
        BookmarkHistoryActivity a = open();
        BookmarkFragment f = page(a, BookmarkFragment.class);
        rows(f.recyclerView);
        RecyclerView.ViewHolder first = f.recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder last = f.recyclerView.findViewHolderForAdapterPosition(2);
        // Dragging the first row (News) onto the last position ends with News after Docs, and the
        // dao query shows the new order was saved, not only drawn.
        f.adapter.onItemDragStart(first);
        f.adapter.onItemDragMoving(first, last);
        f.adapter.onItemDragEnd(last);
        assertEquals(List.of("Example", "Docs", "News"), titles(dao.queryByFolder(0)));

        // In edit mode clicks select rows instead of opening them: positions 0 and 1 are now
        // Example and Docs, so the delete label counts 2.
        a.normalLayout.findViewById(R.id.edit).performClick();
        row(f.recyclerView, 0).performClick();
        row(f.recyclerView, 1).performClick();
        TextView delete = a.editLayout.findViewById(R.id.delete);
        assertEquals(app.getString(R.string.bookmark_delete, 2), delete.getText().toString());
        delete.performClick();
        assertEquals(List.of("News"), titles(dao.queryByFolder(0)));
        assertEquals(List.of("News"), rows(f.recyclerView));
        // Deleting leaves edit mode, and only News remains in both the dao and the list.
        assertFalse(f.isEditMode());
    }

    @Test
    public void longPressMenuOpensInABackgroundTabAddsToTheSpeedDialAndDeletesOne() {
        // BrowserCore is reset and given a tab manager built on a throwaway activity, so opening
        // in a background tab has a tab model to add to.
        BrowserCore.instance = null;
        BrowserCore.init(app);
        BrowserCore.getInstance().createTabManager(Robolectric.buildActivity(Activity.class).setup().get(), 0);
        TabManager tabs = BrowserCore.getInstance().getTabManager();
        BookmarkHistoryActivity a = open();
        BookmarkFragment f = page(a, BookmarkFragment.class);
        row(f.recyclerView, 1).performLongClick();
        pickMenu(f.popupMenu, R.id.bookmark_menu_open_background);
        TabModel model = tabs.getCurrentTabModel();
        // The background tab is appended as the last tab of the current model.
        assertEquals("https://example.com/", model.getTab(model.getCount() - 1).getUrl());

        row(f.recyclerView, 2).performLongClick();
        pickMenu(f.popupMenu, R.id.bookmark_menu_addto_speeddial);
        assertTrue(ServiceLocator.getInstance().getWebsiteStore().exists("https://docs.example/"));

        // Row 2 is still Docs; deleting it through the menu removes it from the dao and the list.
        row(f.recyclerView, 2).performLongClick();
        pickMenu(f.popupMenu, R.id.bookmark_menu_delete);
        assertEquals(List.of("News", "Example"), titles(dao.queryByFolder(0)));
        assertEquals(List.of("News", "Example"), rows(f.recyclerView));
    }

    @Test
    public void searchFiltersTheBookmarkList() {
        BookmarkHistoryActivity a = open();
        BookmarkFragment f = page(a, BookmarkFragment.class);
        // Focus is given first; "dai" finds Daily although it sits inside News and starts with a
        // capital D.
        a.searchInput.requestFocus();
        a.searchInput.setText("dai");
        assertEquals(List.of("Daily"), rows(f.recyclerView));
        a.searchInput.setText("");
        assertEquals(List.of("News", "Example", "Docs"), rows(f.recyclerView));
    }

    @Test
    public void historyIsGroupedByDayOpensDeletesAndClears() throws Exception {
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        // Zeroing only hour and minute keeps seconds and milliseconds: at 14:30:20 "midnight" is
        // 00:00:20, one hour earlier is 23:00:20 yesterday, and five days back lands under
        // Earlier.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long midnight = day.getTimeInMillis();
        long[] dates = {now, midnight - 3600_000L, midnight - 5 * 86400_000L};
        String[] titles = {"Today page", "Yesterday page", "Old page"};
        for (int i = 0; i < 3; i++) {
            // History rows pass false where bookmarks pass true, with a null folder and a null
            // sort.
            dao.insert(new Bookmark(null, titles[i], "https://h" + i + ".example/", 1, dates[i], dates[i], false, null, null, null, 0, 0, "", "", 0));
        }
        BookmarkHistoryActivity a = open();
        a.viewPager.setCurrentItem(1);
        idle();
        HistoryFragment h = page(a, HistoryFragment.class);
        // History loads on loadThread; joining it and idling again delivers its result to the list
        // before rows are read.
        h.loadThread.join();
        idle();
        // Today starts expanded while the Yesterday and Earlier headers start collapsed, so their
        // pages are hidden.
        assertEquals(List.of("Today", "Today page", "Yesterday", "Earlier"), rows(h.historyList));
        // Position 2 is the Yesterday header; clicking it expands that day only.
        row(h.historyList, 2).performClick();
        assertEquals(List.of("Today", "Today page", "Yesterday", "Yesterday page", "Earlier"), rows(h.historyList));

        row(h.historyList, 1).performClick();
        assertEquals(Uri.parse("https://h0.example/"), shadowOf(a).getNextStartedActivity().getData());

        // Position 3 is now Yesterday page; deleting it removes the record while the Yesterday
        // header stays listed.
        row(h.historyList, 3).performLongClick();
        pickMenu(h.popupMenu, R.id.bookmark_menu_delete);
        assertEquals(List.of("Today page", "Old page"), titles(dao.getAllBookmarks()));
        assertEquals(List.of("Today", "Today page", "Yesterday", "Earlier"), rows(h.historyList));

        // Typing with focus shows the separate searchList, which finds Old page even though
        // Earlier is collapsed.
        a.searchInput.requestFocus();
        a.searchInput.setText("old");
        assertEquals(View.VISIBLE, h.searchList.getVisibility());
        assertEquals(List.of("Old page"), rows(h.searchList));
        a.searchInput.clearFocus();

        // Clearing asks for confirmation in a MaterialDialog; pressing its positive button empties
        // the dao and the list.
        a.findViewById(R.id.clear).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dao.getAllBookmarks().isEmpty());
        assertEquals(List.of(), rows(h.historyList));
    }

    @Test
    public void anExportImportedFromTheMenuKeepsTheListOrder() throws Exception {
        // Export writes a file to storage, so the write permission is granted before the screen
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainThreadNotifier.instance = new MainThreadNotifier();
        BookmarkHistoryActivity a = fromLauncher(BrowserActivityTest.launch(null));
        List<String> shown = rows(page(a, BookmarkFragment.class).recyclerView);
        a.doneView.performClick();
        a.popupWindow.getContentView().findViewById(R.id.export_bookmarks).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String message = dialog.getContentView().getText().toString();
        // The dialog message ends with the exported file's path, taken from its first '/'.
        File file = new File(message.substring(message.indexOf('/')));
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The HTML keeps the folder as an H3 entry and its child link as an A entry.
        assertTrue(html.contains("<DT><H3 DATA=\"FOLDER\">News</H3>"));
        assertTrue(html.contains("<DT><A HREF=\"https://daily.example/\">Daily</A>"));

        // All top-level entries are deleted so that the import alone must rebuild them.
        for (Bookmark b : dao.queryByFolder(0)) dao.deleteBookmark(b);
        a.doneView.performClick();
        a.popupWindow.getContentView().findViewById(R.id.import_bookmarks).performClick();
        // Import starts a chooser for a result; feeding the exported file's URI back with
        // RESULT_OK runs the import.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The round trip keeps the top-level order, and News again holds Daily as its first child.
        assertEquals(shown, rows(page(a, BookmarkFragment.class).recyclerView));
        Bookmark news = dao.queryByFolder(0).get(0);
        assertEquals("Daily", dao.queryByFolder(news.getId()).get(0).getTitle());
    }

    @Test
    public void aBookmarkEditedToAnAddressWithoutSchemeOpensInTheTab() {
        MainThreadNotifier.instance = new MainThreadNotifier();
        ActivityController<BrowserActivity> main = BrowserActivityTest.launch(null);
        BookmarkHistoryActivity a = fromLauncher(main);
        BookmarkFragment f = page(a, BookmarkFragment.class);
        // Row 0 opens News; row 0 inside it is Daily, whose menu starts EditBookmarkActivity.
        row(f.recyclerView, 0).performClick();
        row(f.recyclerView, 0).performLongClick();
        pickMenu(f.popupMenu, R.id.bookmark_menu_edit);
        EditBookmarkActivity edit = Robolectric.buildActivity(EditBookmarkActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Folder: News", edit.locationInfo.getText().toString());
        edit.urlEdit.setText("alpha.example/plain");
        edit.doneButton.performClick();
        assertTrue(edit.isFinishing());

        row(f.recyclerView, 0).performClick();
        main.newIntent(shadowOf(a).getNextStartedActivity());
        idle();
        WebView web = BrowserActivityTest.findWebView(main.get().tabManager.getCurrentTab().getView());
        assertEquals("http://alpha.example/plain", shadowOf(web).getLastLoadedUrl());
    }
}
