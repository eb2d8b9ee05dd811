/*
 * Declares ClassEntity list storage on top of TableSchema: saves and updates of lists, lookup and
 * membership checks by int class id, and removal of one class, a list, or everything.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassListRepository extends TableSchema{

    /**
     * The public abstract modifiers are implied for interface methods, so dropping them changes
     * nothing.
     */
    public abstract void removeClass(int id);
    public abstract void saveClassList(List<ClassEntity> classEntities);

    public abstract ClassEntity getClassById(int classId);

    public abstract void removeAll();

    public abstract void updateClassList(List<ClassEntity> listData);

    /**
     * This check takes the same int class id key that getClassById uses.
     */
    public abstract boolean isClassJoined(int classId);

    public abstract void deleteClassList(List<ClassEntity> data);
}
