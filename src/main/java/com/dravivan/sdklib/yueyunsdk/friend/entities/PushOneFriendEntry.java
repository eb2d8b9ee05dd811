/*
 * Holds one server push that adds or removes a single friend, with the friend's ID, remark and a
 * numeric timestamp.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

/**
 * 主动添加好友推送
 *
 */

public class PushOneFriendEntry {

    public static final int PUSH_TYPE_ADD_FRIEND = 1;
    public static final int PUSH_TYPE_DEL_FRIEND = 2; //删除好友

    /**
     * PUSH_TYPE_ADD_FRIEND (1) or PUSH_TYPE_DEL_FRIEND (2); the default 0 matches neither.
     */
    private int pushType; //添加 or 删除
    private int iid;
    private String friendRemarks;
    /**
     * This timestamp is a long, whereas FriendInvite keeps its timestamp as a String.
     */
    private long timestamp;

    public String getFriendRemarks() {
        return friendRemarks;
    }

    public int getIid() {
        return iid;
    }

    public int getPushType() {
        return pushType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setFriendRemarks(String friendRemarks) {
        this.friendRemarks = friendRemarks;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
