/*
 * Maps PlayInfo objects to PLAY_INFO rows for greenDAO. bindValues writes an entity into a
 * statement at index ordinal plus one, both readEntity forms read the cursor at offset plus
 * ordinal, and updateKeyAfterInsert stores the generated id back. Properties, createTable,
 * bindValues and both readers list the eight columns in the same order and have to be changed
 * together.
 */
package com.calnevia.tools.player.database;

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
 * DAO for table "PLAY_INFO", written in the form greenDAO generates.
 */
public class PlayInfoDao extends AbstractDao<PlayInfo, Long> {

    public static final String TABLENAME = "PLAY_INFO";

    /**
     * Properties of entity PlayInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property Pos = new Property(4, long.class, "pos", false, "POS");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Extra1 = new Property(6, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(7, String.class, "extra2", false, "EXTRA2");
    }

    public PlayInfoDao(DaoConfig config) {
        super(config);
    }

    public PlayInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is AUTOINCREMENT, so an insert without a bound id gets one. POS and TIME are NOT
        // NULL because their fields are primitives and always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT," +
                "\"URL\" TEXT," +
                "\"COVER\" TEXT," +
                "\"POS\" INTEGER NOT NULL," +
                "\"TIME\" INTEGER NOT NULL," +
                "\"EXTRA1\" TEXT," +
                "\"EXTRA2\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayInfo entity) {
        // Cleared first, so a null field ends up NULL and not as a value left bound on this
        // statement by an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the id unbound makes SQLite choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
        // Primitives are bound without a null check, so these columns never receive NULL.
        stmt.bindLong(5, entity.getPos());
        stmt.bindLong(6, entity.getTime());

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(7, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(8, extra2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayInfo entity) {
        // Adapts the platform statement to the shared routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity with NULL text columns turned into null; the argument order has to
        // match the PlayInfo constructor.
        return new PlayInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getLong(offset + 4),
            cursor.getLong(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public void readEntity(Cursor cursor, PlayInfo entity, int offset) {
        // Refreshes an entity the caller already holds, reading the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPos(cursor.getLong(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setExtra1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtra2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlayInfo entity, long rowId) {
        // Copies the new row id into the entity, so hasKey becomes true and later updates and
        // deletes target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PlayInfo entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run updates for this entity type.
        return true;
    }
}
