/*
 * Declares single-class storage on top of TableSchema: lookup and name query by int class id,
 * single and list saves, and an existence check by name.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassRepository extends TableSchema{

    public abstract ClassEntity getClass2(int classId);
    public abstract void saveClass(ClassEntity entity);
    public abstract void saveClassList(List<ClassEntity> data);
    /**
     * Existence is checked by a String name, while the other lookups key on an int class id.
     */
    public abstract boolean isClassExists(String name);
    public abstract String queryClassName(int classId);
}
