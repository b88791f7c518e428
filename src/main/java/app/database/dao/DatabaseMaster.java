/*
 * Registers the six entity DAOs with greenDAO at schema version 11 and hands out BrowserDaoSession
 * instances that share this database and the DAO configs. It also supplies an open helper that
 * creates every table on a fresh database. Both the constructor and BaseOpenHelper use 11, and the
 * helper's number is what SQLite compares with the stored version to decide whether onUpgrade
 * runs.
 */
package app.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vs.browser.database.AdblockMarkAdDao;
import com.vs.browser.database.OfflinePageDao;
import com.vs.browser.database.SearchHistoryDao;
import com.vs.browser.database.ThemeInfoDao;
import com.vs.browser.database.WebsiteDao;
import com.vs.browser.database.WebsiteResDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DatabaseMaster extends AbstractDaoMaster {
    public DatabaseMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DatabaseMaster(Database db) {
        super(db, 11);
        registerDaoClass(AdblockMarkAdDao.class);
        registerDaoClass(OfflinePageDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(ThemeInfoDao.class);
        registerDaoClass(WebsiteDao.class);
        registerDaoClass(WebsiteResDao.class);
    }

    @Override
    public BrowserDaoSession newSession() {
        // Uses session identity scope, so within one session the same row loads as the same
        // object.
        return new BrowserDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public BrowserDaoSession newSession(IdentityScopeType type) {
        return new BrowserDaoSession(db, type, daoConfigMap);
    }

    public static abstract class BaseOpenHelper extends DatabaseOpenHelper {
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 11);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because a freshly created database file has no tables yet.
            DatabaseMaster.createAllTables(db, false);
        }
    }

    public static class DatabaseOpener extends BaseOpenHelper {
        public DatabaseOpener(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        AdblockMarkAdDao.createTable(db, ifNotExists);
        OfflinePageDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        ThemeInfoDao.createTable(db, ifNotExists);
        WebsiteDao.createTable(db, ifNotExists);
        WebsiteResDao.createTable(db, ifNotExists);
    }
}
