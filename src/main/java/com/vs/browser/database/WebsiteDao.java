/*
 * Maps Website objects to rows of the WEBSITE table for greenDAO's AbstractDao, which calls these
 * overrides during inserts, loads and updates. Each entry in Properties has an ordinal that sets
 * the column's place in createTable, its bind index in bindValues (ordinal plus one) and its
 * cursor position in readEntity (offset plus ordinal). Nullable text columns are bound only when
 * set, while the two int and four boolean columns are NOT NULL and bound on every call. A column
 * change must be made in all these places at once.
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
 * DAO for table "WEBSITE", written in the form greenDAO generates.
 */
public class WebsiteDao extends AbstractDao<Website, Long> {

    public static final String TABLENAME = "WEBSITE";

    /**
     * Properties of entity Website.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the single key property, stored in the "_id" column; the other entries pair each
         * field with its upper-case column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        /**
         * Sort and Type are primitive ints, so they hold 0 rather than null when never set.
         */
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Deleteable = new Property(5, boolean.class, "deleteable", false, "DELETEABLE");
        public final static Property Editable = new Property(6, boolean.class, "editable", false, "EDITABLE");
        public final static Property BgColor = new Property(7, String.class, "bgColor", false, "BG_COLOR");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Visible = new Property(9, boolean.class, "visible", false, "VISIBLE");
        public final static Property Fixed = new Property(10, boolean.class, "fixed", false, "FIXED");
        public final static Property Extra = new Property(11, String.class, "extra", false, "EXTRA");
    }

    public WebsiteDao(DaoConfig config) {
        super(config);
    }

    public WebsiteDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; the six integer columns
        // are NOT NULL because their fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"WEBSITE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT," +
                "\"URL\" TEXT," +
                "\"ICON_URL\" TEXT," +
                "\"SORT\" INTEGER NOT NULL," +
                "\"DELETEABLE\" INTEGER NOT NULL," +
                "\"EDITABLE\" INTEGER NOT NULL," +
                "\"BG_COLOR\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"VISIBLE\" INTEGER NOT NULL," +
                "\"FIXED\" INTEGER NOT NULL," +
                "\"EXTRA\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops every stored Website; with ifExists false a missing table makes SQLite report an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBSITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Website entity) {
        // Clears the bindings left from the previous row on this reused statement, so an unset
        // text field ends up NULL rather than holding an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound so SQLite assigns the key on insert.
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

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
        // sort is widened to long and always bound: sort 3 with deleteable true puts 3 at index 5
        // and 1 at index 6.
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getDeleteable() ? 1L: 0L);
        stmt.bindLong(7, entity.getEditable() ? 1L: 0L);

        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(8, bgColor);
        }
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(11, entity.getFixed() ? 1L: 0L);

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Website entity) {
        // Adapts the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset plus 0; offset is nonzero when
        // other columns come first in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Website readEntity(Cursor cursor, int offset) {
        // Text columns turn SQL NULL into null, int columns are read directly, and flags are read
        // as short with any nonzero value meaning true, so a stored 1 in VISIBLE gives visible
        // true.
        return new Website(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getInt(offset + 4),
            cursor.getShort(offset + 5) != 0,
            cursor.getShort(offset + 6) != 0,
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.getInt(offset + 8),
            cursor.getShort(offset + 9) != 0,
            cursor.getShort(offset + 10) != 0,
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    public void readEntity(Cursor cursor, Website entity, int offset) {
        // Fills an existing object using the same mapping as the constructor form above, so both
        // must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setDeleteable(cursor.getShort(offset + 5) != 0);
        entity.setEditable(cursor.getShort(offset + 6) != 0);
        entity.setBgColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setVisible(cursor.getShort(offset + 9) != 0);
        entity.setFixed(cursor.getShort(offset + 10) != 0);
        entity.setExtra(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(Website entity, long rowId) {
        // Writes the row id from the insert into the entity so later updates and deletes address
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Website entity) {
        // Returns null for a null entity and for one whose id was never set.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Website entity) {
        // Calls getId without checking the entity for null, and is false until an insert has
        // assigned a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class write keys and fresh column values into existing Website objects.
        return true;
    }
}
