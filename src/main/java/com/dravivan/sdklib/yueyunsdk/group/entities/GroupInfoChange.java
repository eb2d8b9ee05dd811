/*
 * Describes a group change event: group id, change type and time, plus the ids of affected users,
 * kept in the order addUserId received them.
 */
package com.dravivan.sdklib.yueyunsdk.group.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群变更通知：{"t": 状态, "u": [{"a": 用户id}]}
 */
public class GroupInfoChange implements Serializable {
    private static final long serialVersionUID = 1L;
    private String groupId;  // 群id
    private int status;  // 变更类型
    private long timestamp;  // 变更时间

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The list is final and created up front, so it is never null and cannot be replaced.
     * getUserIds hands out the live list.
     */
    private final List<Integer> userIds = new ArrayList<>();

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void addUserId(int userId) {
        userIds.add(userId);
    }

    /**
     * 变更涉及的(第一个)用户，没有时为0
     */
    public int getUserId() {
        // For example, after addUserId(7) and addUserId(9) this returns 7; with no ids it returns
        // 0. A caller therefore cannot tell an empty list from a real id of 0.
        return userIds.isEmpty() ? 0 : userIds.get(0);
    }
}
