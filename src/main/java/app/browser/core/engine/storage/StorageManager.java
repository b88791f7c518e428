package app.browser.core.engine.storage;

import app.browser.database.BookmarkDao2;

/**
 * Clears the browsing history kept in the browser database (the first item of "clear data").
 */
public class StorageManager {
    private static StorageManager instance;

    public static synchronized StorageManager getInstance() {
        if (instance == null) instance = new StorageManager();
        return instance;
    }

    public void onLoadStart() {
        BookmarkDao2.getInstance().clearAll();
    }
}
