/*
 * Declares storage for comments grouped by share id. It covers listing a share's comments since a
 * timestamp, replacing a share's comments, and batch insert. The single insert and the
 * delete-by-share run on a caller-supplied WCDB database handle.
 */
package com.dravivan.sdklib.circle.dao;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ShareCommentBatchDao extends TableSchema {

    List<ShareComment> findCommentsSince(String shareId, long timestamp);

    void insertComment(SQLiteDatabase database, ShareComment shareComment);

    void deleteByShareId(SQLiteDatabase database, String shareId);

    void replaceComments(String shareId, List<ShareComment> comments);

    void insertComments(List<ShareComment> comments);
}
