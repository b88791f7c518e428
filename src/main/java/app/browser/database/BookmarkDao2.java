/*
 * Wraps one greenDAO session over the database named "browser" and gives the app its query,
 * insert, update and delete calls for every table in it. Bookmarks and history share the BOOKMARK
 * table, told apart by the bookmarked flag that bookmarks() and history() filter on; type 0 marks
 * a link and type 1 a folder. init must run before anything else, as session and bookmarkDao stay
 * null until then. Some methods only forward to others under a second name.
 */
package app.browser.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.vs.browser.core.db.AdblockWhitelist;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.db.BookmarkDao;
import com.vs.browser.core.db.DaoMaster;
import com.vs.browser.core.db.Geolocation;
import com.vs.browser.core.db.GeolocationDao;
import com.vs.browser.core.db.JavaScript;
import com.vs.browser.core.db.SslException;
import com.vs.browser.core.db.SslExceptionDao;
import com.vs.browser.core.db.UserAgent;
import com.vs.browser.core.db.UserAgentDao;
import com.vs.browser.core.db.WebsiteConfig;
import com.vs.browser.core.db.WebsiteConfigDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The one access to the browser database: bookmarks and folders (bookmarked rows of BOOKMARK,
 * folderId 0 is the root), history visits (rows with bookmarked false), favicons, user agents,
 * per-site configs, user scripts, SSL decisions, geolocation grants and the adblock whitelist.
 */
public class BookmarkDao2 {
    public static BookmarkDao2 instance;
    /**
     * Other classes such as AdblockWhitelistManager reach the session directly.
     */
    public BrowserDaoSession session;
    public BookmarkDao bookmarkDao;

    public static synchronized BookmarkDao2 getInstance() {
        if (instance == null) {
            instance = new BookmarkDao2();
        }
        return instance;
    }

