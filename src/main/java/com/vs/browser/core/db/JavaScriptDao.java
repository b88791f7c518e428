/*
 * Lets greenDAO's AbstractDao store JavaScript beans in the JAVA_SCRIPT table. bindValues writes a
 * bean into an insert or update statement, readEntity builds or refreshes a bean from a cursor
 * row, and updateKeyAfterInsert puts the row id SQLite assigned back into the bean. The six
 * columns keep one order, _id, TITLE, DOMAIN, VALUE, ENABLE, TIME, and the Properties ordinals,
 * the CREATE statement, the bind positions and the cursor offsets all follow it.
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
 * DAO for table "JAVA_SCRIPT", written in the form greenDAO generates.
 */
public class JavaScriptDao extends AbstractDao<JavaScript, Long> {

    public static final String TABLENAME = "JAVA_SCRIPT";

    /**
     * Properties of entity JavaScript.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        /**
         * enable is a boolean in Java but an INTEGER column, stored as 1 or 0.
         */
        public final static Property Enable = new Property(4, boolean.class, "enable", false, "ENABLE");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }

    public JavaScriptDao(DaoConfig config) {
        super(config);
    }

    public JavaScriptDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run on a database that already has the table without an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"JAVA_SCRIPT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT," +
                "\"DOMAIN\" TEXT," +
                "\"VALUE\" TEXT," +
                "\"ENABLE\" INTEGER NOT NULL," +
                "\"TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JAVA_SCRIPT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JavaScript entity) {
        // The id and the three text fields are skipped when null, so clearing first makes sure
        // they go in as NULL rather than as values left from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        // Example: enable true binds 1 and false binds 0. The primitive enable and time are always
        // bound, which keeps their NOT NULL columns satisfied.
        stmt.bindLong(5, entity.getEnable() ? 1L: 0L);
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JavaScript entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public JavaScript readEntity(Cursor cursor, int offset) {
        // Reads the columns starting at offset. The boolean comes back true for any non-zero
        // stored value, not only for 1.
        return new JavaScript(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getShort(offset + 4) != 0,
            cursor.getLong(offset + 5));
    }

    /**
     * Fills an existing bean in place with the same per-column rules as the constructor form,
     * overwriting every field.
     */
    @Override
    public void readEntity(Cursor cursor, JavaScript entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnable(cursor.getShort(offset + 4) != 0);
        entity.setTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(JavaScript entity, long rowId) {
        // Example: a bean inserted with a null id that SQLite stores as row 12 leaves this call
        // with id 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(JavaScript entity) {
        // Returns null both for a null entity and for a bean not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(JavaScript entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
