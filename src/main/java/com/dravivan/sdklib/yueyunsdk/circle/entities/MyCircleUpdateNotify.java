/*
 * Event carrying the updated circle entry of the logged-in user, for listeners of that user's
 * share updates.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

public class MyCircleUpdateNotify {
    private CircleEntity circle;

    public MyCircleUpdateNotify(CircleEntity circle) {
        this.circle = circle;
    }

    public CircleEntity getCircle() {
        return circle;
    }
}
