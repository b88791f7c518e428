/*
 * Exercises BookmarkDao2 against its store: bookmarks, folders and history visits are written, the
 * app is restarted and they are read back. saveCookie records a visit in history, where repeat
 * visits to one url merge. A last test feeds a page's load and icon through the page view's
 * clients and waits for the background writes.
 */
package app.browser.database;

import static app.browser.webclient.PageFeaturesTest.openFromLauncher;
import static app.browser.webclient.PageFeaturesTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.calnevia.browser.plut.AppStart;
import com.vs.browser.core.db.Bookmark;

import java.net.InetAddress;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDao2Test {

    /**
     * Restarts the app and returns the dao it then provides, so a read after it checks what
     * survived the restart.
     */
    static BookmarkDao2 start() {
        AppStart.restart();
        return BookmarkDao2.getInstance();
    }

    /**
     * A link bookmark under folderId, created and changed now; the other constructor arguments
     * stay fixed for every link.
     */
    static Bookmark link(String title, String url, long folderId) {
        long now = System.currentTimeMillis();
        return new Bookmark(null, title, url, 1, now, now, true, null, folderId, 0, 0, 0, "", "", 0);
    }

    @Test
    public void bookmarksFoldersAndHistoryVisitsAreStoredAndReadBack() {
        BookmarkDao2 dao = start();
        long now = System.currentTimeMillis();
        // insert returns the new row's id, which then serves as the parent folder id of the next
        // bookmark.
        long folder = dao.insert(new Bookmark(null, "News", "", 1, now, now, true, null, 0L, null, 1, 0, "", "", 0));
        dao.insert(link("Example", "https://example.com/", folder));
        dao.insert(link("Top", "https://top.test/", 0));
        dao.saveCookie("Page", "https://page.test/");
        // Same url as the line before: the visit merges into that entry, which takes the newer
        // title and counts 2 visits.
        dao.saveCookie("Page again", "https://page.test/");
        dao.saveCookie("Other", "https://other.test/");

        dao = start();
        List<Bookmark> root = dao.queryByFolder(0);
        // The root holds the folder and Top but not Example, and the folder is listed first.
        assertEquals(2, root.size());
        assertTrue(root.get(0).isBookmarkFolder());
        assertEquals("https://example.com/", dao.queryByFolder(folder).get(0).getUrl());
        assertTrue(dao.hasBookmark("https://example.com/", folder));
        assertTrue(dao.isFolderNameExists(0, "News"));

        List<Bookmark> history = dao.getAllBookmarks();
        // Three visits but two history entries, since the page.test visits merged.
        assertEquals(2, history.size());
        Bookmark top = dao.getMostVisited(6).get(0);
        assertEquals("Page again", top.getTitle());
        assertEquals(2, (int) top.getVisits());
        // A history visit does not make a url bookmarked.
        assertFalse(dao.isBookmarked("https://page.test/"));
        assertEquals(1, dao.searchBookmarks("other", false).size());
        assertEquals(1, dao.query("example", true).size());
    }

    @Test
    public void deletingAFolderTakesItsContentsAndClearingHistoryKeepsBookmarks() {
        BookmarkDao2 dao = start();
        long now = System.currentTimeMillis();
        long folder = dao.insert(new Bookmark(null, "Box", "", 1, now, now, true, null, 0L, null, 1, 0, "", "", 0));
        dao.insert(link("In box", "https://inbox.test/", folder));
        dao.insert(link("Kept", "https://kept.test/", 0));
        dao.saveCookie("Seen", "https://kept.test/");

        // Deleting the folder also removes the bookmark inside it.
        dao.deleteBookmark(dao.getById(folder));
        assertFalse(dao.containsUrl("https://inbox.test/"));
        // clearAll empties history only; the bookmark for the same url stays.
        dao.clearAll();
        assertTrue(dao.getAllBookmarks().isEmpty());
        assertTrue(dao.containsUrl("https://kept.test/"));
    }

    @Test
    public void theFirstVisitStoresThePageFavicon() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = "http://127.0.0.1:" + server.getPort() + "/first.html";
        WebView web = page(openFromLauncher(url));
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        // The favicon is stored in the background, so this polls up to 250 times, 20 ms apart.
        for (int i = 0; i < 250 && BookmarkDao2.getInstance().findFavicon(url) == null; i++) {
            Thread.sleep(20);
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Finishing the page records the visit; this waits until the entry's count leaves 0.
        for (int i = 0; i < 250 && BookmarkDao2.getInstance().getAllBookmarks().get(0).getVisits() == 0; i++) {
            Thread.sleep(20);
        }
        List<Bookmark> visits = start().getAllBookmarks();
        assertEquals(1, visits.size());
        assertEquals(1, (int) visits.get(0).getVisits());
        assertEquals(16, BookmarkDao2.getInstance().findFavicon(url).getWidth());
        server.shutdown();
    }
}
