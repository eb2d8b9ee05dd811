/*
 * Declares OrgEntity storage keyed by String org id: single and list saves and updates, a save
 * with a boolean flag, a combined save from an id list and an entity list, list deletion, and a
 * clear by owner through a caller's handle. It also has single-field reads of name, member count,
 * level and parent, plus an existence check.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

/**
 * 组织/群信息存储接口
 */
public interface OrgStore extends TableSchema
{
    OrgEntity getOrg(String orgId);

    List<String> getOrgIds();

    void saveOrg(OrgEntity org);

    void saveOrgWithFlag(OrgEntity org, boolean flag);

    void clearByOwner(SQLiteDatabase db, String ownerId);

    void updateOrgField(String orgId, String columnValue);

    void saveOrgs(List<OrgEntity> orgs);

    void saveOrgMappings(List<String> orgIds, List<OrgEntity> orgEntities);

    String getOrgName(String orgId);

    void deleteOrgs(List<OrgEntity> orgs);

    void updateOrgs(List<OrgEntity> orgs);

    int getMemberCount(String orgId);

    int getOrgLevel(String orgId);

    String getOrgParent(String orgId);

    boolean hasOrg(String orgId);
}
