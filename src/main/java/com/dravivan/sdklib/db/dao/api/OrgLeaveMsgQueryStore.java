/*
 * Has the same four-operation shape as OrgLeaveMsgCache under other names: a query from a long
 * offset, single and list saves, and list deletion, with no org or owner key.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public interface OrgLeaveMsgQueryStore extends TableSchema
{
    List<OrgLeaveMsgEntity> queryLeaveMsgs(long offset);

    void saveLeaveMsg(OrgLeaveMsgEntity msg);

    void saveLeaveMsgs(List<OrgLeaveMsgEntity> list);

    void deleteLeaveMsgs(List<OrgLeaveMsgEntity> list);
}
