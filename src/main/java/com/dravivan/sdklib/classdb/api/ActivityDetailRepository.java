/*
 * Declares storage for ActivityDeatilEntity records on top of TableSchema: one save, a single
 * lookup by String id, and a list lookup by long id.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ActivityDetailRepository extends TableSchema {

    public void saveActivityDetail(ActivityDeatilEntity entity);

    public ActivityDeatilEntity getActivityDetail(String id);

    /**
     * The key here is a long, while getActivityDetail takes a String.
     */
    public List<ActivityDeatilEntity> listActivityDetails(long id);
}
