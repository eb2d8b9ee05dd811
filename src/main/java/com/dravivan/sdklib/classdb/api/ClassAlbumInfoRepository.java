/*
 * Declares a save of ClassAlbumInfoEntity and a lookup by class id and album id.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.dao.TableSchema;

public interface ClassAlbumInfoRepository extends TableSchema {

    /**
     * The lookup returns ClassInfoEntity, not the ClassAlbumInfoEntity that saveClassAlbumInfo
     * accepts.
     */
    public ClassInfoEntity getClassAlbumInfo(String classId, long albumId);

    public void saveClassAlbumInfo(ClassAlbumInfoEntity entity);
}
