/*
 * Declares storage for file parameters. It covers lookup by id, lookup of a file id by content,
 * batch insert, insertion from a CircleEntity, updates of a file's type or id, and deletion by
 * circle or by circle and file. Both delete calls run on a WCDB database handle the caller passes
 * in.
 */
package com.dravivan.sdklib.circle.dao;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface FileParamDao extends TableSchema {

    FileParam findFileParam(String id);

    void insertCircleEntity(CircleEntity entity);

    void deleteByCircleId(SQLiteDatabase database, String circleId);

    void deleteByCircleAndFile(SQLiteDatabase database, String circleId, String fileId);

    void updateFileType(String fileId, int fileType);

    void updateFileId(String filePath, String oldId, String newId);

    void insertFileParams(List<FileParam> fileParams);

    String getFileIdByContent(String content);
}
