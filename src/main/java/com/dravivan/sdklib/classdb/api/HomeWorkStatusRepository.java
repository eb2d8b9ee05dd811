/*
 * Declares homework storage on top of TableSchema: single and list saves, removal by String id,
 * and a class lookup by String class id.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface HomeWorkStatusRepository extends TableSchema {

    /**
     * Returns ClassInfoEntity, not a homework type, for the given class id.
     */
    public ClassInfoEntity getHomeWorkClass(String classId);

    public void saveHomeWork(HomeWorkEntity entity);

    public void saveHomeWorkList(List<HomeWorkEntity> data);

    public void removeHomeWork(String homeWorkId);
}
