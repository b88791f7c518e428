/*
 * Lets greenDAO's AbstractDao store Geolocation beans in the GEOLOCATION table. bindValues fills
 * insert and update statements, readEntity and readKey rebuild beans from cursor rows, and
 * updateKeyAfterInsert copies the new row id back into the bean. All of them share one column
 * order, _id, ORIGIN, STATUS. A changed column must therefore change the Properties ordinals, the
 * CREATE statement, the bind positions and the cursor offsets together.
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
 * DAO for table "GEOLOCATION", written in the form greenDAO generates.
 */
public class GeolocationDao extends AbstractDao<Geolocation, Long> {

    public static final String TABLENAME = "GEOLOCATION";

    /**
     * Properties of entity Geolocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset used in readEntity and is one less than the bind
         * position in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Origin = new Property(1, String.class, "origin", false, "ORIGIN");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
    }

    public GeolocationDao(DaoConfig config) {
        super(config);
    }

    public GeolocationDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making the
        // statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GEOLOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ORIGIN\" TEXT," +
                "\"STATUS\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GEOLOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Geolocation entity) {
        // A null field is skipped rather than bound, so clearing first keeps a reused statement
        // from carrying the previous entity's value into that column.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves column 1 NULL, so SQLite chooses a new row id for the INTEGER PRIMARY
        // KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(2, origin);
        }
        stmt.bindLong(3, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Geolocation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Geolocation readEntity(Cursor cursor, int offset) {
        return new Geolocation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.getInt(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, Geolocation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrigin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Geolocation entity, long rowId) {
        // Example: inserting a bean with a null id as the first row of a freshly created table
        // gives rowId 1, and the bean's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Geolocation entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Geolocation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
