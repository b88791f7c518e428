/*
 * Exercises the bookmark edit screens on their own, without the main activity. Each test restarts
 * the application and initialises the bookmark DAO, then starts a screen through BookmarkActions
 * or with a hand-built intent. Fields are filled, done is clicked, and the outcome is read back
 * from the DAO, where folder id 0 is queried as the root. Choosing a folder goes through activity
 * results: the editor starts ChooseBookmarkFolderActivity, and a result carrying foldId is passed
 * back with receiveResult.
 */
package com.vs.browser.bookmark.addbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import app.browser.database.BookmarkDao2;
import bookmark.actions.BookmarkActions;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.BrowserApplication;
import com.calnevia.browser.plut.R;
import com.vs.browser.bookmark.bookmarkhistory.bookmark.choosefolder.AddBookmarkFolderActivity;
import com.vs.browser.bookmark.bookmarkhistory.bookmark.choosefolder.ChooseBookmarkFolderActivity;
import com.vs.browser.core.db.Bookmark;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditBookmarkActivityTest {

    BrowserApplication app;
    BookmarkDao2 dao;

    @Before
    public void start() {
        // The DAO is initialised with the freshly restarted application before every test; the
        // tests expect the root folder and the folder list to start empty.
        app = AppStart.restart();
        dao = BookmarkDao2.getInstance();
        dao.init(app);
    }

    /** The edit screen as BookmarkActions starts it (the quick-add sheet's edit button). */
    EditBookmarkActivity openEditor(long id, String title, String url) {
        // Id -1 is used when adding a new bookmark, and a stored id when editing one; the intent
        // BookmarkActions starts is taken from the shadow application and built into a live
        // activity.
        BookmarkActions.startEditBookmark(app, id, title, url, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup().get();
    }

    /**
     * Sets both fields and clicks done; callers then check the field errors, the DAO or whether
     * the screen is finishing.
     */
    void done(EditBookmarkActivity a, String title, String url) {
        a.nameEdit.setText(title);
        a.urlEdit.setText(url);
        a.doneButton.performClick();
    }

    @Test
    public void addsTheOpenPageToTheRootAndRefusesAnEmptyTitleOrBadUrl() {
        EditBookmarkActivity a = openEditor(-1, "Example", "https://example.com/");
        assertEquals("Example", a.nameEdit.getText().toString());

        // A title of only spaces and a text with no scheme must each put an error on their field,
        // and the root must still be empty after both.
        done(a, "  ", "https://example.com/");
        assertNotNull(a.nameEdit.getError());
        done(a, "Example", "not a url");
        assertNotNull(a.urlEdit.getError());
        assertTrue(dao.queryByFolder(0).isEmpty());

        done(a, "Example", "https://example.com/");
        List<Bookmark> root = dao.queryByFolder(0);
        assertEquals(1, root.size());
        assertEquals("https://example.com/", root.get(0).getUrl());
        assertTrue(a.isFinishing());
    }

    @Test
    public void addsToANewFolderPickedInTheFolderTree() {
        Intent add = new Intent(app, AddBookmarkFolderActivity.class).putExtra("folderId", 0L).putExtra("folderTitle", "Bookmarks");
        AddBookmarkFolderActivity folderScreen = Robolectric.buildActivity(AddBookmarkFolderActivity.class, add).setup().get();
        // Done with an empty name must set an error; with News, the screen returns RESULT_OK. The
        // first entry of all folders is then the new folder, because the store held none before.
        folderScreen.doneButton.performClick();
        assertNotNull(folderScreen.nameEditText.getError());
        folderScreen.nameEditText.setText("News");
        folderScreen.doneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(folderScreen).getResultCode());
        long newsId = dao.getAllFolders().get(0).getId();

        EditBookmarkActivity a = openEditor(-1, "Example", "https://example.com/");
        a.newFolderLayout.performClick();
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseBookmarkFolderActivity.class.getName(), choose.getComponent().getClassName());

        ChooseBookmarkFolderActivity chooser = Robolectric.buildActivity(ChooseBookmarkFolderActivity.class, choose).setup().get();
        ListView list = chooser.listView;
        // The chooser must list two rows; clicking position 1 must return the News folder's id
        // under foldId.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent picked = shadowOf(chooser).getResultIntent();
        assertEquals(newsId, picked.getLongExtra("foldId", -1));

        // Passing the chooser's result back makes the location text end with the folder name, and
        // done then saves the bookmark into that folder.
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, picked);
        assertTrue(a.locationInfo.getText().toString().endsWith("News"));
        done(a, "Example", "https://example.com/");
        assertEquals("Example", dao.queryByFolder(newsId).get(0).getTitle());
    }

    @Test
    public void editMovesAndRenamesAnExistingBookmark() {
        long now = System.currentTimeMillis();
        // Both rows are inserted straight into the DAO, and the id returned for Work is used as a
        // folder id below.
        long folder = dao.insert(new Bookmark(null, "Work", "", 1, now, now, true, null, 0L, null, 1, 0, "", "", 0));
        long id = dao.insert(new Bookmark(null, "Old", "https://old.example/", 1, now, now, true, null, 0L, 0, 0, 0, "", "", 0));

        EditBookmarkActivity a = openEditor(id, "Old", "https://old.example/");
        a.newFolderLayout.performClick();
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        // The result intent is built by hand with foldId and foldName, so the chooser screen never
        // runs in this test.
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("foldId", folder).putExtra("foldName", "Work"));
        done(a, "New", "https://new.example/");

        Bookmark b = dao.getById(id);
        assertEquals("New", b.getTitle());
        assertEquals("https://new.example/", b.getUrl());
        assertEquals(folder, (long) b.getFolderId());
        // Only Work is left in the root, so the bookmark was moved out of it rather than copied.
        assertTrue(dao.queryByFolder(0).size() == 1);
    }

    @Test
    public void renamesAFolderAndRefusesAnEmptyName() {
        long now = System.currentTimeMillis();
        long folder = dao.insert(new Bookmark(null, "Work", "", 1, now, now, true, null, 0L, null, 1, 0, "", "", 0));
        // The folder editor takes id and title from its intent; a single space must be refused,
        // and Jobs is then stored under the same id.
        Intent intent = new Intent(app, EditBookmarkFolderActivity.class).putExtra("id", folder).putExtra("title", "Work");
        EditBookmarkFolderActivity a = Robolectric.buildActivity(EditBookmarkFolderActivity.class, intent).setup().get();
        EditText name = a.nameEdit;
        name.setText(" ");
        a.doneButton.performClick();
        assertNotNull(name.getError());
        name.setText("Jobs");
        a.doneButton.performClick();
        assertEquals("Jobs", dao.getById(folder).getTitle());
    }

    @Test
    public void quickAddSheetFromTheMenuSavesOnceAndRefusesADuplicate() {
        // A plain Activity hosts the sheet, so no browser screen is needed. The loop saves the
        // same page twice: each click closes the sheet, yet the root must hold one bookmark and
        // the latest toast must be the url-exists hint.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            BookmarkActions.showQuickAddBookmark(host, "Example", "https://example.com/", null);
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(R.id.bookmark_addto_bookmark_layout).performClick();
            assertFalse(sheet.isShowing());
        }
        assertEquals(1, dao.queryByFolder(0).size());
        assertEquals(app.getString(R.string.hint_bookmark_url_exist), ShadowToast.getTextOfLatestToast());
    }
}
