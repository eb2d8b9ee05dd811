/*
 * Declares StudentEntity storage: a batch save, lookup by int user id, and a list lookup by member
 * id.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface StudentRepository extends TableSchema {

    public void saveStudents(List<StudentEntity> students);

    public StudentEntity getStudent(int userId);

    /**
     * Declared without public, yet still public because interface methods are public by default.
     */
    List<StudentEntity> listStudents(int memberId2);
}
