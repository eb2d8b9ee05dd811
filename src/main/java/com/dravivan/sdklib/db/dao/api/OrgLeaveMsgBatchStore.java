/*
 * Declares OrgLeaveMsgEntity storage, partly scoped by org id: a list query from a long offset, a
 * save per message, a list save for one org, and a list save with no org key.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public interface OrgLeaveMsgBatchStore extends TableSchema
{
    List<OrgLeaveMsgEntity> queryLeaveMsgsOf(String orgId, long offset);

    void saveLeaveMsg(OrgLeaveMsgEntity msg);

    void saveLeaveMsgsFor(String orgId, List<OrgLeaveMsgEntity> list);

    void saveLeaveMsgs(List<OrgLeaveMsgEntity> list);
}
