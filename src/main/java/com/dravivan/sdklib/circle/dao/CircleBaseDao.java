/*
 * Declares storage operations for circle base records that are grouped by an integer info type, on
 * top of the table description inherited from TableSchema. The insert and delete calls that take a
 * WCDB SQLiteDatabase work on a database handle the caller passes in. The find, batch insert and
 * replace calls take only the type and their data.
 */
package com.dravivan.sdklib.circle.dao;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface CircleBaseDao extends TableSchema {

    public CircleEntity findCircleByType(int type, String circleId);

    List<FileParam> findFileParams(int infoType);

    List<CircleEntity> findCirclesByTypeSince(int infoType, long timestamp);

    void insertCircleBasesOfType(int type, List<CircleBaseEntity> circleBaseEntities);

    void insertCircleBaseWithType(SQLiteDatabase database, CircleBaseEntity entity, int infoType);

    void deleteCircleBase(SQLiteDatabase database, String circleId);

    void replaceCircleBasesOfType(int infoType, List<CircleBaseEntity> circleBaseEntities);


}
