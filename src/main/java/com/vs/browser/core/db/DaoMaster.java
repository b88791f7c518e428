/*
 * Opens the browser's SQLite schema through greenDAO. The constructor registers one DAO class per
 * table, so every session built here can reach all of them. createAllTables and OpenHelper create
 * the tables when the database is first made. newSession wraps the same database and DAO
 * configurations in a BrowserDaoSession.
 */
package com.vs.browser.core.db;

import app.browser.database.BrowserDaoSession;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the browser database (schema version 1): registers the seven DAOs of
 * app.browser.database.BrowserDaoSession and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, SQLite rejects a CREATE TABLE for a table that already exists, so
     * that form fits only an empty database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdblockWhitelistDao.createTable(db, ifNotExists);
        BookmarkDao.createTable(db, ifNotExists);
        GeolocationDao.createTable(db, ifNotExists);
        JavaScriptDao.createTable(db, ifNotExists);
        SslExceptionDao.createTable(db, ifNotExists);
        UserAgentDao.createTable(db, ifNotExists);
        WebsiteConfigDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdblockWhitelistDao.class);
        registerDaoClass(BookmarkDao.class);
        registerDaoClass(GeolocationDao.class);
        registerDaoClass(JavaScriptDao.class);
        registerDaoClass(SslExceptionDao.class);
        registerDaoClass(UserAgentDao.class);
        registerDaoClass(WebsiteConfigDao.class);
    }

    @Override
    public BrowserDaoSession newSession() {
        // The default session uses IdentityScopeType.Session, so within one session a loaded row
        // is represented by a single object.
        return new BrowserDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public BrowserDaoSession newSession(IdentityScopeType type) {
        return new BrowserDaoSession(db, type, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false is enough here because onCreate runs only when the database is first
            // created.
            createAllTables(db, false);
        }
    }
}
