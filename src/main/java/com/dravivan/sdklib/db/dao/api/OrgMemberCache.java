/*
 * Declares OrgMemberEntry reads and writes keyed by an org or owner id plus a user id: the member,
 * its name or title, a name change, a title update and a batch save. The two name methods take a
 * boxed Integer user id, while the others take an int.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;

import java.util.List;

public interface OrgMemberCache extends TableSchema
{
    OrgMemberEntry getMember(String orgId, int userId);

    String getMemberName(String orgId, Integer userId);

    void setMemberName(String orgId, Integer userId, String alias);

    void saveMembers(String ownerId, List<OrgMemberEntry> members);

    String getMemberTitle(String ownerId, int userId);

    void updateMemberTitle(String ownerId, int userId);
}
