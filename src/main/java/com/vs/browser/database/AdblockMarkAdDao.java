/*
 * Maps AdblockMarkAd objects to and from the ADBLOCK_MARK_AD table, with greenDAO's AbstractDao
 * driving every call. Properties gives each column's ordinal, type and name. createTable builds
 * the table, bindValues fills statement slots 1 to 6 in that column order, and readEntity reads
 * cursor columns from a start offset in the same order, so all three must stay aligned. After an
 * insert, updateKeyAfterInsert stores the new row id in the entity, and getKey and hasKey then
 * find it there.
 */
package com.vs.browser.database;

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
 * DAO for table "ADBLOCK_MARK_AD", written in the form greenDAO generates.
 */
public class AdblockMarkAdDao extends AbstractDao<AdblockMarkAd, Long> {

    public static final String TABLENAME = "ADBLOCK_MARK_AD";

    /**
     * Properties of entity AdblockMarkAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position. It equals the bind slot minus one and the
         * cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Rules = new Property(2, String.class, "rules", false, "RULES");
        public final static Property Created = new Property(3, long.class, "created", false, "CREATED");
        public final static Property Block = new Property(4, int.class, "block", false, "BLOCK");
        public final static Property Total = new Property(5, int.class, "total", false, "TOTAL");
    }

    public AdblockMarkAdDao(DaoConfig config) {
        super(config);
    }

    public AdblockMarkAdDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADBLOCK_MARK_AD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"HOST\" TEXT," +
                "\"RULES\" TEXT," +
                "\"CREATED\" INTEGER NOT NULL," +
                "\"BLOCK\" INTEGER NOT NULL," +
                "\"TOTAL\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADBLOCK_MARK_AD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdblockMarkAd entity) {
        // Null fields are skipped rather than bound, so this clearing is what makes them SQL NULL.
        // Without it, a reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, which lets the AUTOINCREMENT key pick the id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }

        String rules = entity.getRules();
        if (rules != null) {
            stmt.bindString(3, rules);
        }
        // These three columns are NOT NULL and come from primitives, so they are always bound.
        // block and total are ints widened to long.
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getBlock());
        stmt.bindLong(6, entity.getTotal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdblockMarkAd entity) {
        // Wraps the Android statement so that both overloads share one set of binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id. A NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdblockMarkAd readEntity(Cursor cursor, int offset) {
        return new AdblockMarkAd(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getLong(offset + 3),
            cursor.getInt(offset + 4),
            cursor.getInt(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, AdblockMarkAd entity, int offset) {
        // Refreshes an existing object in place, using the same column order as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRules(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
        entity.setBlock(cursor.getInt(offset + 4));
        entity.setTotal(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdblockMarkAd entity, long rowId) {
        // rowId is the id the database assigned on insert. Storing it makes hasKey return true for
        // this entity from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdblockMarkAd entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AdblockMarkAd entity) {
        // getKey accepts a null entity and returns null, but this method dereferences its
        // argument, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
