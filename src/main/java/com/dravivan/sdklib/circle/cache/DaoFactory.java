/*
 * Static accessors that hand out the cache package's singleton DAOs behind the interfaces in the
 * dao package, so callers outside this package never name the package-private classes.
 */
package com.dravivan.sdklib.circle.cache;

import com.dravivan.sdklib.circle.dao.CircleBaseDao;
import com.dravivan.sdklib.circle.dao.CircleEntityDao;
import com.dravivan.sdklib.circle.dao.FileParamDao;
import com.dravivan.sdklib.circle.dao.ShareCommentBatchDao;
import com.dravivan.sdklib.circle.dao.ShareCommentDao;

public class DaoFactory {

    public static ShareCommentDao getShareCommentDao() {
        return CircleCommentDao.getInstance();
    }

    public static ShareCommentBatchDao getCircleCommentIdDao() {
        return CircleCommentIdDao.getInstance();
    }

    /**
     * Fully qualified because this package's own CircleDao class would otherwise shadow the
     * interface name; the instance returned here is CircleMineDao.
     */
    public static com.dravivan.sdklib.circle.dao.CircleDao getCircleDao() {
        return CircleMineDao.getInstance();
    }

    public static FileParamDao getFileParamDao() {
        return CircleAttachDao.getInstance();
    }

    /**
     * Exposes the package-private CircleDao only through the CircleEntityDao interface.
     */
    public static CircleEntityDao getCircleEntityDao() {
        return CircleDao.getInstance();
    }

    public static com.dravivan.sdklib.circle.dao.CollectionDao getCollectionDao() {
        return CollectionDao.getInstance();
    }

    public static CircleBaseDao getCircleBaseDao() {
        return CircleDao2.getInstance();
    }


}
