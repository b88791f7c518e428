/*
 * Maps ThemeInfo objects to rows of the THEME_INFO table through greenDAO's AbstractDao, which
 * calls the overrides here while inserting, loading and updating. The nested Properties list gives
 * each field an ordinal, and that ordinal fixes the rest: column order in createTable, the bind
 * index in bindValues (ordinal plus one) and the cursor position in both readEntity methods
 * (offset plus ordinal). The table must exist before any other DAO call. Adding or reordering a
 * column means changing Properties, createTable, bindValues and both readEntity methods together.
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
 * DAO for table "THEME_INFO", written in the form greenDAO generates.
 */
public class ThemeInfoDao extends AbstractDao<ThemeInfo, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out again, so a rename has to touch
     * all three places.
     */
    public static final String TABLENAME = "THEME_INFO";

    /**
     * Properties of entity ThemeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, field name, primary-key flag and column name; Id
         * is the only key and is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property TopColor = new Property(2, String.class, "topColor", false, "TOP_COLOR");
        public final static Property BottomColor = new Property(3, String.class, "bottomColor", false, "BOTTOM_COLOR");
        public final static Property StatusColor = new Property(4, String.class, "statusColor", false, "STATUS_COLOR");
        public final static Property MiddleStartColor = new Property(5, String.class, "middleStartColor", false, "MIDDLE_START_COLOR");
        public final static Property MiddleEndColor = new Property(6, String.class, "middleEndColor", false, "MIDDLE_END_COLOR");
        public final static Property MiddleRes = new Property(7, String.class, "middleRes", false, "MIDDLE_RES");
        public final static Property TextColor = new Property(8, String.class, "textColor", false, "TEXT_COLOR");
        /**
         * UserAdd and DeleteAble are primitive booleans with no null state, stored as INTEGER 1 or
         * 0.
         */
        public final static Property UserAdd = new Property(9, boolean.class, "userAdd", false, "USER_ADD");
        public final static Property DeleteAble = new Property(10, boolean.class, "deleteAble", false, "DELETE_ABLE");
        public final static Property LightMode = new Property(11, String.class, "lightMode", false, "LIGHT_MODE");
        public final static Property Extra = new Property(12, String.class, "extra", false, "EXTRA");
    }

    public ThemeInfoDao(DaoConfig config) {
        super(config);
    }

    public ThemeInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so repeated calls
        // are harmless; with false SQLite reports an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, never reusing those
        // of deleted rows; the two boolean columns are NOT NULL because their fields are
        // primitives and are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"THEME_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"TOP_COLOR\" TEXT," +
                "\"BOTTOM_COLOR\" TEXT," +
                "\"STATUS_COLOR\" TEXT," +
                "\"MIDDLE_START_COLOR\" TEXT," +
                "\"MIDDLE_END_COLOR\" TEXT," +
                "\"MIDDLE_RES\" TEXT," +
                "\"TEXT_COLOR\" TEXT," +
                "\"USER_ADD\" INTEGER NOT NULL," +
                "\"DELETE_ABLE\" INTEGER NOT NULL," +
                "\"LIGHT_MODE\" TEXT," +
                "\"EXTRA\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes every stored theme; without ifExists, dropping a table that does not exist makes
        // SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeInfo entity) {
        // The statement is reused from row to row, so old bindings are cleared first; any index
        // left unbound below then goes in as NULL instead of the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so _id receives NULL and SQLite assigns the next key; an id
        // that is set is inserted as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String topColor = entity.getTopColor();
        if (topColor != null) {
            stmt.bindString(3, topColor);
        }

        String bottomColor = entity.getBottomColor();
        if (bottomColor != null) {
            stmt.bindString(4, bottomColor);
        }

        String statusColor = entity.getStatusColor();
        if (statusColor != null) {
            stmt.bindString(5, statusColor);
        }

        String middleStartColor = entity.getMiddleStartColor();
        if (middleStartColor != null) {
            stmt.bindString(6, middleStartColor);
        }

        String middleEndColor = entity.getMiddleEndColor();
        if (middleEndColor != null) {
            stmt.bindString(7, middleEndColor);
        }

        String middleRes = entity.getMiddleRes();
        if (middleRes != null) {
            stmt.bindString(8, middleRes);
        }

        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(9, textColor);
        }
        // Booleans are always bound as 1 or 0: userAdd true and deleteAble false put 1 at index 10
        // and 0 at index 11, which satisfies the NOT NULL columns.
        stmt.bindLong(10, entity.getUserAdd() ? 1L: 0L);
        stmt.bindLong(11, entity.getDeleteAble() ? 1L: 0L);

        String lightMode = entity.getLightMode();
        if (lightMode != null) {
            stmt.bindString(12, lightMode);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(13, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeInfo entity) {
        // Wraps the raw Android statement so both overloads share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, nonzero when the query selects
        // other columns first; the key sits at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemeInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the ThemeInfo constructor order, which matches the column order.
        // Nullable columns become null through isNull, while the boolean columns are read as short
        // and any nonzero value gives true, so a stored 1 reads back as true and 0 as false.
        return new ThemeInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.getShort(offset + 9) != 0,
            cursor.getShort(offset + 10) != 0,
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public void readEntity(Cursor cursor, ThemeInfo entity, int offset) {
        // Refills an existing object in place with the same column-to-field mapping as the
        // constructor form above, so the two methods must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBottomColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatusColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMiddleStartColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMiddleEndColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMiddleRes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTextColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserAdd(cursor.getShort(offset + 9) != 0);
        entity.setDeleteAble(cursor.getShort(offset + 10) != 0);
        entity.setLightMode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtra(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThemeInfo entity, long rowId) {
        // The base class calls this after an insert with the row id SQLite returned; storing it on
        // the entity lets later update or delete calls find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeInfo entity) {
        // Null-safe: returns null both for a null entity and for one whose id was never set.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ThemeInfo entity) {
        // Unlike getKey this calls getId on the entity directly, so the entity must not be null;
        // it is false before the first insert when the id was left null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write generated keys and cursor values back into
        // existing ThemeInfo objects.
        return true;
    }
}
