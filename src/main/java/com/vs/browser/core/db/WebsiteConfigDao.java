/*
 * Lets greenDAO's AbstractDao persist WebsiteConfig beans in the WEBSITE_CONFIG table. The base
 * class calls bindValues to fill insert and update statements, readEntity and readKey to turn
 * cursor rows into beans, and updateKeyAfterInsert to put the id SQLite generated back into the
 * bean. All of these walk the same eighteen columns in one order, from _id at ordinal 0 to EXTRA3
 * at 17. When a column is added, removed or moved, the Properties list, the CREATE statement, the
 * bind positions (ordinal plus one) and the cursor offsets (offset plus ordinal) must all change
 * together.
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
 * DAO for table "WEBSITE_CONFIG", written in the form greenDAO generates.
 */
public class WebsiteConfigDao extends AbstractDao<WebsiteConfig, Long> {

    public static final String TABLENAME = "WEBSITE_CONFIG";

    /**
     * Properties of entity WebsiteConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property pairs an ordinal with the Java field name and the column name, and true on
         * Id alone marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Host = new Property(3, String.class, "host", false, "HOST");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Enable = new Property(5, boolean.class, "enable", false, "ENABLE");
        public final static Property UaIndex = new Property(6, int.class, "uaIndex", false, "UA_INDEX");
        public final static Property UaTitle = new Property(7, String.class, "uaTitle", false, "UA_TITLE");
        public final static Property UaValue = new Property(8, String.class, "uaValue", false, "UA_VALUE");
        public final static Property Adblock = new Property(9, boolean.class, "adblock", false, "ADBLOCK");
        public final static Property JavaScript = new Property(10, boolean.class, "javaScript", false, "JAVA_SCRIPT");
        public final static Property BlockImage = new Property(11, boolean.class, "blockImage", false, "BLOCK_IMAGE");
        public final static Property IncognitoMode = new Property(12, boolean.class, "incognitoMode", false, "INCOGNITO_MODE");
        public final static Property ExtraFlag1 = new Property(13, boolean.class, "extraFlag1", false, "EXTRA_FLAG1");
        public final static Property ExtraFlag2 = new Property(14, boolean.class, "extraFlag2", false, "EXTRA_FLAG2");
        public final static Property Extra1 = new Property(15, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(16, String.class, "extra2", false, "EXTRA2");
        public final static Property Extra3 = new Property(17, String.class, "extra3", false, "EXTRA3");
    }

    public WebsiteConfigDao(DaoConfig config) {
        super(config);
    }

    public WebsiteConfigDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call on an existing table does nothing instead of
        // raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the object-typed fields map to nullable TEXT columns. Every primitive field maps to
        // INTEGER NOT NULL, which its always-bound value satisfies.
        db.execSQL("CREATE TABLE " + constraint + "\"WEBSITE_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT," +
                "\"URL\" TEXT," +
                "\"HOST\" TEXT," +
                "\"TIME\" INTEGER NOT NULL," +
                "\"ENABLE\" INTEGER NOT NULL," +
                "\"UA_INDEX\" INTEGER NOT NULL," +
                "\"UA_TITLE\" TEXT," +
                "\"UA_VALUE\" TEXT," +
                "\"ADBLOCK\" INTEGER NOT NULL," +
                "\"JAVA_SCRIPT\" INTEGER NOT NULL," +
                "\"BLOCK_IMAGE\" INTEGER NOT NULL," +
                "\"INCOGNITO_MODE\" INTEGER NOT NULL," +
                "\"EXTRA_FLAG1\" INTEGER NOT NULL," +
                "\"EXTRA_FLAG2\" INTEGER NOT NULL," +
                "\"EXTRA1\" TEXT," +
                "\"EXTRA2\" TEXT," +
                "\"EXTRA3\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, this can run on a database that never had the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBSITE_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WebsiteConfig entity) {
        // Nine Long and String fields are skipped when null, so clearing first keeps a reused
        // statement from inserting values left over from an earlier entity in those columns.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, which makes SQLite choose a new row id for this INTEGER
        // PRIMARY KEY AUTOINCREMENT column.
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

        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(4, host);
        }
        // Positions 5 to 7 carry the primitives time, enable and uaIndex and are always bound,
        // with enable becoming 1 or 0.
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getEnable() ? 1L: 0L);
        stmt.bindLong(7, entity.getUaIndex());

        String uaTitle = entity.getUaTitle();
        if (uaTitle != null) {
            stmt.bindString(8, uaTitle);
        }

        String uaValue = entity.getUaValue();
        if (uaValue != null) {
            stmt.bindString(9, uaValue);
        }
        // Example: a config with adblock on and the other five flags off binds 1 at position 10
        // and 0 at positions 11 through 15.
        stmt.bindLong(10, entity.getAdblock() ? 1L: 0L);
        stmt.bindLong(11, entity.getJavaScript() ? 1L: 0L);
        stmt.bindLong(12, entity.getBlockImage() ? 1L: 0L);
        stmt.bindLong(13, entity.getIncognitoMode() ? 1L: 0L);
        stmt.bindLong(14, entity.getExtraFlag1() ? 1L: 0L);
        stmt.bindLong(15, entity.getExtraFlag2() ? 1L: 0L);

        // The three extra strings occupy the last positions, 16 to 18, matching ordinals 15 to 17.
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(16, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(17, extra2);
        }

        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(18, extra3);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WebsiteConfig entity) {
        // Wraps the Android statement so that both overloads share the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id, the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WebsiteConfig readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so table column n is read
        // at offset + n. For example, with offset 0, UA_INDEX is read from column 6 and EXTRA3
        // from column 17.
        return new WebsiteConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getLong(offset + 4),
            cursor.getShort(offset + 5) != 0,
            cursor.getInt(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.getShort(offset + 9) != 0,
            cursor.getShort(offset + 10) != 0,
            cursor.getShort(offset + 11) != 0,
            cursor.getShort(offset + 12) != 0,
            cursor.getShort(offset + 13) != 0,
            cursor.getShort(offset + 14) != 0,
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    public void readEntity(Cursor cursor, WebsiteConfig entity, int offset) {
        // Overwrites every field of the given bean from the row, using the same null and boolean
        // rules as the constructor form. A field that is NULL in the row becomes null even if the
        // bean held a value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHost(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        // Any non-zero ENABLE reads as true, and the boolean columns at offsets 9 to 14 use the
        // same test.
        entity.setEnable(cursor.getShort(offset + 5) != 0);
        entity.setUaIndex(cursor.getInt(offset + 6));
        entity.setUaTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUaValue(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAdblock(cursor.getShort(offset + 9) != 0);
        entity.setJavaScript(cursor.getShort(offset + 10) != 0);
        entity.setBlockImage(cursor.getShort(offset + 11) != 0);
        entity.setIncognitoMode(cursor.getShort(offset + 12) != 0);
        entity.setExtraFlag1(cursor.getShort(offset + 13) != 0);
        entity.setExtraFlag2(cursor.getShort(offset + 14) != 0);
        entity.setExtra1(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtra2(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtra3(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(WebsiteConfig entity, long rowId) {
        // Example: inserting a config whose id is null, which SQLite stores as row 8, sets its id
        // to 8 and returns 8 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WebsiteConfig entity) {
        // A null entity yields null here, while hasKey would throw for it.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WebsiteConfig entity) {
        // False for a bean not yet inserted, since its id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares to AbstractDao that these beans are mutable, which fits the setters that
        // updateKeyAfterInsert and the refreshing readEntity call.
        return true;
    }
}
