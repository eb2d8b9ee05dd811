/*
 * Declares storage for full circle records keyed by circle id. It covers counting, lookup,
 * listing, single and batch insert, deletion, reading the content id, and separate updates for the
 * comment count, publish time, content flag, content title, praise flag and logo. The count,
 * delete and three of the updates take a WCDB SQLiteDatabase and run on the caller's handle. The
 * remaining methods take no database argument.
 */
package com.dravivan.sdklib.circle.dao;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface CircleEntityDao extends TableSchema {

    int countCircles(SQLiteDatabase database, String circleId);

    CircleEntity findCircleEntity(String circleId);

    void insertCircleEntity(CircleEntity entity);

    void updateCommentCount(SQLiteDatabase sqLiteDatabase, String circleId, int commentCount);

    void updatePubTime(SQLiteDatabase sqLiteDatabase, String userId, String circleId, long pubTime);

    void updateHasContent(SQLiteDatabase sqLiteDatabase, String id, boolean hasContent);

    void updateContentTitle(String circleId, String title);

    void updateParisedFlag(String id, boolean isParmised);

    void insertCircleEntities(List<CircleEntity> circleEntities);

    String getCircleContentId(String circleId);

    List<CircleEntity> findAllCircleEntities();

    void updatePicLogo(String circleId, String picLogo);

    void deleteCircleEntity(SQLiteDatabase database, String id);
}
