/*
 * Declares school and class storage: saves of a single ClassEntity, a ClassEntity list, and a
 * SchoolEntity list.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface SchoolClassRepository extends TableSchema {

    public void saveSchoolClass(ClassEntity classEntity);
    public void saveSchoolClassList(List<ClassEntity> data);

    /**
     * Schools are saved only as a list.
     */
    public void saveSchools(List<SchoolEntity> data);
}
