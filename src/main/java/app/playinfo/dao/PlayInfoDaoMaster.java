/*
 * Sets up the greenDAO schema at version 1 with PlayInfoDao as its only DAO, and hands out
 * PlayInfoDaoSession objects built from the shared DAO config map. Its open helpers create the
 * table when the database file is first created.
 */
package app.playinfo.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnevia.tools.player.database.PlayInfoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class PlayInfoDaoMaster extends AbstractDaoMaster {
    /**
     * With ifNotExists true the table is created with IF NOT EXISTS, so repeat calls leave an
     * existing table alone; with false, creation errors if the table already exists.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PlayInfoDao.createTable(db, ifNotExists);
    }

    public PlayInfoDaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase so greenDAO can reach it through its Database
        // interface.
        super(new StandardDatabase(db), 1);
        registerDaoClass(PlayInfoDao.class);
    }

    public PlayInfoDaoMaster(Database db) {
        super(db, 1);
        registerDaoClass(PlayInfoDao.class);
    }

    @Override
    public PlayInfoDaoSession newSession() {
        // Defaults to a session-wide identity scope, so the same row loaded twice in one session
        // yields the same cached object.
        return new PlayInfoDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public PlayInfoDaoSession newSession(IdentityScopeType type) {
        return new PlayInfoDaoSession(db, type, daoConfigMap);
    }

    public static abstract class BaseOpenHelper extends DatabaseOpenHelper {

        public BaseOpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here because onCreate runs only for a newly created database.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends BaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
    }
}
