/*
 * Declares a list lookup of HomeWorkEntity records by int user id and long id, and a batch save.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface HomeWorkRepository extends TableSchema {

    /**
     * The two keys have different types, an int and a long.
     */
    public List<HomeWorkEntity> listHomeWorks(int userId, long homeWordId);

    public void saveHomeWorkList(List<HomeWorkEntity> homeWorkEntities);
}
