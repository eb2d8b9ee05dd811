/*
 * Declares storage of a ClassInfoType per class id, a list lookup of ClassInfoEntity records by a
 * long id, and a boolean check on an int.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassInfoTypeRepository extends TableSchema {

    public List<ClassInfoEntity> listClassInfos(long id);

    public void saveClassInfoType(String classId, ClassInfoType classInfoType);

    /**
     * This form adds a long id to the id and type pairing that saveClassInfoType stores.
     */
    public void saveClassInfoTypeFor(String fileFromId, ClassInfoType type, long id);

    public boolean isClassInfoTypeEnabled(int i);
}
