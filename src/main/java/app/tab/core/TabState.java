package app.tab.core;

import app.browser.core.web.page.security.crypto.CipherProvider;
import app.util.IoUtils;

import android.util.Pair;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * Saved state of a tab, read from and written to disk.
 */
public class TabState {
    public int tabId = -1;
    public String parentUrl;
    public TabState.StateBuffer buffer;
    public boolean pinned;
    public long stateId = -1;
    public long lastAccessTimeMs;

    // Whether or not the tab state was read encrypted.
    public boolean encrypted;

    /**
     * File names are the prefix plus the tab id. For example, id 7 gives "tab7", or "cryptonito7"
     * when encrypted; parseFileName reverses this.
     */
    private static final String CRYPTO_TAB_PREFIX = "cryptonito";
    private static final String TAB_PREFIX = "tab";

    /**
     * Holds the serialized tab content. writeState moves the buffer's position, and readState
     * leaves an encrypted buffer's position at its end, so readers must rewind first.
     */
    public static class StateBuffer {

        public final ByteBuffer data;
        public int version;

        public StateBuffer(ByteBuffer data) {
            this.data = data;
        }

        public ByteBuffer getBuffer() {
            return data;
        }
        public void setVersion(int version) {
            this.version = version;
        }
        public int getVersion() {
            return version;
        }
    }

    /**
     * @param stream The file stream for the tab state
     * @param encrypted Whether or not the tab state is encrypted
     * @throws IOException
     */
    public static void writeState(FileOutputStream stream, TabState tab, boolean encrypted)
            throws IOException {
        // Nothing is written when tab or its buffer is null, or when the encrypted path gets no
        // cipher. In those cases the stream is left open.
        if (tab == null || tab.buffer == null) return;

        final DataOutputStream output;
        if (encrypted) {
            Cipher cipher = CipherProvider.getInstance().getCipher(Cipher.ENCRYPT_MODE);
            if (cipher == null) return;
            output = new DataOutputStream(new CipherOutputStream(stream, cipher));
        } else {
            output = new DataOutputStream(stream);
        }

        try {
            // If tab state is encrypted, a zero "magic header" number will be stored at the start.
            if (encrypted) {
                output.writeLong(0L);
            }

            // Record layout: [encrypted only: long 0], long stateId, int size, size bytes of
            // content, int tabId, UTF parentUrl ("" for null), int version, long lastAccessTimeMs,
            // boolean pinned.
            output.writeLong(tab.stateId);

            // Writes the byte array of the serialized content.
            ((Buffer) tab.buffer.getBuffer()).rewind();
            // The buffer was rewound just above, so remaining() is its full limit rather than
            // whatever earlier reads left.
            output.writeInt(tab.buffer.getBuffer().remaining());
            if (encrypted) {
                // Every content byte must pass through the cipher, so the content is copied
                // through the CipherOutputStream.
                byte[] array = new byte[tab.buffer.getBuffer().remaining()];
                tab.buffer.getBuffer().get(array);
                output.write(array);
            } else {
                // DataOutputStream keeps no buffer of its own, so the header is already in the
                // file and the channel writes the content right after it.
                stream.getChannel().write(tab.buffer.getBuffer());
            }

            output.writeInt(tab.tabId);
            String parentUrl = tab.parentUrl != null ? tab.parentUrl : "";
            output.writeUTF(parentUrl);

            output.writeInt(tab.buffer.getVersion());
            output.writeLong(tab.lastAccessTimeMs);
            output.writeBoolean(tab.pinned);
        } finally {
            // Closing output closes the file stream too; on the encrypted path it is what flushes
            // the cipher's final block.
            IoUtils.closeQuietly(output);
        }
    }

    /**
     * Delete a saved TabState corresponding to the id passed in
     * @param stateDirectory The directory containing the serialized state files.
     * @param id id of the Tab that you wish to delete the TabState for
     * @param encrypted Whether the tab state is encrypted
     */
    public static void deleteState(File stateDirectory, int id, boolean encrypted) {
        File file = getStateFile(stateDirectory, id, encrypted);
        if (file.exists() && !file.delete()) {
            String msg = "Failed to delete TabState: " + file;
        }
    }

    public static File getStateFile(File stateDirectory, int id, boolean encrypted) {
        return new File(stateDirectory, getFileName(id, encrypted));
    }

    public static String getFileName(int id, boolean encrypted) {
        String prefix = encrypted ? CRYPTO_TAB_PREFIX : TAB_PREFIX;
        return prefix + id;
    }

