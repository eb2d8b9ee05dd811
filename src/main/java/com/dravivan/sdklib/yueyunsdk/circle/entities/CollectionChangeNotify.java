/*
 * Immutable event pairing one collection entry with ADD or DELETE, the payload that collection
 * change listeners receive.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * Description: 收藏列表变化
 */
public class CollectionChangeNotify {
    private CollectionEntity entity;
    private Type type;

    public CollectionChangeNotify(CollectionEntity entity, Type type) {
        this.entity = entity;
        this.type = type;
    }

    public CollectionEntity getEntity() {
        return entity;
    }

    public Type getType() {
        return type;
    }

    public enum Type{
        ADD,
        DELETE
    }
}
