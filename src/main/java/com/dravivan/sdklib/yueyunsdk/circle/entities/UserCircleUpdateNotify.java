/*
 * Pairs a circle with the id of the user it belongs to. Both values are set only in the
 * constructor, and no setter changes them afterwards.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

public class UserCircleUpdateNotify {
    /**
     * my circle
     */
    private CircleEntity circle;
    /**
     * 对应用户的id
     */
    private int userId;

    public UserCircleUpdateNotify(CircleEntity circle, int userId) {
        this.circle = circle;
        this.userId = userId;
    }

    public CircleEntity getCircle() {
        return circle;
    }

    public int getUserId() {
        return userId;
    }
}
