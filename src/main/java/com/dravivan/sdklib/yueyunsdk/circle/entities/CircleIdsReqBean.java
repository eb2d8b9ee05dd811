/*
 * Immutable request parameters for fetching share ids: the list scope (1 for all shares, 2 for one
 * user's list), the user id, and a timestamp cursor.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * Description:请求分享id的bean
 */
public class CircleIdsReqBean {
    //1全部分享 2个人分享列表
    private int reqType;
    private int userId;
    private long timestamp;


    public CircleIdsReqBean(int reqType, int userId, long timestamp) {
        this.reqType = reqType;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    public int getReqType() {
        return reqType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUserId() {
        return userId;
    }
}
