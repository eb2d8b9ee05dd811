/*
 * Declares FileParam list storage under two separate keys. getFileParams and saveFileParams pair
 * on a storage type string, and getCachedFileParams and cacheFileParams pair on a file type
 * string.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public interface FileParamStore extends TableSchema
{
    List<FileParam> getFileParams(String storageType);

    void saveFileParams(String storageType, List<FileParam> params);

    List<FileParam> getCachedFileParams(String fileType);

    void cacheFileParams(String fileType, List<FileParam> params);
}
