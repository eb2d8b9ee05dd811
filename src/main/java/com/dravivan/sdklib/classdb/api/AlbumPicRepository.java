/*
 * Declares a list lookup of AlbumPicEntity records by album id and a long lastId, and a batch save
 * tied to one album.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface AlbumPicRepository extends TableSchema {

    public List<AlbumPicEntity> listAlbumPics(String albumId, long lastId);

    /**
     * The album id is passed beside the pictures rather than read from them.
     */
    public void saveAlbumPics(List<AlbumPicEntity> pics,String albumId);
}
