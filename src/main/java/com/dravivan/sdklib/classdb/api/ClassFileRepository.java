/*
 * Declares ClassFileEntity storage keyed by a String file id: lookup, single and list saves, and
 * deletion.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassFileRepository extends TableSchema {

    public ClassFileEntity getClassFile(String fileId);

    public void saveClassFile(ClassFileEntity entity);

    /**
     * The list form takes the same entity type as the single save.
     */
    public void saveClassFileList(List<ClassFileEntity> response);

    public void deleteClassFile(String fileId);
}
