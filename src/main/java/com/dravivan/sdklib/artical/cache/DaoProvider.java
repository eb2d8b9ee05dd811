/*
 * Static accessors that return the cache DAOs from their getInstance methods, typed as the store
 * interfaces so callers depend on ArticalStore, ArticalCommentWriter and ArticalCommentStore
 * instead of concrete classes.
 */
package com.dravivan.sdklib.artical.cache;

import com.dravivan.sdklib.artical.db.api.ArticalCommentStore;
import com.dravivan.sdklib.artical.db.api.ArticalCommentWriter;
import com.dravivan.sdklib.artical.db.api.ArticalStore;

public class DaoProvider {


    public static ArticalStore getArticalStore(){
        return  ArticalDao.getInstance();
    }


    public static ArticalCommentWriter getArticalCommentWriter(){
        return ArticalCommentDao.getInstance();
    }

    /**
     * The ArticalCommentStore comes from ArticalCommentIdDao, not from ArticalCommentDao.
     */
    public static ArticalCommentStore getArticalCommentDao(){
        return ArticalCommentIdDao.getInstance();
    }

}
