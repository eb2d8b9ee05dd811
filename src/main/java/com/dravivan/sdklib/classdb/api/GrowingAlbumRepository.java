/*
 * Declares lookup of one GrowingAlbumEntity by a String album id and a single save.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.dao.TableSchema;

/**
 * The single save is the only write declared here; there is no list form.
 */
public interface GrowingAlbumRepository extends TableSchema {

    public GrowingAlbumEntity getGrowingAlbum(String albumId);

    public void saveGrowingAlbum(GrowingAlbumEntity entity);
}
