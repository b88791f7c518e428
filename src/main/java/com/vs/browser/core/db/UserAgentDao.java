/*
 * Lets greenDAO's AbstractDao persist UserAgent beans in the USER_AGENT table. bindValues writes a
 * bean into an insert or update statement, readEntity and readKey read cursor rows back, and
 * updateKeyAfterInsert copies the id SQLite chose into the bean. One column order, _id, TITLE,
 * VALUE, SELECTED, TIME, ties together the Properties ordinals, the CREATE statement, the bind
 * positions and the cursor offsets.
 */
package com.vs.browser.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_AGENT", written in the form greenDAO generates.
 */
public class UserAgentDao extends AbstractDao<UserAgent, Long> {

    public static final String TABLENAME = "USER_AGENT";

    /**
     * Properties of entity UserAgent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        /**
         * selected is stored as INTEGER 1 or 0, and any non-zero value reads back as true.
         */
        public final static Property Selected = new Property(3, boolean.class, "selected", false, "SELECTED");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
    }

    public UserAgentDao(DaoConfig config) {
        super(config);
    }

    public UserAgentDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only TITLE and VALUE may hold NULL. SELECTED and TIME are NOT NULL because their fields
        // are primitives that are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_AGENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT," +
                "\"VALUE\" TEXT," +
                "\"SELECTED\" INTEGER NOT NULL," +
                "\"TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_AGENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAgent entity) {
        // Clearing matters because a null id, title or value is skipped rather than bound, and a
        // skipped parameter must not keep an earlier entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With a null id, column 1 stays NULL and SQLite assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        // Example: a selected bean with time 5000 binds 1 at position 4 and 5000 at position 5.
        stmt.bindLong(4, entity.getSelected() ? 1L: 0L);
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAgent entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserAgent readEntity(Cursor cursor, int offset) {
        // The constructor's argument order matches the column order, so offset + 3 feeds selected
        // and offset + 4 feeds time.
        return new UserAgent(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getShort(offset + 3) != 0,
            cursor.getLong(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, UserAgent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getShort on the stored 1 or 0 gives the flag, and any value other than 0 still yields
        // true.
        entity.setSelected(cursor.getShort(offset + 3) != 0);
        entity.setTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserAgent entity, long rowId) {
        // Example: after inserting a bean with a null id that becomes row 3, getId returns 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserAgent entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserAgent entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
