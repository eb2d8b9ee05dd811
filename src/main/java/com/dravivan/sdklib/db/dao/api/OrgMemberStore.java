/*
 * Declares removal and write paths for OrgMemberEntry rows scoped by owner id. Rows can be cleared
 * through a caller's database handle, or deleted all at once, by a list of Integer ids or by one
 * user id. The batch save carries an int stamp, and roles are updated for a list of ids or as one
 * role.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

/**
 * 群成员存储接口
 */
public interface OrgMemberStore extends TableSchema
{
    void clearByOwner(SQLiteDatabase db, String ownerId);

    void deleteMembers(String ownerId);

    void deleteMembersByIds(String ownerId, List<Integer> ids);

    void deleteMember(String ownerId, int userId);

    void saveMembers(String ownerId, int stamp, List<OrgMemberEntry> members);

    void updateMemberRoles(String ownerId, List<Integer> roleIds);

    void updateMemberRole(String ownerId, int role);
}