    /**
     * Reads a TabState from the given stream.
     * @param stream A FileInputStream to read from.
     * @return A TabState object with field parameters set accordingly.
     * @throws IOException
     */
    public static TabState readState(FileInputStream stream,
                                              boolean encrypted) throws IOException {
        final DataInputStream input;
        Cipher cipher;
        // Without a cipher the stream is read as it is.
        if (encrypted && (cipher = CipherProvider.getInstance().getCipher(Cipher.DECRYPT_MODE)) != null) {
            input = new DataInputStream(new CipherInputStream(stream, cipher));
        } else {
            input = null;
        }

        // With no cipher available the file is read as plain data, yet the result is still marked
        // encrypted.
        final DataInputStream dataInput = input != null ? input : new DataInputStream(stream);

        try {
            // A nonzero leading long rejects the file with null instead of an exception.
            if (encrypted && dataInput.readLong() != 0) return null;

            TabState state = new TabState();

            state.stateId = dataInput.readLong();

            int bufferSize = dataInput.readInt();
            if (encrypted) {
                byte[] array = new byte[bufferSize];
                dataInput.readFully(array);
                // put() leaves the position at bufferSize: rewound so readers start at 0, as
                // with the mapped buffer.
                state.buffer = new TabState.StateBuffer(ByteBuffer.allocateDirect(bufferSize));
                state.buffer.getBuffer().put(array).rewind();
            } else {
                FileChannel channel = stream.getChannel();

                // DataInputStream reads the FileInputStream unbuffered, so the channel position is
                // right after the size int. Mapping does not move that position, hence the skip
                // below.
                long bufferPos = channel.position();
                state.buffer = new TabState.StateBuffer(channel.map(
                        FileChannel.MapMode.READ_ONLY, bufferPos, bufferSize));

                // Skip over the buffer to keep the position pointer in the stream at a good place.
                long skipped = stream.skip(bufferSize);
                if (skipped != bufferSize) {
                    String msg = "Only skipped " + skipped + " bytes when " + bufferSize +
                            " should've been skipped. Tab restore may fail.";
                }
            }

            state.tabId = dataInput.readInt();
            try {
                // An empty string is how writeState stores a null parent URL. Files that end
                // before this field keep parentUrl null.
                state.parentUrl = dataInput.readUTF();
                // Set the parent URL to null if it was never truly set.
                if ("".equals(state.parentUrl)) state.parentUrl = null;
            } catch (EOFException e) {

            }

            // Files that end before these fields get version 0.
            try {
                state.buffer.setVersion(dataInput.readInt());
                state.lastAccessTimeMs = dataInput.readLong();
                state.pinned = dataInput.readBoolean();
            } catch (EOFException e) {
                state.buffer.setVersion(0);
            }

            state.encrypted = encrypted;
            return state;
        } finally {
            // Closing the DataInputStream closes the file stream too.
            dataInput.close();
        }
    }

    /**
     * Extracts the tab id from a state file name and whether the file is encrypted.
     * @param tabName The file name.
     * @return The id and encryption flag, null if the name could not be parsed.
     */
    public static Pair<Integer, Boolean> parseFileName(String tabName) {
        // tabName must be non-null. For example, "tab12" gives (12, false), "cryptonito3" gives
        // (3, true), and "tabs" or "foo" gives null.
        try {
            if (tabName.startsWith(CRYPTO_TAB_PREFIX)) {
                String tabStringId = tabName.substring(CRYPTO_TAB_PREFIX.length());
                return Pair.create(Integer.parseInt(tabStringId), true);
            }

            if (tabName.startsWith(TAB_PREFIX)) {
                String tabStringId = tabName.substring(TAB_PREFIX.length());
                return Pair.create(Integer.parseInt(tabStringId), false);
            }
        } catch (NumberFormatException e) {
            // The id part was not a number.
        }

        return null;
    }

    public static TabState restoreState(File stateDirectory, int id) {
        boolean encrypted;
        // The plain file wins when both exist; the encrypted name is tried only if the plain one
        // is missing.
        File stateFile = getStateFile(stateDirectory, id, false);
        encrypted = !stateFile.exists();
        // If the unencrypted tab doesn't exist, this may be an encrypted tab.
        if (encrypted) stateFile = getStateFile(stateDirectory, id, true);
        // If neither tab state version exists, this must've been a tab we've never seen before.
        if (!stateFile.exists()) return null;

        return readStateFile(stateFile, encrypted);
    }

    public static TabState readStateFile(File stateFile, boolean encrypted) {
        FileInputStream tabFile = null;

        // Any I/O failure, including a missing file, yields null.
        try {
            tabFile = new FileInputStream(stateFile);
            return readState(tabFile, encrypted);
        } catch (FileNotFoundException e) {
            String msg = "Failed to restore tab state for tab: " + stateFile;
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(tabFile);
        }

        return null;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
