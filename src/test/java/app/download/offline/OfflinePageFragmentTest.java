/*
 * Covers saving web pages for offline reading and the Offline pages tab of DownloadManagerActivity
 * that lists, opens and deletes them. ArchivingWebView stands in for Robolectric's WebView shadow:
 * the title and the archive it writes come from what the page's local server actually returns. The
 * first test saves two pages that have the same title and checks that each saved archive opens its
 * own content. The second test lists a page stored directly in the database, opens it in the main
 * browser, then deletes it in edit mode.
 */
package app.download.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vs.browser.database.OfflinePage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.service.ServiceLocator;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.downloadprovider.DownloadManagerActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;

import static com.vs.browser.downloadprovider.DownloadManagerActivityTest.open;
import static com.vs.browser.downloadprovider.DownloadManagerActivityTest.row;
import static com.vs.browser.downloadprovider.DownloadManagerActivityTest.texts;

/** The main menu's Save page, and the Offline pages tab that lists the saved pages, opens one in the browser and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePageFragmentTest {
    /**
     * Holds the page files made by save; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the 6 bytes of "<html>" and records a page whose size of 6 matches the file.
     */
    File save(String name) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), "<html>".getBytes());
        ServiceLocator.getInstance().getDatabaseManager().saveOfflinePage(
                new OfflinePage(null, "http://127.0.0.1/" + name, name, file.getAbsolutePath(), 6, System.currentTimeMillis()));
        return file;
    }

    /** Robolectric's WebView reads no page and writes no archive: this one takes both from what the page's server sends, as a phone's does. */
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        /**
         * Fetches the page body from the URL the shadow reports, so the title and the archive
         * follow what the server sent.
         */
        String served() throws IOException {
            try (InputStream in = new URL(getUrl()).openStream()) {
                return new String(in.readAllBytes());
            }
        }

        @Implementation
        protected String getTitle() {
            try {
                // Keeps the text between the title tags and drops the rest. "<title>News of the
                // day</title>/news.html" becomes "News of the day". If the fetch fails, the URL is
                // used as the title.
                return served().replaceAll("<title>(.*)</title>.*", "$1");
            } catch (IOException e) {
                return getUrl();
            }
        }

        @Implementation
        protected void saveWebArchive(String path, boolean autoname, ValueCallback<String> callback) throws Exception {
            // Writes a MIME header line followed by the fetched body to the requested path, then
            // reports that path to the callback at once, within this call.
            Files.write(new File(path).toPath(), ("MIME-Version: 1.0\n" + served()).getBytes());
            callback.onReceiveValue(path);
        }
    }

    static ActivityController<BrowserActivity> launchMain() {
        // Clears the BrowserCore and notifier singletons and restarts the app, so each test gets a
        // browser with none of the previous test's state.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        return BrowserActivityTest.launch(null);
    }

    static WebView page(BrowserActivity main) {
        // Finds the WebView in the current tab's view, which is the page that menu actions act on.
        return BrowserActivityTest.findWebView(main.tabManager.getCurrentTab().getView());
    }

    @Test
    @Config(shadows = ArchivingWebView.class)
    public void menuSavePageKeepsSameTitledPagesApartAndTheOfflineTabListsAndOpensEach() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every page has the same title but ends with its own path, so two saved pages can
                // be told apart by their last bytes.
                return new MockResponse().setBody("<title>News of the day</title>" + request.getPath());
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ActivityController<BrowserActivity> c = launchMain();
        BrowserActivity main = c.get();
        Set<String> pages = new HashSet<>();
        for (String path : new String[]{"/news.html", "/news2.html"}) {
            String url = server.url(path).toString();
            c.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
            shadowOf(Looper.getMainLooper()).idle();
            // Puts the URL into the WebView shadow's history before the menu tap, so the archiving
            // shadow fetches this page's body.
            shadowOf(page(main)).pushEntryToHistory(url);
            BrowserActivityTest.tapMenuCell(main, R.id.pz);
            // After tapping R.id.pz, the expected archive for this path is its header plus the
            // served body.
            pages.add("MIME-Version: 1.0\n<title>News of the day</title>" + path);
        }
        for (OfflinePage saved : ServiceLocator.getInstance().getDatabaseManager().getOfflinePages()) {
            // Each saved page is an .mht file whose size on disk equals the size recorded in the
            // database.
            assertTrue(saved.getFilePath().endsWith(".mht") && new File(saved.getFilePath()).length() == saved.getFileSize());
            // Each archive ends with its own URL's path, so the two same-titled pages were not
            // written into one file.
            assertTrue(new String(Files.readAllBytes(new File(saved.getFilePath()).toPath())).endsWith(android.net.Uri.parse(saved.getUrl()).getPath()));
        }

        // Tapping R.id.pp starts another activity, and its intent is used to build the
        // DownloadManagerActivity.
        BrowserActivityTest.tapMenuCell(main, R.id.pp);
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Tab 1 holds the offline pages fragment, as the pager position and the fragment list
        // confirm.
        manager.tabLayout.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.viewPager.getCurrentItem());
        OfflinePageFragment offline = (OfflinePageFragment) manager.getSupportFragmentManager().getFragments().get(1);
        assertEquals(2, offline.recyclerView.getAdapter().getItemCount());
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            assertTrue(texts(row(offline.recyclerView, i)).contains("News of the day"));
            row(offline.recyclerView, i).performClick();
            String file = android.net.Uri.parse(shadowOf(manager).getNextStartedActivity().getDataString().substring(4)).getPath();
            opened.add(new String(Files.readAllBytes(new File(file).toPath())));
        }
        // Opening both rows yields both archives once each, so every list entry points at its own
        // file.
        assertEquals(pages, opened);
        server.shutdown();
    }

    @Test
    public void listsOpensAndDeletesPages() throws Exception {
        ActivityController<BrowserActivity> main = launchMain();
        File page = save("page.mht");
        // Opens the offline pages tab, index 1, through the download manager test's helper.
        OfflinePageFragment tab = open(OfflinePageFragment.class, 1);
        RecyclerView list = tab.recyclerView;
        assertTrue(texts(row(list, 0)).contains("page.mht"));

        row(list, 0).performClick();
        Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("v://" + android.net.Uri.fromFile(page), opened.getDataString());
        assertTrue(tab.getActivity().isFinishing());
        // Passes that intent to the browser, which must then load the file URI itself.
        main.newIntent(opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.net.Uri.fromFile(page).toString(), shadowOf(page(main.get())).getLastLoadedUrl());

        tab = open(OfflinePageFragment.class, 1);
        list = tab.recyclerView;
        // Turns on edit mode, selects the only row, asks to delete it and confirms in the dialog.
        tab.editButton.performClick();
        row(list, 0).performClick();
        tab.deleteButton.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting removes the file from disk and the row from the database.
        assertFalse(page.exists());
        assertTrue(ServiceLocator.getInstance().getDatabaseManager().getOfflinePages().isEmpty());
    }
}
