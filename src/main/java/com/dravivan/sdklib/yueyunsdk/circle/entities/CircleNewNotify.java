/*
 * Event carrying the user id tied to a new circle post, for listeners of new-circle notifications.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * Description: 沟通圈首页新通知
 */
public class CircleNewNotify {
    private int newCircleUserId;

    public int getNewCircleUserId() {
        return newCircleUserId;
    }

    public CircleNewNotify(int newCircleUserId) {
        this.newCircleUserId = newCircleUserId;
    }
}
