/*
 * Wraps one greenDAO session over the "app" database and exposes reads and writes for search
 * history, websites, website resources, offline pages, per-host ad-block marks and themes. The
 * constructor runs initDaos, which opens the writable database through DatabaseUpgradeHelper,
 * builds the session and caches one DAO per table; every other method works through those cached
 * DAOs. Several writes look up a row by one column first and update the first match, and some of
 * them insert a new row when none matches. Some methods discard or print exceptions, while others
 * let them reach the caller.
 */
package app.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DatabaseManager {
    public BrowserDaoSession daoSession;
    public SearchHistoryDao searchHistoryDao;
    public WebsiteDao websiteDao;
    public WebsiteResDao websiteResDao;

    public OfflinePageDao offlinePageDao;
    public AdblockMarkAdDao adblockMarkAdDao;
    public ThemeInfoDao themeInfoDao;

    /**
     * Guards initDaos, so repeated calls on the same instance keep the session already opened.
     */
    public boolean initialized;

    public DatabaseManager(Context context) {
        initDaos(context);
    }


    /**
     * The three theme writes discard any exception, so callers get no sign that a write failed.
     */
    public void deleteThemes(List<ThemeInfo> themeInfos) {
        try {
            themeInfoDao.deleteInTx(themeInfos);
        } catch (Exception err) {
        }
    }

    public void insertTheme(ThemeInfo themeInfo) {
        try {
            themeInfoDao.insert(themeInfo);
        } catch (Exception err) {
        }
    }

    public void insertThemes(List<ThemeInfo> themeInfos) {
        try {
            themeInfoDao.insertInTx(themeInfos);
        } catch (Exception err) {
        }
    }

    public void clearOfflinePages() {
        offlinePageDao.deleteAll();
    }

    public void clearSearchHistory() {
        searchHistoryDao.deleteAll();
    }

    public void deleteOfflinePage(OfflinePage page) {
        offlinePageDao.delete(page);
    }

    public void removeAdblockRules(String host) {
        // Bulk delete by host without loading rows; AdblockMarkAd objects already loaded in this
        // session stay cached.
        adblockMarkAdDao.queryBuilder().where(AdblockMarkAdDao.Properties.Host.eq(host)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteOfflinePages(ArrayList<OfflinePage> offlinePages) {
        offlinePageDao.deleteInTx(offlinePages);
    }

    public void deleteSearchHistory(String keyword) {
        try {
            searchHistoryDao.queryBuilder().where(SearchHistoryDao.Properties.Keyword.eq(keyword)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
        }
    }


    public void deleteWebsite(Website website) {
        websiteDao.delete(website);
    }

    public ArrayList<OfflinePage> getOfflinePages() {
        // Newest first by Created time; getSearchHistory below orders the same way.
        return (ArrayList<OfflinePage>) offlinePageDao.queryBuilder().orderDesc(OfflinePageDao.Properties.Created).list();
    }

    public ArrayList<SearchHistory> getSearchHistory() {
        return (ArrayList<SearchHistory>) searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Created).list();
    }

    public int getMaxWebsiteSort() {
        //sort越大，顺序越靠后
        QueryBuilder<Website> builder = websiteDao.queryBuilder().orderDesc(WebsiteDao.Properties.Sort).limit(1);
        if (builder.count() > 0) {
            Website max = builder.list().get(0);
            return max.getSort();
        }
        //取默认值
        return 0;
    }

    public ArrayList<Website> getWebsites() {
        // Tiles that can't be moved (the "+" tile) stay after the others, whatever their sort.
        return (ArrayList<Website>) websiteDao.queryBuilder().orderDesc(WebsiteDao.Properties.Editable).orderAsc(WebsiteDao.Properties.Sort).list();
    }

    /**
     * getWritableDatabase makes the helper run onCreate or onUpgrade on first open, against
     * version 11 from DatabaseMaster.
     */
    public void initDaos(Context context) {
        if (!initialized) {
            DatabaseUpgradeHelper devOpenHelper = new DatabaseUpgradeHelper(context, "app", null);
            DatabaseMaster daoMaster = new DatabaseMaster(devOpenHelper.getWritableDatabase());
            daoSession = daoMaster.newSession();
            searchHistoryDao = daoSession.getSearchHistoryDao();
            websiteDao = daoSession.getWebsiteDao();
            offlinePageDao = daoSession.getOfflinePageDao();
            websiteResDao = daoSession.getWebsiteResDao();
            adblockMarkAdDao = daoSession.getAdblockMarkAdDao();
            themeInfoDao = daoSession.getThemeInfoDao();
            initialized = true;
        }
    }

    /**
     * rule must parse as a JSON object. For a known host it is appended to the first matching
     * row's stored array and total is set to the new length, so a host holding 2 rules ends with 3
     * and total 3. A new host gets a fresh row holding a one-element array. An empty host or rule,
     * or a parse or database failure, returns null.
     */
    public AdblockMarkAd addAdblockRule(String host, String rule) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(rule)) {
            return null;
        }
        try {
            QueryBuilder<AdblockMarkAd> builder = adblockMarkAdDao.queryBuilder().where(AdblockMarkAdDao.Properties.Host.eq(host));
            if (builder.count() > 0) {
                AdblockMarkAd item = builder.list().get(0);
                JSONObject ruleObject = JSON.parseObject(rule);
                JSONArray array = JSON.parseArray(item.getRules());
                array.add(ruleObject);
                item.setTotal(array.size());
                item.setRules(array.toJSONString());
                adblockMarkAdDao.update(item);
                return item;
            } else {
                JSONObject ruleObject = JSON.parseObject(rule);
                JSONArray array = new JSONArray(1);
                array.add(ruleObject);
                AdblockMarkAd item = new AdblockMarkAd(null, host, array.toJSONString(), System.currentTimeMillis(), 0, 1);
                adblockMarkAdDao.insert(item);
                return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //保存最近搜索
    public void saveSearchHistory(String key) {
        try {
            // Keeps one row per keyword, so repeating a search moves it to the top of
            // getSearchHistory's newest-first list instead of adding a duplicate.
            QueryBuilder<SearchHistory> queryBuilder = searchHistoryDao.queryBuilder();
            queryBuilder.where(SearchHistoryDao.Properties.Keyword.eq(key)).limit(1);
            if (queryBuilder.count() > 0) {
                //存在关键字的历史搜索，则更新创建时间
                SearchHistory searchHistory = queryBuilder.list().get(0);
                searchHistory.setCreated(System.currentTimeMillis());
                searchHistoryDao.update(searchHistory);
            } else {
                SearchHistory searchHistory = new SearchHistory(null, key, System.currentTimeMillis());
                searchHistoryDao.insert(searchHistory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存离线页面
    public void saveOfflinePage(OfflinePage page) {
        try {
            QueryBuilder<OfflinePage> queryBuilder = offlinePageDao.queryBuilder();
            // Rows are matched by file path, so saving the same file again updates the stored row
            // in place rather than adding a second one.
            queryBuilder.where(OfflinePageDao.Properties.FilePath.eq(page.getFilePath()));
            if (queryBuilder.count() > 0) {
                OfflinePage local = queryBuilder.list().get(0);
                //更新 创建时间
                //更新 标题
                //更新 链接
                local.setCreated(page.getCreated());
                local.setFileName(page.getFileName());
                local.setUrl(page.getUrl());
                offlinePageDao.update(local);
            } else {
                offlinePageDao.insert(page);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void insertWebsite(Website website) {
        websiteDao.insert(website);
    }

    public List<AdblockMarkAd> getAdblockMarks() {
        return adblockMarkAdDao.queryBuilder().list();
    }

    public void insertWebsiteResources(ArrayList<WebsiteRes> resources) {
        // Each of these bulk inserts and updates runs in one transaction, and exceptions reach the
        // caller.
        websiteResDao.insertInTx(resources);
    }

    public void insertWebsites(List<Website> websites) {
        websiteDao.insertInTx(websites);
    }

    public boolean hasWebsite(String url) {
        QueryBuilder<Website> builder = websiteDao.queryBuilder().where(WebsiteDao.Properties.Url.eq(url)).limit(1);
        return builder.count() > 0;
    }

    public boolean isWebsiteResEmpty() {
        return websiteResDao.queryBuilder().limit(1).count() <= 0;
    }

    public WebsiteRes findWebsiteRes(String url) {
        // Substring match, since url is wrapped in % wildcards: for example, "news" matches any
        // stored URL containing it. The first match is returned, or null when none matches.
        QueryBuilder<WebsiteRes> builder = websiteResDao.queryBuilder().where(WebsiteResDao.Properties.Url.like("%" + url + "%"));
        return builder.count() > 0 ? builder.list().get(0) : null;
    }

    public List<ThemeInfo> getThemes() {
        try {
            return themeInfoDao.loadAll();
        } catch (Exception err) {
            //出错时返回 null
            return null;
        }
    }


    //更新拦截次数
    public void addAdblockBlockCount(String host, int until) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        try {
            QueryBuilder<AdblockMarkAd> builder = adblockMarkAdDao.queryBuilder().where(AdblockMarkAdDao.Properties.Host.eq(host));
            if (builder.count() > 0) {
                AdblockMarkAd item = builder.list().get(0);
                // until is added to the stored count, so 5 plus 3 gives 8; a host with no row is
                // not recorded.
                int block = item.getBlock() + until;
                item.setBlock(block);
                adblockMarkAdDao.update(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateWebsites(List<Website> websites) {
        websiteDao.updateInTx(websites);
    }

    /**
     * Title and url are always overwritten, but the background colour only when color is
     * non-empty. An unknown id changes nothing, and errors are only printed.
     */
    public void updateWebsite(long id, String title, String url, String color) {
        try {
            QueryBuilder<Website> builder = websiteDao.queryBuilder().where(WebsiteDao.Properties.Id.eq(id));
            if (builder.count() > 0) {
                Website local = builder.list().get(0);
                local.setTitle(title);
                local.setUrl(url);
                if (!TextUtils.isEmpty(color)) {
                    local.setBgColor(color);
                }
                websiteDao.update(local);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
