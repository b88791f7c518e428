/*
 * Maps WebsiteRes objects to the WEBSITE_RES table for greenDAO's AbstractDao, which calls these
 * overrides while inserting, loading and updating. Apart from the autoincrement key every column
 * is nullable text, so each field is bound only when set and read back as null from SQL NULL.
 * Property ordinals tie the column order in createTable to the bind index (ordinal plus one) and
 * to the cursor position (offset plus ordinal).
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
 * DAO for table "WEBSITE_RES", written in the form greenDAO generates.
 */
public class WebsiteResDao extends AbstractDao<WebsiteRes, Long> {

    public static final String TABLENAME = "WEBSITE_RES";

    /**
     * Properties of entity WebsiteRes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key, stored in "_id"; here URL comes before TITLE, the reverse of the
         * order in WebsiteDao.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property BgColor = new Property(4, String.class, "bgColor", false, "BG_COLOR");
    }

    public WebsiteResDao(DaoConfig config) {
        super(config);
    }

    public WebsiteResDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column besides _id is NOT NULL, so a row with every other field null is accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"WEBSITE_RES\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"URL\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"ICON_URL\" TEXT," +
                "\"BG_COLOR\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes all stored rows; without ifExists a missing table makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBSITE_RES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WebsiteRes entity) {
        // Clears the previous row's bindings on the reused statement so unset fields go in as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }

        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(5, bgColor);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WebsiteRes entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WebsiteRes readEntity(Cursor cursor, int offset) {
        // Reads five columns from offset onward in constructor order, turning SQL NULL into null.
        return new WebsiteRes(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, WebsiteRes entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBgColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(WebsiteRes entity, long rowId) {
        // Stores the insert's row id on the entity so later calls can address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WebsiteRes entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WebsiteRes entity) {
        // Expects a non-null entity; false means it has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to write keys and column values into existing objects.
        return true;
    }
}
