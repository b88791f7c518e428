/*
 * Sets up the greenDAO schema for DownloadInfo at version 1. The open helper creates the table in
 * a new database, and the master registers DownloadInfoDao so that each new session receives its
 * configuration.
 */
package app.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnevia.tools.downloader.db.DownloadInfoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Abstract because onUpgrade is left to subclasses; onCreate passes false, so table creation
     * fails if the table already exists.
     */
    public static abstract class DownloadOpenHelper extends DatabaseOpenHelper {
        public DownloadOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's Database interface.
     */
    public DownloadDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DownloadDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadInfoDao.class);
    }

    @Override
    public DownloadDaoSession newSession() {
        return new DownloadDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DownloadDaoSession newSession(IdentityScopeType type) {
        return new DownloadDaoSession(db, type, daoConfigMap);
    }

}
