/*
 * Robolectric test of the download manager's Downloads tab, built on a new DownloadManager whose
 * repository is filled directly by add(). Each add() writes a real 10-byte file in a temporary
 * folder and stores a matching record with the given status, so deletion can be checked both in
 * the repository and on disk. open() builds the activity from an intent, row() lays out the list
 * before a row is looked up, and confirm() answers the latest delete dialog.
 */
package com.vs.browser.downloadprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.R;
import com.calnevia.tools.downloader.db.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.browser.module.download.list.DownloadedFragment;
import app.download.DownloadManager;
import app.download.DownloadRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The download manager's Downloads tab: sections, pause/restart from the state icon, delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    String dir;

    @Before
    public void setUp() {
        // The static instance is replaced and initialised before every test, giving each test its
        // own manager object.
        DownloadManager.instance = new DownloadManager();
        DownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        dir = tmp.getRoot().getAbsolutePath();
    }

    long add(String name, int status) throws Exception {
        Files.write(new File(dir, name).toPath(), new byte[10]);
        // The URL is only stored: the record goes straight into the repository with no enqueue,
        // and the total of 10 bytes matches the file written above.
        DownloadInfo info = new DownloadRequest().setUrl("http://127.0.0.1/" + name).setFileName(name)
                .setSavePath(dir).toDownloadInfo();
        info.setStatus(status);
        info.setTotalBytes(10);
        return DownloadManager.getInstance().getRepository().insert(info);
    }

    /** Opens the manager the way PageNavigator.openDownloadPage does, on the given tab. */
    public static <T extends Fragment> T open(Class<T> tab, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadManagerActivity.class)
                .putExtra("nightMode", false).putExtra("selectedPage", page);
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first attached fragment of the requested tab class, failing if that tab was
        // not created.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return tab.cast(f);
            }
        }
        throw new AssertionError("no " + tab);
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collects text depth-first, so a row's texts come in child order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static View row(RecyclerView list, int position) {
        // Measure specs of 0 are UNSPECIFIED, letting rows size themselves before the 1000 by 2000
        // layout creates view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void confirm(boolean withFile) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's checkbox decides whether the file on disk is deleted along with the task,
        // as the two deletes below show.
        dialog.setPromptCheckBoxChecked(withFile);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSectionsAndPausesRestartsAndDeletes() throws Exception {
        long done = add("done.bin", 200);
        long paused = add("paused.bin", 193);
        DownloadedFragment tab = open(DownloadedFragment.class, 0);
        RecyclerView list = tab.recyclerView;
        // The four positions are the Downloading header, paused.bin, the Downloaded header and
        // done.bin, which is why later clicks use indexes 1 and 3.
        List<String> shown = texts(row(list, 0));
        shown.addAll(texts(row(list, 1)));
        shown.addAll(texts(row(list, 2)));
        shown.addAll(texts(row(list, 3)));
        assertEquals("Downloading", shown.get(0));
        assertTrue(shown.contains("paused.bin"));
        assertTrue(shown.contains("Downloaded"));
        assertTrue(shown.contains("done.bin"));

        // row 1 is the paused task: its state icon restarts it, and again pauses it
        row(list, 1).findViewById(R.id.icon_download_state).performClick();
        // The status goes from 193 to 190, and the second click returns it to 193.
        assertEquals(190, DownloadManager.getInstance().getTask(paused).getStatus());
        row(list, 1).findViewById(R.id.icon_download_state).performClick();
        assertEquals(193, DownloadManager.getInstance().getTask(paused).getStatus());

        // edit mode: select the finished task and delete it with its file
        tab.editButton.performClick();
        // Position 3 is done.bin; in edit mode the click selects it.
        row(list, 3).performClick();
        tab.deleteButton.performClick();
        confirm(true);
        // Deleting marks the record deleted instead of removing it, and the adapter drops to the
        // Downloading header and the paused row.
        assertTrue(DownloadManager.getInstance().getTask(done).getDeleted());
        assertFalse(new File(dir, "done.bin").exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // and the paused one without its file
        tab.editButton.performClick();
        row(list, 1).performClick();
        tab.deleteButton.performClick();
        confirm(false);
        assertTrue(DownloadManager.getInstance().getTask(paused).getDeleted());
        // Without the checkbox the file stays on disk while the record is still marked deleted,
        // leaving no unfinished task.
        assertTrue(new File(dir, "paused.bin").exists());
        assertTrue(DownloadManager.getInstance().getUnfinishedTasks().isEmpty());
    }
}
