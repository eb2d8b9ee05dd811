/*
 * Declares the smallest OrgLeaveMsgEntity store: a list read starting from the long lastOrgMsgId,
 * and a single insert.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public interface OrgLeaveMsgStore extends TableSchema
{
    List<OrgLeaveMsgEntity> getLeaveMsgs(long lastOrgMsgId);

    void insertLeaveMsg(OrgLeaveMsgEntity entity);
}
