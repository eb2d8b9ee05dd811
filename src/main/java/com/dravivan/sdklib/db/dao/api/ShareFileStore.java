/*
 * Declares ShareFile row storage addressed by a String id, a download id, a directory id or a
 * local path. The two directory queries return void and take a List<ShareFile>, which ShareFileDao
 * appends its results to. Callers therefore create and own that list.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;

import java.util.List;

public interface ShareFileStore extends TableSchema
{
    void insert(ShareFile shareFile);

    void deleteById(String id);

    void updateStatus(String id, int status);

    void queryByDirId(String dirId, List<ShareFile> shareFiles);

    void insertOrUpdateAll(List<ShareFile> shareFiles);

    void updateDownloadId(ShareFile shareFile);

    void deleteByLocalPath(String localPath);

    void updateStatusByDownloadId(String fileId, int status);

    void queryPendingByDirId(String dirId, List<ShareFile> shareFiles);

    String queryLocalPath(String downloadId);
}
