/*
 * Maps OfflinePage objects to and from the OFFLINE_PAGE table for greenDAO's AbstractDao. The
 * column order is shared by Properties, createTable, bindValues (slots 1 to 6) and both readEntity
 * forms, and a change to one has to be made in all of them. The key starts null in a new entity;
 * updateKeyAfterInsert fills it after an insert, and getKey and hasKey read it from there. The
 * in-memory checked flag of OfflinePage has no column and is never stored.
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
 * DAO for table "OFFLINE_PAGE", written in the form greenDAO generates.
 */
public class OfflinePageDao extends AbstractDao<OfflinePage, Long> {

    public static final String TABLENAME = "OFFLINE_PAGE";

    /**
     * Properties of entity OfflinePage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 match the cursor offsets in readEntity and, plus one, the bind slots in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Created = new Property(5, long.class, "created", false, "CREATED");
    }

    public OfflinePageDao(DaoConfig config) {
        super(config);
    }

    public OfflinePageDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set the DDL becomes CREATE TABLE IF NOT EXISTS, so a repeat call does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_PAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"URL\" TEXT," +
                "\"FILE_NAME\" TEXT," +
                "\"FILE_PATH\" TEXT," +
                "\"FILE_SIZE\" INTEGER NOT NULL," +
                "\"CREATED\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_PAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflinePage entity) {
        // Resets every slot to NULL first, because the null checks below skip binding. Without
        // this a reused statement would keep stale strings from the previous page.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving slot 1 NULL lets AUTOINCREMENT assign the _id when a new page is inserted.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        // URL, FILE_NAME and FILE_PATH are nullable TEXT columns, so each null string stays NULL
        // in the table.
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        // FILE_SIZE and CREATED are NOT NULL and come from primitive longs, so they are always
        // bound, and 0 is stored as 0.
        stmt.bindLong(5, entity.getFileSize());
        stmt.bindLong(6, entity.getCreated());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflinePage entity) {
        // Adapts the Android statement so that both overloads run the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset + 0 yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfflinePage readEntity(Cursor cursor, int offset) {
        // Columns are read in table order starting at offset. The nullable text columns are
        // checked with isNull so that they come back as null, not as a string.
        return new OfflinePage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getLong(offset + 4),
            cursor.getLong(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, OfflinePage entity, int offset) {
        // Same order as the constructor-based readEntity, but it overwrites the fields of an
        // existing object. checked is left as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSize(cursor.getLong(offset + 4));
        entity.setCreated(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(OfflinePage entity, long rowId) {
        // rowId is the generated key from the insert. Writing it into the entity makes hasKey true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfflinePage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(OfflinePage entity) {
        // Unlike getKey, this reads the id without a null check, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
