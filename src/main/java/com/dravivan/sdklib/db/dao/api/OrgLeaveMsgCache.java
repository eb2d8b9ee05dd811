/*
 * Declares an OrgLeaveMsgEntity store with no owner or org key: a load from a long offset, single
 * and list adds, and a list eviction.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public interface OrgLeaveMsgCache extends TableSchema
{
    List<OrgLeaveMsgEntity> loadLeaveMsgs(long offset);

    void cacheLeaveMsg(OrgLeaveMsgEntity msg);

    void cacheLeaveMsgs(List<OrgLeaveMsgEntity> list);

    void evictLeaveMsgs(List<OrgLeaveMsgEntity> list);
}
