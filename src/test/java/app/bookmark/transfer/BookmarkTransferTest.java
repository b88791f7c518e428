/*
 * Checks bookmark import from an HTML file that has no list markup: a file with nothing to import
 * gives false, and loose links land in the root folder in page order.
 */
package app.bookmark.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.browser.database.BookmarkDao2;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.BrowserApplication;
import com.vs.browser.core.db.Bookmark;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTransferTest {

    /**
     * Writes the markup as UTF-8 to bookmarks.html in the app's files dir, replacing any earlier
     * content, and returns a file Uri to it.
     */
    static Uri file(BrowserApplication app, String html) throws Exception {
        File f = new File(app.getFilesDir(), "bookmarks.html");
        Files.write(f.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(f);
    }

    @Test
    public void aFileWithoutAListImportsEveryLinkIntoTheRootAndAnEmptyOneNothing() throws Exception {
        BrowserApplication app = AppStart.restart();
        // Binds the dao to this app start before any import or query.
        BookmarkDao2.getInstance().init(app);

        assertFalse(BookmarkTransfer.importBookmarks(app, file(app, "<html><body><p>none</p></body></html>")));
        assertTrue(BookmarkDao2.getInstance().queryByFolder(0).isEmpty());

        // The second link has no text, so its stored title comes from its title attribute.
        assertTrue(BookmarkTransfer.importBookmarks(app, file(app,
                "<p><a href=\"https://a.example/\">A</a> <a href=\"https://b.example/\" title=\"B\"></a></p>")));
        List<Bookmark> root = BookmarkDao2.getInstance().queryByFolder(0);
        assertEquals(2, root.size());
        assertEquals("A", root.get(0).getTitle());
        assertEquals("B", root.get(1).getTitle());
    }
}
