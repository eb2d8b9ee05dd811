/*
 * Pairs an entry of the class info flow with whether it was added, updated or deleted, so one
 * object reports both the entry and the kind of change.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级动态变更通知
 */
public class ClassInfoChangeNotify {

    private Type type;
    private ClassInfoEntity infoEntity;

    public ClassInfoChangeNotify(Type type, ClassInfoEntity entity) {
        this.type = type;
        this.infoEntity = entity;
    }

    public ClassInfoEntity getInfoEntity() {
        return infoEntity;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        ADD, UPDATE, DELETE
    }
}
