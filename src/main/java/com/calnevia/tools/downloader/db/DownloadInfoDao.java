/*
 * Maps DownloadInfo objects to and from rows of DOWNLOAD_INFO for greenDAO's AbstractDao, which
 * calls bindValues to write an entity, readEntity to build or refresh one from a cursor, and
 * updateKeyAfterInsert to hand back the generated id. The column order is fixed in four places
 * that must agree: the Properties ordinals (cursor offsets 0 to 25), the createTable column list,
 * the bindValues indices (ordinal plus one, 1 to 26) and the argument order of both readEntity
 * forms. Text fields and the thread list may be NULL, while numeric and boolean fields use NOT
 * NULL columns, booleans held as 1 or 0.
 */
package com.calnevia.tools.downloader.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO", written in the form greenDAO generates. Columns follow the
 * DownloadInfo constructor; threadInfos is stored as JSON text.
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name, and
     * queries name columns through them; only Id is the key, mapped to "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property SavePath = new Property(3, String.class, "savePath", false, "SAVE_PATH");
        public final static Property Cookie = new Property(4, String.class, "cookie", false, "COOKIE");
        public final static Property UserAgent = new Property(5, String.class, "userAgent", false, "USER_AGENT");
        public final static Property Referer = new Property(6, String.class, "referer", false, "REFERER");
        public final static Property MimeType = new Property(7, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property AllowNetworkType = new Property(8, int.class, "allowNetworkType", false, "ALLOW_NETWORK_TYPE");
        public final static Property Tag = new Property(9, String.class, "tag", false, "TAG");
        public final static Property TotalBytes = new Property(10, long.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property CurrentBytes = new Property(11, long.class, "currentBytes", false, "CURRENT_BYTES");
        public final static Property Speed = new Property(12, long.class, "speed", false, "SPEED");
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
        public final static Property CreateDate = new Property(14, long.class, "createDate", false, "CREATE_DATE");
        public final static Property RetryCount = new Property(15, int.class, "retryCount", false, "RETRY_COUNT");
        public final static Property Deleted = new Property(16, boolean.class, "deleted", false, "DELETED");
        public final static Property Notify = new Property(17, boolean.class, "notify", false, "NOTIFY");
        public final static Property IsM3u8 = new Property(18, boolean.class, "isM3u8", false, "IS_M3U8");
        public final static Property TotalTs = new Property(19, int.class, "totalTs", false, "TOTAL_TS");
        public final static Property FinishedTs = new Property(20, int.class, "finishedTs", false, "FINISHED_TS");
        public final static Property ThreadCount = new Property(21, int.class, "threadCount", false, "THREAD_COUNT");
        /**
         * Typed String because the column holds the converted JSON text rather than the list
         * itself.
         */
        public final static Property ThreadInfos = new Property(22, String.class, "threadInfos", false, "THREAD_INFOS");
        public final static Property Extra1 = new Property(23, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(24, String.class, "extra2", false, "EXTRA2");
        public final static Property Extra3 = new Property(25, String.class, "extra3", false, "EXTRA3");
    }

    /**
     * Turns the DownloadThreadInfo list into column text and back; it is only called for non-null
     * values.
     */
    private final DownloadInfo.DownloadThreadInfoConverter threadInfosConverter = new DownloadInfo.DownloadThreadInfoConverter();

    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public DownloadInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With "IF NOT EXISTS ", creating a table that already exists is a no-op rather than an
        // SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite assign the id when none is bound. Every primitive field
        // has a NOT NULL column, matching the unconditional bindLong calls.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"URL\" TEXT,\"FILE_NAME\" TEXT,\"SAVE_PATH\" TEXT," +
                "\"COOKIE\" TEXT,\"USER_AGENT\" TEXT,\"REFERER\" TEXT,\"MIME_TYPE\" TEXT," +
                "\"ALLOW_NETWORK_TYPE\" INTEGER NOT NULL,\"TAG\" TEXT,\"TOTAL_BYTES\" INTEGER NOT NULL," +
                "\"CURRENT_BYTES\" INTEGER NOT NULL,\"SPEED\" INTEGER NOT NULL,\"STATUS\" INTEGER NOT NULL," +
                "\"CREATE_DATE\" INTEGER NOT NULL,\"RETRY_COUNT\" INTEGER NOT NULL,\"DELETED\" INTEGER NOT NULL," +
                "\"NOTIFY\" INTEGER NOT NULL,\"IS_M3U8\" INTEGER NOT NULL,\"TOTAL_TS\" INTEGER NOT NULL," +
                "\"FINISHED_TS\" INTEGER NOT NULL,\"THREAD_COUNT\" INTEGER NOT NULL,\"THREAD_INFOS\" TEXT," +
                "\"EXTRA1\" TEXT,\"EXTRA2\" TEXT,\"EXTRA3\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"");
    }

    /**
     * A null value leaves the index unbound, which SQLite stores as NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // Cleared first, so a field that is null now is written as NULL and not as a value still
        // bound from an earlier entity on the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 unbound, so an insert gets a new row id from SQLite, which
        // updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUrl());
        bindString(stmt, 3, entity.getFileName());
        bindString(stmt, 4, entity.getSavePath());
        bindString(stmt, 5, entity.getCookie());
        bindString(stmt, 6, entity.getUserAgent());
        bindString(stmt, 7, entity.getReferer());
        bindString(stmt, 8, entity.getMimeType());
        // Primitive fields are always bound, so these columns never receive NULL.
        stmt.bindLong(9, entity.getAllowNetworkType());
        bindString(stmt, 10, entity.getTag());
        stmt.bindLong(11, entity.getTotalBytes());
        stmt.bindLong(12, entity.getCurrentBytes());
        stmt.bindLong(13, entity.getSpeed());
        stmt.bindLong(14, entity.getStatus());
        stmt.bindLong(15, entity.getCreateDate());
        stmt.bindLong(16, entity.getRetryCount());
        // Booleans are written as 1 or 0; the readers turn them back with getShort compared
        // against zero.
        stmt.bindLong(17, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(18, entity.getNotify() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsM3u8() ? 1L : 0L);
        stmt.bindLong(20, entity.getTotalTs());
        stmt.bindLong(21, entity.getFinishedTs());
        stmt.bindLong(22, entity.getThreadCount());
        // A null list skips the converter and leaves index 23 NULL; the readers map NULL back to a
        // null list.
        List<DownloadThreadInfo> threadInfos = entity.getThreadInfos();
        if (threadInfos != null) {
            bindString(stmt, 23, threadInfosConverter.convertToDatabaseValue(threadInfos));
        }
        bindString(stmt, 24, entity.getExtra1());
        bindString(stmt, 25, entity.getExtra2());
        bindString(stmt, 26, entity.getExtra3());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; every field is read at
        // offset plus its ordinal.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Null-safe text read used for every nullable String column.
     */
    private static String str(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity with arguments in column order. offset + 22 is THREAD_INFOS, which
        // is converted from JSON only when it is not NULL.
        return new DownloadInfo(readKey(cursor, offset), str(cursor, offset + 1), str(cursor, offset + 2),
                str(cursor, offset + 3), str(cursor, offset + 4), str(cursor, offset + 5), str(cursor, offset + 6),
                str(cursor, offset + 7), cursor.getInt(offset + 8), str(cursor, offset + 9),
                cursor.getLong(offset + 10), cursor.getLong(offset + 11), cursor.getLong(offset + 12),
                cursor.getInt(offset + 13), cursor.getLong(offset + 14), cursor.getInt(offset + 15),
                cursor.getShort(offset + 16) != 0, cursor.getShort(offset + 17) != 0, cursor.getShort(offset + 18) != 0,
                cursor.getInt(offset + 19), cursor.getInt(offset + 20), cursor.getInt(offset + 21),
                cursor.isNull(offset + 22) ? null : threadInfosConverter.convertToEntityProperty(cursor.getString(offset + 22)),
                str(cursor, offset + 23), str(cursor, offset + 24), str(cursor, offset + 25));
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Refills an entity the caller already holds from the same offsets, instead of creating a
        // new object.
        entity.setId(readKey(cursor, offset));
        entity.setUrl(str(cursor, offset + 1));
        entity.setFileName(str(cursor, offset + 2));
        entity.setSavePath(str(cursor, offset + 3));
        entity.setCookie(str(cursor, offset + 4));
        entity.setUserAgent(str(cursor, offset + 5));
        entity.setReferer(str(cursor, offset + 6));
        entity.setMimeType(str(cursor, offset + 7));
        entity.setAllowNetworkType(cursor.getInt(offset + 8));
        entity.setTag(str(cursor, offset + 9));
        entity.setTotalBytes(cursor.getLong(offset + 10));
        entity.setCurrentBytes(cursor.getLong(offset + 11));
        entity.setSpeed(cursor.getLong(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        entity.setCreateDate(cursor.getLong(offset + 14));
        entity.setRetryCount(cursor.getInt(offset + 15));
        entity.setDeleted(cursor.getShort(offset + 16) != 0);
        entity.setNotify(cursor.getShort(offset + 17) != 0);
        entity.setIsM3u8(cursor.getShort(offset + 18) != 0);
        entity.setTotalTs(cursor.getInt(offset + 19));
        entity.setFinishedTs(cursor.getInt(offset + 20));
        entity.setThreadCount(cursor.getInt(offset + 21));
        entity.setThreadInfos(cursor.isNull(offset + 22) ? null : threadInfosConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setExtra1(str(cursor, offset + 23));
        entity.setExtra2(str(cursor, offset + 24));
        entity.setExtra3(str(cursor, offset + 25));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // Stores the SQLite row id in the entity, so hasKey becomes true and later updates and
        // deletes target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows from entities of this type.
        return true;
    }
}
