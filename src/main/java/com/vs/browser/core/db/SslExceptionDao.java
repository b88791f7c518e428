/*
 * Lets greenDAO's AbstractDao persist SslException beans in the SSL_EXCEPTION table. bindValues
 * writes a bean into a statement, readKey and readEntity read a cursor row back, and
 * updateKeyAfterInsert stores the id SQLite assigned. The column order _id, AUTHORITY, FLAGS,
 * ALLOWED is shared by the Properties ordinals, the CREATE statement, the one-based bind positions
 * and the zero-based cursor offsets, so these must change together.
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
 * DAO for table "SSL_EXCEPTION", written in the form greenDAO generates.
 */
public class SslExceptionDao extends AbstractDao<SslException, Long> {

    public static final String TABLENAME = "SSL_EXCEPTION";

    /**
     * Properties of entity SslException.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Authority = new Property(1, String.class, "authority", false, "AUTHORITY");
        public final static Property Flags = new Property(2, int.class, "flags", false, "FLAGS");
        /**
         * allowed is kept in an INTEGER column that holds 1 or 0.
         */
        public final static Property Allowed = new Property(3, boolean.class, "allowed", false, "ALLOWED");
    }

    public SslExceptionDao(DaoConfig config) {
        super(config);
    }

    public SslExceptionDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SSL_EXCEPTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"AUTHORITY\" TEXT," +
                "\"FLAGS\" INTEGER NOT NULL," +
                "\"ALLOWED\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SSL_EXCEPTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SslException entity) {
        // Only id and authority can be left unbound, and clearing stops a reused statement from
        // keeping an earlier entity's values for them.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String authority = entity.getAuthority();
        if (authority != null) {
            stmt.bindString(2, authority);
        }
        // flags is bound as its int value widened to long, so a negative int such as -1 is stored
        // as -1 and read back by getInt as -1.
        stmt.bindLong(3, entity.getFlags());
        // Example: allowed true stores 1 in ALLOWED and false stores 0.
        stmt.bindLong(4, entity.getAllowed() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SslException entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id at offset is NULL, otherwise its long value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SslException readEntity(Cursor cursor, int offset) {
        // authority comes back null for SQL NULL, and allowed is true for any non-zero value.
        return new SslException(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.getInt(offset + 2),
            cursor.getShort(offset + 3) != 0);
    }

    @Override
    public void readEntity(Cursor cursor, SslException entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAuthority(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFlags(cursor.getInt(offset + 2));
        entity.setAllowed(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SslException entity, long rowId) {
        // Writes the generated key into the bean so that later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SslException entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SslException entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
