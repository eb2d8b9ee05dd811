/*
 * Declares user-scoped circle storage: a list lookup by int user id and long circle id, and saves
 * of one entity or a list.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassCircleRepository extends TableSchema {

    public List<ClassCircleEntity> listClassCircles(int userId, long circleId);

    /**
     * The batch save takes the user id, while the single save below it does not.
     */
    public void saveClassCircles(int userId, List<ClassCircleEntity> circleEntities);

    public void saveClassCircle(ClassCircleEntity entity);
}
