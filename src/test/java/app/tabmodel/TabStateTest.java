/*
 * Round-trips one tab's saved state through its file in both modes. Each pass fills a TabState and
 * writes it with writeState to the file getStateFile gives for index 3 under the app's files
 * directory. It then reads that file back with readStateFile and compares every field, including
 * the buffer's bytes and version, and checks whether the result reports itself as encrypted.
 */
package app.tabmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.tab.core.TabState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * The state file reader reads back every field the writer writes, plain and encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class TabStateTest {

    @Test
    public void readerReadsWhatTheWriterWrites() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (boolean encrypted : new boolean[]{false, true}) {
            TabState state = new TabState();
            state.buffer = new TabState.StateBuffer(ByteBuffer.wrap(new byte[]{1, 2, 3, 4, 5}));
            state.buffer.setVersion(2);
            state.stateId = 1234L;
            state.tabId = 7;
            state.parentUrl = "http://127.0.0.1/parent";
            state.lastAccessTimeMs = 987654321L;
            state.pinned = true;
            // The same index and flag go to getStateFile for the read below, so readStateFile
            // opens the file just written; try-with-resources closes the stream before that read.
            try (FileOutputStream out = new FileOutputStream(TabState.getStateFile(dir, 3, encrypted))) {
                TabState.writeState(out, state, encrypted);
            }

            TabState read = TabState.readStateFile(TabState.getStateFile(dir, 3, encrypted), encrypted);
            byte[] content = new byte[5];
            ByteBuffer buffer = read.buffer.getBuffer();
            // rewind sets the position to 0 wherever the reader left it, so get copies the first
            // five bytes rather than whatever follows the current position.
            buffer.rewind();
            buffer.get(content);
            assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, content);
            assertEquals(2, read.buffer.getVersion());
            assertEquals(1234L, read.stateId);
            assertEquals(7, read.tabId);
            assertEquals("http://127.0.0.1/parent", read.parentUrl);
            assertEquals(987654321L, read.lastAccessTimeMs);
            assertTrue(read.pinned);
            assertEquals(encrypted, read.isEncrypted());
        }
    }
}
