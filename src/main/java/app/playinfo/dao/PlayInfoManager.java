/*
 * Remembers and restores playback positions keyed by URL. getInstance returns one lazily created
 * manager, and init must run once with a Context to open the video_info database and obtain its
 * PlayInfoDao before either other method can reach the table. Both methods catch and print any
 * exception, so a failure leaves the result at 0 or skips the save.
 */
package app.playinfo.dao;

import android.content.Context;
import android.text.TextUtils;

import com.calnevia.tools.player.database.PlayInfo;
import com.calnevia.tools.player.database.PlayInfoDao;

import org.greenrobot.greendao.query.QueryBuilder;

public class PlayInfoManager {
    public PlayInfoDao dao;
    public static PlayInfoManager instance;
    /**
     * Guards init so the database is opened only on the first call; contexts passed to later calls
     * are ignored.
     */
    public boolean inited;

    public static PlayInfoManager getInstance() {
        if (instance == null) {
            instance = new PlayInfoManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (!inited) {
            VideoInfoOpenHelper openHelper = new VideoInfoOpenHelper(context);
            PlayInfoDaoMaster master = new PlayInfoDaoMaster(openHelper.getWritableDatabase());
            dao = master.newSession().getPlayInfoDao();
            inited = true;
        }
    }

    /**
     * Finds the first row with this URL and rewinds 5000 from its stored position, clamped at 0: a
     * saved 12000 gives 7000, and a saved 3000 gives 0. An empty or null URL, no match, or a dao
     * not yet set by init all give 0.
     */
    public long getSavedPosition(String url) { //获取上次的播放位置
        long position = 0;
        if (!TextUtils.isEmpty(url)) {
            try {
                QueryBuilder<PlayInfo> builder = dao.queryBuilder().where(PlayInfoDao.Properties.Url.eq(url)).limit(1);
                if (builder.count() > 0) {
                    PlayInfo info = builder.list().get(0);
                    position = Math.max(info.getPos() - 5 * 1000, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    /**
     * Updates pos and time on the first row that matches the URL, or inserts a new row stamped
     * with the current time; an empty or null URL saves nothing.
     */
    public void savePosition(String title, String url, long position) { //保存播放位置
        if (!TextUtils.isEmpty(url)) {
            try {
                QueryBuilder<PlayInfo> builder = dao.queryBuilder().where(PlayInfoDao.Properties.Url.eq(url)).limit(1);
                if (builder.count() > 0) {
                    PlayInfo info = builder.list().get(0);
                    info.setPos(position);
                    info.setTime(System.currentTimeMillis());
                    dao.update(info);
                } else {
                    PlayInfo info = new PlayInfo(null, title, url, null, position, System.currentTimeMillis(), null, null);
                    dao.insert(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
