/*
 * Binds PlayInfoDao to one database session: the session takes its own copy of the master's DAO
 * config with the requested identity scope and registers the DAO for PlayInfo entities.
 */
package app.playinfo.dao;

import com.calnevia.tools.player.database.PlayInfo;
import com.calnevia.tools.player.database.PlayInfoDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class PlayInfoDaoSession extends AbstractDaoSession {

    public final DaoConfig playInfoDaoConfig;

    public final PlayInfoDao playInfoDao;

    public PlayInfoDaoSession(Database db, IdentityScopeType type,
                              Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set for this session does not touch the config that
        // the master shares with every other session.
        playInfoDaoConfig = daoConfigMap.get(PlayInfoDao.class).clone();
        playInfoDaoConfig.initIdentityScope(type);

        playInfoDao = new PlayInfoDao(playInfoDaoConfig, this);

        registerDao(PlayInfo.class, playInfoDao);
    }


    public PlayInfoDao getPlayInfoDao() {
        return playInfoDao;
    }

}
