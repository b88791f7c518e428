/*
 * Lazily creates one shared manager that reads and changes whitelist rows through BookmarkDao2's
 * session, and after each change makes AdblockManager reload its whitelist. BookmarkDao2.init must
 * have run first, since the session is used directly.
 */
package app.browser.core.engine.adblock;

import java.util.ArrayList;
import java.util.List;

import app.browser.core.main.page.adblock.filter.AdblockManager;
import app.browser.database.BookmarkDao2;

import com.vs.browser.core.db.AdblockWhitelist;

/**
 * The adblock whitelist of the settings screen: stored in the browser database and handed to the
 * adblock engine, which skips whitelisted sites.
 */
public class AdblockWhitelistManager {
    public static AdblockWhitelistManager instance;

    public static synchronized AdblockWhitelistManager getInstance() {
        if (instance == null) {
            instance = new AdblockWhitelistManager();
        }
        return instance;
    }

    public List<AdblockWhitelist> getWhitelist() {
        return BookmarkDao2.getInstance().getWhitelists();
    }

    public void addWhitelist(String url) {
        // A null id lets the database assign the key; the current time is stored with the url.
        AdblockWhitelist entry = new AdblockWhitelist(null, url, System.currentTimeMillis());
        BookmarkDao2.getInstance().session.getAdblockWhitelistDao().insert(entry);
        // The reload comes after the insert so the engine sees the new row.
        AdblockManager.getInstance().loadWhitelist();
    }

    public void removeWhitelist(String url) {
        List<AdblockWhitelist> removed = new ArrayList<>();
        // Every row with an equal url is collected, so duplicates all go; a null url throws here
        // once the list has a row.
        for (AdblockWhitelist entry : getWhitelist()) {
            if (url.equals(entry.getUrl())) {
                removed.add(entry);
            }
        }
        // The rows go in one transaction; an empty list changes nothing.
        BookmarkDao2.getInstance().session.getAdblockWhitelistDao().deleteInTx(removed);
        AdblockManager.getInstance().loadWhitelist();
    }
}
