package com.dravivan.sdklib.group.callback;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import com.dravivan.sdklib.dao.TableSchema;

/**
 * Group identifiers are passed as String here except in updateMemberState, which takes an int gid.
 */
public interface GroupListener extends TableSchema {
    GroupEntity getGroup(String gid);

    void updateGroup(GroupEntity gentity);

    void updateMemberState(int gid, int uid, int mstate);

    void addGroupUser(String gid, int uid);

    void removeGroupUser(String gid, int uid);

    void addGroup(GroupEntity gentity);

    void removeGroup(GroupEntity gentity);

    void dissolveGroup(GroupEntity gentity);
}
