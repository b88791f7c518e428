/*
 * Maps AdblockWhitelist objects to rows of ADBLOCK_WHITELIST and back. Properties fixes each
 * field's position, and bindValues, readKey and both readEntity forms use those same positions:
 * 1-based statement parameters and cursor offsets counted from a given start. A null id is left
 * unbound so SQLite assigns the AUTOINCREMENT key, which updateKeyAfterInsert then writes back
 * onto the entity.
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
 * DAO for table "ADBLOCK_WHITELIST", written in the form greenDAO generates.
 */
public class AdblockWhitelistDao extends AbstractDao<AdblockWhitelist, Long> {

    public static final String TABLENAME = "ADBLOCK_WHITELIST";

    /**
     * Properties of entity AdblockWhitelist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal in the table and the last is its SQL name.
         * _id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
    }

    public AdblockWhitelistDao(DaoConfig config) {
        super(config);
    }

    public AdblockWhitelistDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // URL may be NULL while TIME may not, matching the String field and the primitive long
        // field.
        db.execSQL("CREATE TABLE " + constraint + "\"ADBLOCK_WHITELIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"URL\" TEXT," +
                "\"TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADBLOCK_WHITELIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdblockWhitelist entity) {
        // The statement is reused, so clearing comes first. An id or url that is left unbound must
        // reach SQLite as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // Time is primitive, so it is always bound; an entity whose time was never set stores 0.
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdblockWhitelist entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in column 0 counted from offset. A cursor holding several entities' columns
        // can therefore hand each DAO its own start column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdblockWhitelist readEntity(Cursor cursor, int offset) {
        return new AdblockWhitelist(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.getLong(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, AdblockWhitelist entity, int offset) {
        // Refreshes an existing object in place, so references held elsewhere see the row's
        // current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdblockWhitelist entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdblockWhitelist entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AdblockWhitelist entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