    /**
     * Later calls do nothing once session is set; the application context avoids holding an
     * activity, and getWritableDatabase opens or creates the file on the calling thread.
     */
    public void init(Context context) {
        if (session == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), "browser");
            session = new DaoMaster(helper.getWritableDatabase()).newSession();
            bookmarkDao = session.getBookmarkDao();
        }
    }

    // ---- bookmarks and folders

    public QueryBuilder<Bookmark> bookmarks() {
        // Every bookmark query starts from this filter, so history rows never appear in bookmark
        // lists.
        return bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Bookmarked.eq(true));
    }

    /** @return the new row id, or -1 when the insert fails */
    public long insert(Bookmark bookmark) {
        try {
            // Any failure is printed and turned into -1 instead of being thrown.
            return bookmarkDao.insert(bookmark);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public long insertBookmark(Bookmark bookmark) {
        return insert(bookmark);
    }

    public void insertAll(List<Bookmark> bookmarks) {
        // Unlike insert, a failure here is not caught.
        bookmarkDao.insertInTx(bookmarks);
    }

    public void update(Bookmark bookmark) {
        bookmarkDao.update(bookmark);
    }

    public Bookmark getById(long id) {
        return bookmarkDao.load(id);
    }

    /** The folder's children in their stored order. */
    public List<Bookmark> queryByFolder(long folderId) {
        // Ties on sortId, as for rows never reordered, fall back to ascending id.
        return bookmarks().where(BookmarkDao.Properties.FolderId.eq(folderId))
                .orderAsc(BookmarkDao.Properties.SortId, BookmarkDao.Properties.Id).list();
    }

    public List<Bookmark> queryByFolderId(long folderId) {
        return queryByFolder(folderId);
    }

    public List<Bookmark> getAllFolders() {
        // Returns folders at every depth, not one level.
        return bookmarks().where(BookmarkDao.Properties.Type.eq(1))
                .orderAsc(BookmarkDao.Properties.SortId, BookmarkDao.Properties.Id).list();
    }

    /** Links whose title or url contains the text: bookmarks when bookmarked is true, else history. */
    public List<Bookmark> query(String text, boolean bookmarked) {
        QueryBuilder<Bookmark> builder = bookmarkDao.queryBuilder();
        // A % or _ in text acts as a LIKE wildcard, and an empty text matches every link row;
        // SQLite's LIKE ignores ASCII case.
        builder.where(BookmarkDao.Properties.Bookmarked.eq(bookmarked), BookmarkDao.Properties.Type.eq(0),
                builder.or(BookmarkDao.Properties.Title.like("%" + text + "%"), BookmarkDao.Properties.Url.like("%" + text + "%")));
        return builder.orderDesc(BookmarkDao.Properties.Date).list();
    }

    public List<Bookmark> searchBookmarks(String text, boolean bookmarked) {
        return query(text, bookmarked);
    }

    public boolean hasBookmark(String url, long folderId) {
        // Looks in the given folder only; containsUrl looks in all of them.
        return bookmarks().where(BookmarkDao.Properties.Url.eq(url), BookmarkDao.Properties.FolderId.eq(folderId),
                BookmarkDao.Properties.Type.eq(0)).count() > 0;
    }

    public boolean containsUrl(String url) {
        return bookmarks().where(BookmarkDao.Properties.Url.eq(url), BookmarkDao.Properties.Type.eq(0)).count() > 0;
    }

    public boolean isBookmarked(String url) {
        return containsUrl(url);
    }

    public boolean isFolderNameExists(long folderId, String name) {
        // Exact, case-sensitive title match among the folder's direct subfolders.
        return bookmarks().where(BookmarkDao.Properties.FolderId.eq(folderId), BookmarkDao.Properties.Type.eq(1),
                BookmarkDao.Properties.Title.eq(name)).count() > 0;
    }

    public void updateFolderName(long id, String title) {
        Bookmark folder = bookmarkDao.load(id);
        // An unknown id changes nothing.
        if (folder != null) {
            folder.setTitle(title);
            bookmarkDao.update(folder);
        }
    }

    /** Stores the list's order as each row's sortId. */
    public void updateSortOrder(List<Bookmark> bookmarks) {
        // Positions become sortIds, so a list [c, a, b] stores c=0, a=1, b=2 and queryByFolder
        // returns them in that order; all rows are written in one transaction.
        for (int i = 0; i < bookmarks.size(); i++) {
            bookmarks.get(i).setSortId(i);
        }
        bookmarkDao.updateInTx(bookmarks);
    }

    /** Deletes the row; a folder takes its contents with it. */
    public void deleteBookmark(Bookmark bookmark) {
        // Children are removed depth first before the folder row, so nested folders go too; an
        // unsaved folder with no id skips the walk.
        if (bookmark.isBookmarkFolder() && bookmark.getId() != null) {
            for (Bookmark child : queryByFolder(bookmark.getId())) {
                deleteBookmark(child);
            }
        }
        bookmarkDao.delete(bookmark);
    }

    public void deleteBookmark(long id) {
        // Removes that row only; a folder's children stay.
        bookmarkDao.deleteByKey(id);
    }

    public void delete(Bookmark bookmark) {
        bookmarkDao.delete(bookmark);
    }

    // ---- history

    public QueryBuilder<Bookmark> history() {
        return bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Bookmarked.eq(false));
    }

    /** History visits, latest first. */
    public List<Bookmark> getAllBookmarks() {
        return history().orderDesc(BookmarkDao.Properties.Date).list();
    }

    public List<Bookmark> getMostVisited(int count) {
        // Most visits first, ties by latest date; a count of 8 yields at most 8 rows.
        return history().orderDesc(BookmarkDao.Properties.Visits, BookmarkDao.Properties.Date).limit(count).list();
    }

    /** Records a visit of the page: a url seen before counts one more visit and moves to now. */
    public synchronized void saveCookie(String title, String url) {
        // Synchronized together with saveBitmap, so two calls for a new url cannot both see an
        // empty list and insert twice.
        long now = System.currentTimeMillis();
        List<Bookmark> list = history().where(BookmarkDao.Properties.Url.eq(url)).limit(1).list();
        if (list.isEmpty()) {
            // The 1 is the visit count and the false the bookmarked flag, making this a history
            // row.
            bookmarkDao.insert(new Bookmark(null, title, url, 1, now, now, false, null, null, null, 0, 0, "", "", 0));
        } else {
            Bookmark visit = list.get(0);
            // A null count becomes 1, otherwise one more: 3 becomes 4.
            visit.setVisits(visit.getVisits() == null ? 1 : visit.getVisits() + 1);
            visit.setDate(now);
            visit.setTitle(title);
            bookmarkDao.update(visit);
        }
    }

    /** Drops history visits older than the given number of days. */
    public void setTimeout(int days) {
        // The 24L forces long arithmetic: 30 days is 2,592,000,000 ms, past the int range.
        long limit = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        history().where(BookmarkDao.Properties.Date.lt(limit)).buildDelete().executeDeleteWithoutDetachingEntities();
        // The bulk delete skips greenDAO's entity cache, so detachAll empties it to stop later
        // loads returning deleted rows.
        bookmarkDao.detachAll();
    }

    public void clearAll() {
        // Deletes every history row; bookmarks stay.
        history().buildDelete().executeDeleteWithoutDetachingEntities();
        bookmarkDao.detachAll();
    }

    public void deleteHistoryByUrl(String url) {
        history().where(BookmarkDao.Properties.Url.eq(url)).buildDelete().executeDeleteWithoutDetachingEntities();
        bookmarkDao.detachAll();
    }

    /** Stores the page's favicon (PNG bytes) on every row of that url; a first visit gets its history row here, counted at page finish. */
    public synchronized void saveBitmap(String url, byte[] png) {
        // Matches bookmark and history rows alike.
        List<Bookmark> list = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Url.eq(url)).list();
        if (list.isEmpty()) {
            long now = System.currentTimeMillis();
            // The new row holds the favicon with zero visits and the url as title; list stays
            // empty, so the loop and updateInTx below do nothing for it.
            bookmarkDao.insert(new Bookmark(null, url, url, 0, now, now, false, png, null, null, 0, 0, "", "", 0));
        }
        for (Bookmark b : list) {
            b.setFavicon(png);
            b.setFaviconBitmap(null);
        }
        bookmarkDao.updateInTx(list);
    }

    public Bitmap findFavicon(String url) {
        // Takes the first row of that url that has a favicon.
        List<Bookmark> list = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Url.eq(url),
                BookmarkDao.Properties.Favicon.isNotNull()).limit(1).list();
        if (list.isEmpty()) {
            return null;
        }
        byte[] png = list.get(0).getFavicon();
        // decodeByteArray returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    // ---- user agents (the custom ones; the selected one is used for index Custom)

    public List<UserAgent> getUserAgents() {
        // Oldest first by creation time.
        return session.getUserAgentDao().queryBuilder().orderAsc(UserAgentDao.Properties.Time).list();
    }

    public void addUserAgent(String title, String value) {
        session.getUserAgentDao().insert(new UserAgent(null, title, value, false, System.currentTimeMillis()));
    }

    public void updateUserAgent(UserAgent agent) {
        session.getUserAgentDao().update(agent);
    }

    public void updateUserAgents(List<UserAgent> agents) {
        session.getUserAgentDao().updateInTx(agents);
    }

    public void saveUserAgents(List<UserAgent> agents) {
        updateUserAgents(agents);
    }

    public void deleteUserAgent(UserAgent agent) {
        session.getUserAgentDao().delete(agent);
    }

    /**
     * The first row marked selected, or null when none is.
     */
    public UserAgent getSelectedUserAgent() {
        List<UserAgent> list = session.getUserAgentDao().queryBuilder()
                .where(UserAgentDao.Properties.Selected.eq(true)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public UserAgent getCustomUserAgent() {
        return getSelectedUserAgent();
    }

    public void clearUserAgentSelection() {
        // Unselects every agent in one transaction; marking the new choice is a separate
        // updateUserAgent call.
        List<UserAgent> list = getUserAgents();
        for (UserAgent agent : list) {
            agent.setSelected(false);
        }
        updateUserAgents(list);
    }

    public void clearCustomUserAgentSelection() {
        clearUserAgentSelection();
    }

    // ---- per-site configs, keyed by host

    public WebsiteConfig getWebsiteConfig(String url) {
        // Matched by host alone, so http and https pages and all paths of a site share one config,
        // while subdomains do not; a url without a host, such as about:blank, gives null.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        List<WebsiteConfig> list = session.getWebsiteConfigDao().queryBuilder()
                .where(WebsiteConfigDao.Properties.Host.eq(host)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public List<WebsiteConfig> getWebsiteConfigs() {
        // Newest first.
        return session.getWebsiteConfigDao().queryBuilder().orderDesc(WebsiteConfigDao.Properties.Time).list();
    }

    public void insertWebsiteConfig(WebsiteConfig config) {
        session.getWebsiteConfigDao().insert(config);
    }

    public void updateWebsiteConfig(WebsiteConfig config) {
        session.getWebsiteConfigDao().update(config);
    }

    public void deleteWebsiteConfig(WebsiteConfig config) {
        session.getWebsiteConfigDao().delete(config);
    }

    // ---- user scripts

    public List<JavaScript> getScripts() {
        return session.getJavaScriptDao().loadAll();
    }

    public void addScript(String title, String domain, String value) {
        session.getJavaScriptDao().insert(new JavaScript(null, title, domain, value, true, System.currentTimeMillis()));
    }

    public void updateScript(JavaScript script) {
        session.getJavaScriptDao().update(script);
    }

    public void deleteScript(JavaScript script) {
        session.getJavaScriptDao().delete(script);
    }

    // ---- SSL decisions: 1 allowed, 2 refused, 0 none

    public int getSslAccess(String authority) {
        // Only the first row for the authority counts.
        List<SslException> list = session.getSslExceptionDao().queryBuilder()
                .where(SslExceptionDao.Properties.Authority.eq(authority)).limit(1).list();
        return list.isEmpty() ? 0 : (list.get(0).getAllowed() ? 1 : 2);
    }

    public void setSslAccess(String authority, int flags, boolean allowed) {
        List<SslException> list = session.getSslExceptionDao().queryBuilder()
                .where(SslExceptionDao.Properties.Authority.eq(authority)).limit(1).list();
        // Reusing an existing row keeps its id, so insertOrReplace overwrites it rather than
        // adding a second row for the authority.
        SslException item = list.isEmpty() ? new SslException(null, authority, flags, allowed) : list.get(0);
        item.setFlags(flags);
        item.setAllowed(allowed);
        session.getSslExceptionDao().insertOrReplace(item);
    }

    // ---- geolocation grants: 1 always allow, 2 always deny, 0 ask

    public int getPermissionStatus(String origin) {
        List<Geolocation> list = session.getGeolocationDao().queryBuilder()
                .where(GeolocationDao.Properties.Origin.eq(origin)).limit(1).list();
        return list.isEmpty() ? 0 : list.get(0).getStatus();
    }

    public void savePermission(String origin, boolean allow) {
        List<Geolocation> list = session.getGeolocationDao().queryBuilder()
                .where(GeolocationDao.Properties.Origin.eq(origin)).limit(1).list();
        // An existing row is reused for the same reason as in setSslAccess; true stores 1 and
        // false 2, and 0 only ever means no row.
        Geolocation item = list.isEmpty() ? new Geolocation(null, origin, 0) : list.get(0);
        item.setStatus(allow ? 1 : 2);
        session.getGeolocationDao().insertOrReplace(item);
    }

    // ---- adblock whitelist

    public List<AdblockWhitelist> getWhitelists() {
        // AdblockWhitelistManager reads and filters this list.
        return session.getAdblockWhitelistDao().loadAll();
    }
}
