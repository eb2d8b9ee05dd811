package com.dravivan.sdklib.group.callback;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import com.dravivan.sdklib.dao.TableSchema;

/**
 * Per-member shutup records: lookup by group and user, a full clear and a single save.
 */
public interface GroupUpdateListener extends TableSchema {
    /**
     * 群成员的禁言记录, 无则null
     */
    GroupEntity queryUserShutup(String groupId, int userId);

    /**
     * 全员禁言变化时清除成员禁言记录
     */
    void updateGroupShutup();

    /**
     * 保存成员禁言(替换之前的记录)
     */
    void updateMemberShutup(GroupEntity gentity);
}
