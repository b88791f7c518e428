/*
 * Builds one greenDAO session that holds a DAO for each of six tables. For each table, the
 * constructor takes the DaoConfig the caller supplied for that DAO class, clones it and sets up
 * its identity scope with the given type. It then builds the DAO over that config, with this
 * session as owner, and registers the DAO under its entity class. All configs are prepared before
 * any DAO is created. The getters and public fields hand out the same DAO instances for the life
 * of the session.
 */
package app.database.dao;

import com.vs.browser.database.AdblockMarkAd;
import com.vs.browser.database.AdblockMarkAdDao;
import com.vs.browser.database.OfflinePage;
import com.vs.browser.database.OfflinePageDao;
import com.vs.browser.database.SearchHistory;
import com.vs.browser.database.SearchHistoryDao;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.database.ThemeInfoDao;
import com.vs.browser.database.Website;
import com.vs.browser.database.WebsiteDao;
import com.vs.browser.database.WebsiteRes;
import com.vs.browser.database.WebsiteResDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class BrowserDaoSession extends AbstractDaoSession {

    public final DaoConfig adblockMarkAdConfig;
    public final DaoConfig offlinePageConfig;
    public final DaoConfig searchHistoryConfig;
    public final DaoConfig themeInfoConfig;
    public final DaoConfig websiteConfig;
    public final DaoConfig websiteResConfig;

    public final AdblockMarkAdDao adblockMarkAdDao;
    public final OfflinePageDao offlinePageDao;
    public final SearchHistoryDao searchHistoryDao;
    public final ThemeInfoDao themeInfoDao;
    public final WebsiteDao websiteDao;
    public final WebsiteResDao websiteResDao;

    /**
     * The map must hold an entry for each of the six DAO classes. A missing entry makes get return
     * null, so the clone call below throws a NullPointerException and no session is built.
     */
    public BrowserDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first gives this session its own config, so initIdentityScope sets the scope on
        // the copy rather than on the map's entry.
        adblockMarkAdConfig = daoConfigMap.get(AdblockMarkAdDao.class).clone();
        adblockMarkAdConfig.initIdentityScope(type);

        offlinePageConfig = daoConfigMap.get(OfflinePageDao.class).clone();
        offlinePageConfig.initIdentityScope(type);

        searchHistoryConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryConfig.initIdentityScope(type);

        themeInfoConfig = daoConfigMap.get(ThemeInfoDao.class).clone();
        themeInfoConfig.initIdentityScope(type);

        websiteConfig = daoConfigMap.get(WebsiteDao.class).clone();
        websiteConfig.initIdentityScope(type);

        websiteResConfig = daoConfigMap.get(WebsiteResDao.class).clone();
        websiteResConfig.initIdentityScope(type);

        adblockMarkAdDao = new AdblockMarkAdDao(adblockMarkAdConfig, this);
        offlinePageDao = new OfflinePageDao(offlinePageConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryConfig, this);
        themeInfoDao = new ThemeInfoDao(themeInfoConfig, this);
        websiteDao = new WebsiteDao(websiteConfig, this);
        websiteResDao = new WebsiteResDao(websiteResConfig, this);

        // Registering by entity class lets the base session's generic entity methods find the
        // matching DAO from an object's class.
        registerDao(AdblockMarkAd.class, adblockMarkAdDao);
        registerDao(OfflinePage.class, offlinePageDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(ThemeInfo.class, themeInfoDao);
        registerDao(Website.class, websiteDao);
        registerDao(WebsiteRes.class, websiteResDao);
    }

    public AdblockMarkAdDao getAdblockMarkAdDao() {
        return adblockMarkAdDao;
    }

    public OfflinePageDao getOfflinePageDao() {
        return offlinePageDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public ThemeInfoDao getThemeInfoDao() {
        return themeInfoDao;
    }

    public WebsiteResDao getWebsiteResDao() {
        return websiteResDao;
    }

    public WebsiteDao getWebsiteDao() {
        return websiteDao;
    }

}
