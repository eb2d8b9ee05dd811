/*
 * Pairs a class circle post with whether it was added, deleted or changed, so that one object
 * carries both the post and the kind of change.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级圈变化通知
 */
public class ClassCircleChangeNotify {

    private ClassCircleEntity circleEntity;
    private Type type;

    public ClassCircleChangeNotify(ClassCircleEntity circleEntity, Type type) {
        this.circleEntity = circleEntity;
        this.type = type;
    }

    public ClassCircleEntity getCircleEntity() {
        return circleEntity;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        ADD,
        DELETE,
        CHANGE
    }
}
