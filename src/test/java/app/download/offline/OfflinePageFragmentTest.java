package app.download.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vs.browser.database.OfflinePage;

import java.io.File;
import java.nio.file.Files;

import app.service.ServiceLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.vs.browser.downloadprovider.DownloadManagerActivityTest.open;
import static com.vs.browser.downloadprovider.DownloadManagerActivityTest.row;
import static com.vs.browser.downloadprovider.DownloadManagerActivityTest.texts;

/** The Offline pages tab lists the saved pages, opens one in the browser and deletes them. */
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

    @Test
    public void listsOpensAndDeletesPages() throws Exception {
        File page = save("page.mht");
        OfflinePageFragment tab = open(OfflinePageFragment.class, 1);
        RecyclerView list = tab.recyclerView;
        assertTrue(texts(row(list, 0)).contains("page.mht"));

        row(list, 0).performClick();
        Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("v://" + android.net.Uri.fromFile(page), opened.getDataString());
        assertTrue(tab.getActivity().isFinishing());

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
