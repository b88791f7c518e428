/*
 * Translates Bookmark objects to and from rows of the BOOKMARK table for greenDAO. Four things
 * follow one column order from _id through EXTRA_INT2: the Properties ordinals, the CREATE TABLE
 * column list, the bindValues parameter indexes and the readEntity cursor offsets. Adding or
 * moving a column means changing all of them together. Nullable fields are skipped when binding
 * and read back as null, while primitive fields are always written and read. On insert SQLite
 * assigns the id, which is then written back onto the object.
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
 * DAO for table "BOOKMARK", written in the form greenDAO generates.
 */
public class BookmarkDao extends AbstractDao<Bookmark, Long> {

    public static final String TABLENAME = "BOOKMARK";

    /**
     * Properties of entity Bookmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 through 14 give each field's position, and statement parameters are the
         * ordinal plus one. For example, FolderId has ordinal 8, so it is bound as parameter 9 and
         * read at offset + 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Visits = new Property(3, Integer.class, "visits", false, "VISITS");
        public final static Property Created = new Property(4, long.class, "created", false, "CREATED");
        public final static Property Date = new Property(5, long.class, "date", false, "DATE");
        /**
         * Declared boolean but stored as an INTEGER column.
         */
        public final static Property Bookmarked = new Property(6, boolean.class, "bookmarked", false, "BOOKMARKED");
        /**
         * byte[] maps to a BLOB column and is read back whole into memory.
         */
        public final static Property Favicon = new Property(7, byte[].class, "favicon", false, "FAVICON");
        public final static Property FolderId = new Property(8, Long.class, "folderId", false, "FOLDER_ID");
        public final static Property SortId = new Property(9, Integer.class, "sortId", false, "SORT_ID");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property ExtraInt1 = new Property(11, int.class, "extraInt1", false, "EXTRA_INT1");
        public final static Property Extra1 = new Property(12, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(13, String.class, "extra2", false, "EXTRA2");
        public final static Property ExtraInt2 = new Property(14, int.class, "extraInt2", false, "EXTRA_INT2");
    }

    public BookmarkDao(DaoConfig config) {
        super(config);
    }

    public BookmarkDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL appears exactly on the primitive fields: created, date, bookmarked, type and
        // both extra ints. The boxed fields, the strings and the favicon may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT," +
                "\"URL\" TEXT," +
                "\"VISITS\" INTEGER," +
                "\"CREATED\" INTEGER NOT NULL," +
                "\"DATE\" INTEGER NOT NULL," +
                "\"BOOKMARKED\" INTEGER NOT NULL," +
                "\"FAVICON\" BLOB," +
                "\"FOLDER_ID\" INTEGER," +
                "\"SORT_ID\" INTEGER," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"EXTRA_INT1\" INTEGER NOT NULL," +
                "\"EXTRA1\" TEXT," +
                "\"EXTRA2\" TEXT," +
                "\"EXTRA_INT2\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Bookmark entity) {
        // Clearing comes first so that every nullable field skipped below reaches SQLite as NULL.
        // Otherwise it would keep whatever the previous entity bound at that index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unset id leaves parameter 1 NULL, so the AUTOINCREMENT primary key receives the
            // next id.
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

        Integer visits = entity.getVisits();
        if (visits != null) {
            // The Integer is unboxed for binding; the null check above keeps that from throwing.
            stmt.bindLong(4, visits);
        }
        stmt.bindLong(5, entity.getCreated());
        stmt.bindLong(6, entity.getDate());
        // true is written as 1 and false as 0, and readEntity treats any non-zero value as true.
        stmt.bindLong(7, entity.getBookmarked() ? 1L: 0L);

        byte[] favicon = entity.getFavicon();
        if (favicon != null) {
            // The bytes are bound as given, so an empty array stores an empty BLOB rather than
            // NULL.
            stmt.bindBlob(8, favicon);
        }

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(9, folderId);
        }

        Integer sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindLong(10, sortId);
        }
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getExtraInt1());

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(13, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(14, extra2);
        }
        // Parameter 15 is the last column, so by this point each of the fifteen columns has either
        // been bound or left NULL.
        stmt.bindLong(15, entity.getExtraInt2());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Bookmark entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a cursor that carries several entities' columns place this entity's _id
        // at any start column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Bookmark readEntity(Cursor cursor, int offset) {
        // Arguments follow the Bookmark constructor order, each read at offset plus its ordinal.
        // For example, at offset 0 the title comes from column 1 and the folder id from column 8.
        return new Bookmark(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
            cursor.getLong(offset + 4),
            cursor.getLong(offset + 5),
            cursor.getShort(offset + 6) != 0,
            cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9),
            cursor.getInt(offset + 10),
            cursor.getInt(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.getInt(offset + 14));
    }

    @Override
    public void readEntity(Cursor cursor, Bookmark entity, int offset) {
        // Overwrites every persisted field of an existing object and sets the nullable ones to
        // null where the column is NULL. The transient checked flag and the cached bitmap are left
        // as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVisits(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCreated(cursor.getLong(offset + 4));
        entity.setDate(cursor.getLong(offset + 5));
        entity.setBookmarked(cursor.getShort(offset + 6) != 0);
        entity.setFavicon(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
        entity.setFolderId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setSortId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setType(cursor.getInt(offset + 10));
        entity.setExtraInt1(cursor.getInt(offset + 11));
        entity.setExtra1(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtra2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExtraInt2(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Bookmark entity, long rowId) {
        // Copies SQLite's row id onto the entity after an insert. For an INTEGER PRIMARY KEY
        // column, the row id and _id hold the same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bookmark entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Bookmark entity) {
        // An entity counts as stored once it has an id; a newly built Bookmark has none.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits the in-place readEntity form above to be used for refreshing objects that are
        // already loaded.
        return true;
    }
}
