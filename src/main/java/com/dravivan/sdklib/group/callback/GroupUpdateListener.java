package com.dravivan.sdklib.group.callback;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import com.dravivan.sdklib.dao.TableSchema;

/**
 * Lookup by name and numeric id together, plus a full clear and a single save.
 */
public interface GroupUpdateListener extends TableSchema {
    GroupEntity findGroup(String name, int groupId);

    void clearGroups();

    void saveGroup(GroupEntity gentity);
}
