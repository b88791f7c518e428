/*
 * Builds a greenDAO session over one database, holding one data-access object for each of seven
 * browser entity types. The constructor works from DAO configurations keyed by DAO class. For each
 * one it makes a session-owned copy, gives that copy an identity scope, builds the DAO from the
 * copy and this session, and registers the DAO under its entity class. Every field is final, so
 * each getter returns the same instance for the whole life of the session.
 */
package app.browser.database;

import com.vs.browser.core.db.AdblockWhitelist;
import com.vs.browser.core.db.AdblockWhitelistDao;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.db.BookmarkDao;
import com.vs.browser.core.db.Geolocation;
import com.vs.browser.core.db.GeolocationDao;
import com.vs.browser.core.db.JavaScript;
import com.vs.browser.core.db.JavaScriptDao;
import com.vs.browser.core.db.SslException;
import com.vs.browser.core.db.SslExceptionDao;
import com.vs.browser.core.db.UserAgent;
import com.vs.browser.core.db.UserAgentDao;
import com.vs.browser.core.db.WebsiteConfig;
import com.vs.browser.core.db.WebsiteConfigDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class BrowserDaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the schema configurations, one for each entity, and each
     * carries the identity scope its DAO uses.
     */
    public final DaoConfig adblockWhitelistConfig;
    public final DaoConfig bookmarkConfig;
    public final DaoConfig geolocationConfig;
    public final DaoConfig javaScriptConfig;
    public final DaoConfig sslExceptionConfig;
    public final DaoConfig userAgentConfig;
    public final DaoConfig websiteConfigConfig;

    public final AdblockWhitelistDao adblockWhitelistDao;
    public final BookmarkDao bookmarkDao;
    public final GeolocationDao geolocationDao;
    public final JavaScriptDao javaScriptDao;
    public final SslExceptionDao sslExceptionDao;
    public final UserAgentDao userAgentDao;
    public final WebsiteConfigDao websiteConfigDao;

    /**
     * daoConfigMap needs an entry for all seven DAO classes. For an absent key, Map.get returns
     * null, the chained clone throws NullPointerException, and construction fails.
     */
    public BrowserDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared config in the map untouched, so the identity scope set up next
        // belongs to this session and not to every session built from the same map.
        adblockWhitelistConfig = daoConfigMap.get(AdblockWhitelistDao.class).clone();
        // In greenDAO, IdentityScopeType.Session gives the config a cache of loaded entities keyed
        // by id, so one row loads as one object, while None gives no cache.
        adblockWhitelistConfig.initIdentityScope(type);

        bookmarkConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkConfig.initIdentityScope(type);

        geolocationConfig = daoConfigMap.get(GeolocationDao.class).clone();
        geolocationConfig.initIdentityScope(type);

        javaScriptConfig = daoConfigMap.get(JavaScriptDao.class).clone();
        javaScriptConfig.initIdentityScope(type);

        sslExceptionConfig = daoConfigMap.get(SslExceptionDao.class).clone();
        sslExceptionConfig.initIdentityScope(type);

        userAgentConfig = daoConfigMap.get(UserAgentDao.class).clone();
        userAgentConfig.initIdentityScope(type);

        websiteConfigConfig = daoConfigMap.get(WebsiteConfigDao.class).clone();
        websiteConfigConfig.initIdentityScope(type);

        // The DAOs are built after every config has its scope, because each DAO takes its identity
        // scope from the config it receives.
        adblockWhitelistDao = new AdblockWhitelistDao(adblockWhitelistConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkConfig, this);
        geolocationDao = new GeolocationDao(geolocationConfig, this);
        javaScriptDao = new JavaScriptDao(javaScriptConfig, this);
        sslExceptionDao = new SslExceptionDao(sslExceptionConfig, this);
        userAgentDao = new UserAgentDao(userAgentConfig, this);
        websiteConfigDao = new WebsiteConfigDao(websiteConfigConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete
        // methods find the matching DAO.
        registerDao(AdblockWhitelist.class, adblockWhitelistDao);
        registerDao(Bookmark.class, bookmarkDao);
        registerDao(Geolocation.class, geolocationDao);
        registerDao(JavaScript.class, javaScriptDao);
        registerDao(SslException.class, sslExceptionDao);
        registerDao(UserAgent.class, userAgentDao);
        registerDao(WebsiteConfig.class, websiteConfigDao);
    }

    public AdblockWhitelistDao getAdblockWhitelistDao() {
        return adblockWhitelistDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public GeolocationDao getGeolocationDao() {
        return geolocationDao;
    }

    public JavaScriptDao getJavaScriptDao() {
        return javaScriptDao;
    }

    public UserAgentDao getUserAgentDao() {
        return userAgentDao;
    }

    public SslExceptionDao getSslExceptionDao() {
        return sslExceptionDao;
    }

    public WebsiteConfigDao getWebsiteConfigDao() {
        return websiteConfigDao;
    }
}
