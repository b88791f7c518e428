/*
 * Stores download tasks in a SQLite database named puredownloader through one DownloadInfoDao
 * created in the constructor. Each method wraps its DAO call in a try block that prints the stack
 * trace and returns a fallback of -1, null or an empty list instead of throwing, so a failed query
 * looks like an empty one. Most queries exclude rows flagged Deleted and sort newest first by
 * CreateDate.
 */
package app.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.db.DownloadInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class DownloadRepository {

    public static final class DownloadDbHelper extends DownloadDaoMaster.DownloadOpenHelper {

        public DownloadDbHelper(Context context) {
            super(context,"puredownloader");
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
        }
    }

    public final DownloadInfoDao dao;

    public DownloadRepository(Context context) {
        // Opens the database on the calling thread; the helper's onCreate builds the table on
        // first use.
        SQLiteDatabase sqliteDb = new DownloadDbHelper(context).getWritableDatabase();
        dao = new DownloadDaoMaster(sqliteDb).newSession().getDownloadInfoDao();
    }

    /**
     * 保存任务
     */
    public void save(DownloadInfo info) {
        try {
            // Replaces the whole row with the same key, or inserts one when none exists;
            // DownloadManager saves status changes this way.
            dao.insertOrReplace(info);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除任务
     */
    public void remove(DownloadInfo info) {
        try {
            // Removes the row for good, unlike DownloadManager.deleteTask, which only sets the
            // Deleted flag.
            dao.delete(info);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long insert(DownloadInfo info) {
        try {
            // Returns the row id greenDAO assigns; -1 signals a failure to the caller.
            return dao.insert(info);
        }catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public DownloadInfo loadTask(long id) {
        try {
            // Returns null both when no row has this id and when the load throws.
            return dao.load(id);
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<DownloadInfo> getAllTasks(boolean includeRemoved) {
        try {
            // With true, every row including deleted ones comes back unsorted; otherwise deleted
            // rows are dropped and the newest come first.
            if (includeRemoved) {
                return dao.loadAll();
            } else {
                return dao.queryBuilder()
                        .where(DownloadInfoDao.Properties.Deleted.eq(false))
                        .orderDesc(DownloadInfoDao.Properties.CreateDate)
                        .build()
                        .list();
            }
        }catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<DownloadInfo> getWaitingTasks() {
        try {
            // Conditions passed to where are joined with AND, here status 192 and not deleted.
            return dao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Status.eq(192),
                            DownloadInfoDao.Properties.Deleted.eq(false))
                    .orderDesc(DownloadInfoDao.Properties.CreateDate)
                    .build()
                    .list();
        }catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<DownloadInfo> getFinishedTasks() {
        try {
            return dao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Status.eq(200),
                            DownloadInfoDao.Properties.Deleted.eq(false))
                    .orderDesc(DownloadInfoDao.Properties.CreateDate)
                    .build()
                    .list();
        }catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<DownloadInfo> getUnfinishedTasks() {
        try {
            // Any status except 200 counts, so codes such as 190, 193 and 194 all appear here.
            return dao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Status.notEq(200),
                            DownloadInfoDao.Properties.Deleted.eq(false))
                    .orderDesc(DownloadInfoDao.Properties.CreateDate)
                    .build()
                    .list();
        }catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<DownloadInfo> getFailedTasks() {
        try {
            // Matches 195 or 196 with no Deleted filter and no ordering, so soft-deleted rows are
            // included.
            return dao.queryBuilder()
                    .whereOr(DownloadInfoDao.Properties.Status.eq(195),
                            DownloadInfoDao.Properties.Status.eq(196))
                    .build()
                    .list();
        }catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void updateTasks(List<DownloadInfo> tasks) {
        try {
            // Writes all rows in one transaction; an exception is only printed.
            dao.updateInTx(tasks);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
