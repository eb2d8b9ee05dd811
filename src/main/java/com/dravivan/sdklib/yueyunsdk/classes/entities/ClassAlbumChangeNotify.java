/*
 * Announces a class-album event, either creation or a data change, together with the album it
 * concerns; both values are fixed at construction.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class ClassAlbumChangeNotify {

    private Type type;
    private ClassAlbumEntity albumEntity;

    public ClassAlbumChangeNotify(Type type, com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity albumEntity) {
        this.type = type;
        this.albumEntity = albumEntity;
    }

    public ClassAlbumEntity getAlbumEntity() {
        return albumEntity;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        TYPE_CREATE, TYPE_DATA_CHANGE
    }

}
