/*
 * Declares OrgLeaveMsgEntity storage keyed by String ids. It covers batch and single inserts, an
 * existence check, single-field updates of a value string and a boolean flag, a full update, a
 * replace, a delete, and two lookups by id with the same signature.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public interface LeaveMsgStore extends TableSchema
{
    void insertLeaveMsgs(List<OrgLeaveMsgEntity> list);

    void insertLeaveMsg(OrgLeaveMsgEntity msg);

    boolean existsLeaveMsg(String msgId);

    void updateValue(String msgId, String value);

    void setFlag(String msgId, boolean value);

    void updateLeaveMsg(OrgLeaveMsgEntity msg);

    void deleteLeaveMsg(String id);

    void replaceLeaveMsg(OrgLeaveMsgEntity msg);

    OrgLeaveMsgEntity getLeaveMsg(String id);

    OrgLeaveMsgEntity findLeaveMsg(String id);
}
