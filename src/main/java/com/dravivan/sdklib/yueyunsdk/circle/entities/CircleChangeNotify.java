/*
 * Immutable event pairing one circle entry with ADD or DELETE, the payload that listeners of
 * circle list changes receive.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import java.io.Serializable;

/**
 * Description: 分享列表变化通知
 */
public class CircleChangeNotify implements Serializable{
    private CircleEntity circle;
    private Type type;
    public CircleChangeNotify(CircleEntity circle, Type type) {
        this.circle = circle;
        this.type = type;
    }

    public CircleEntity getCircle() {
        return circle;
    }

    public Type getType() {
        return type;
    }

    public static enum Type{
        ADD,
        DELETE
    }

}
