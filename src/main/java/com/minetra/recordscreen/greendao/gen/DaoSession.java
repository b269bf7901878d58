package com.minetra.recordscreen.greendao.gen;

import com.minetra.recordscreen.bean.VideoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the VideoBeanDao, with its own copy of the DAO config and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final VideoBeanDao videoBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig videoBeanDaoConfig = daoConfigMap.get(VideoBeanDao.class).clone();
        videoBeanDaoConfig.initIdentityScope(type);
        videoBeanDao = new VideoBeanDao(videoBeanDaoConfig, this);
        registerDao(VideoBean.class, videoBeanDao);
    }

    public VideoBeanDao getVideoBeanDao() {
        return videoBeanDao;
    }
}
