/*
 * Declares class member storage in which most operations pair a member or user id with an int
 * class id, including a name lookup and a count filtered by role.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassMemberRepository extends TableSchema {

    public String getClassMemberName(int classId, int userId);

    /**
     * Removal keys on the user id alone, with no class id, unlike removeClassMembers.
     */
    public void removeClassMember(int userId);

    /**
     * The class id is passed beside the entity, as in the list save and list removal.
     */
    public void saveClassMember(ClassMemberEntity entity, int classId);

    public void saveClassMembers(List<ClassMemberEntity> data, int classId);

    /**
     * The count is filtered by class id and an int role together.
     */
    public int getClassMemberCount(int classId,int role);

    public void removeClassMembers(List<ClassMemberEntity> data, int classId);

    public void updateClassMember(int userId, int classId);
}
