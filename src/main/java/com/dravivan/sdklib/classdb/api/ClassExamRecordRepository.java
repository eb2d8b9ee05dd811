/*
 * Declares exam record storage on top of TableSchema: single and list saves, removal by String id,
 * and a class lookup by class id.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassExamRecordRepository extends TableSchema {

    public void saveExamRecord(ClassExamRecordEntity entity);

    public void saveExamRecordList(List<ClassExamRecordEntity> data);

    public void removeExamRecord(String id);

    /**
     * Returns ClassInfoEntity, the same type that ClassAfficheRepository.getClassInfo and
     * HomeWorkStatusRepository.getHomeWorkClass return.
     */
    public ClassInfoEntity getExamClass(String classId);
}
