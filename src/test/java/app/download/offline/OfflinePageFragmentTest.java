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
import java.nio.file.Files;

import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;
import app.service.ServiceLocator;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.downloadprovider.DownloadManagerActivity;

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
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File save(String name) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), "<html>".getBytes());
        ServiceLocator.getInstance().getWebsiteResStore().saveOfflinePage(
                new OfflinePage(null, "http://127.0.0.1/" + name, name, file.getAbsolutePath(), 6, System.currentTimeMillis()));
        return file;
    }

    /** Robolectric's WebView writes no archive: this one writes the file and answers as a phone's does. */
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        @Implementation
        protected void saveWebArchive(String path, boolean autoname, ValueCallback<String> callback) throws Exception {
            Files.write(new File(path).toPath(), "MIME-Version: 1.0".getBytes());
            callback.onReceiveValue(path);
        }
    }

    static ActivityController<BrowserActivity> launchMain() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        return BrowserActivityTest.launch(null);
    }

    static WebView page(BrowserActivity main) {
        return BrowserActivityTest.findWebView(main.browserCore.getCurrentTab().getView());
    }

    @Test
    @Config(shadows = ArchivingWebView.class)
    public void menuSavePageStoresTheArchiveAndTheOfflineTabListsIt() {
        ActivityController<BrowserActivity> c = launchMain();
        c.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.org/a")));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserActivity main = c.get();
        shadowOf(page(main)).pushEntryToHistory("https://example.org/a");
        String title = main.browserCore.getCurrentTab().getTitle();
        BrowserActivityTest.tapMenuCell(main, R.id.pz);
        OfflinePage saved = ServiceLocator.getInstance().getWebsiteResStore().getOfflinePages().get(0);
        assertEquals("https://example.org/a", saved.getUrl());
        assertTrue(saved.getFilePath().endsWith(".mht") && new File(saved.getFilePath()).length() == saved.getFileSize());

        BrowserActivityTest.tapMenuCell(main, R.id.pp);
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        manager.tabLayout.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.viewPager.getCurrentItem());
        OfflinePageFragment offline = (OfflinePageFragment) manager.getSupportFragmentManager().getFragments().get(1);
        assertTrue(texts(row(offline.recyclerView, 0)).contains(title));
    }

    @Test
    public void listsOpensAndDeletesPages() throws Exception {
        ActivityController<BrowserActivity> main = launchMain();
        File page = save("page.mht");
        OfflinePageFragment tab = open(OfflinePageFragment.class, 1);
        RecyclerView list = tab.recyclerView;
        assertTrue(texts(row(list, 0)).contains("page.mht"));

        row(list, 0).performClick();
        Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("v://" + android.net.Uri.fromFile(page), opened.getDataString());
        assertTrue(tab.getActivity().isFinishing());
        main.newIntent(opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.net.Uri.fromFile(page).toString(), shadowOf(page(main.get())).getLastLoadedUrl());

        tab = open(OfflinePageFragment.class, 1);
        list = tab.recyclerView;
        tab.editButton.performClick();
        row(list, 0).performClick();
        tab.deleteButton.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.exists());
        assertTrue(ServiceLocator.getInstance().getWebsiteResStore().getOfflinePages().isEmpty());
    }
}
