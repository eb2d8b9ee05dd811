/*
 * Declares storage for circle records keyed by circle id. It covers lookup of one circle or of all
 * circles since a timestamp, a stored check, batch insert and replace, and the praise flag update.
 * The single insert and the delete run on a WCDB database handle the caller passes in. It builds
 * on the table description from TableSchema.
 */
package com.dravivan.sdklib.circle.dao;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface CircleDao extends TableSchema {

    List<CircleEntity> findCirclesSince(long timestamp);

    void insertCircleBase(SQLiteDatabase database, CircleBaseEntity baseEntity);

    void deleteCircle(SQLiteDatabase database, String circleId);

    void updateParisedFlag(String circleId, boolean isParmised);

    void insertCircleBases(List<CircleBaseEntity> circleBaseEntities);

    boolean isCircleStored(String circleId);

    public CircleEntity findCircle(String circleId);

    void replaceCircleBases(List<CircleBaseEntity> circleBaseEntities);

}
