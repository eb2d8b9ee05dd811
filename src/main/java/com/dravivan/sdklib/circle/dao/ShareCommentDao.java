/*
 * Declares per-comment storage keyed by comment id. It covers lookup, content update and batch
 * insert. The single insert and the delete run on a WCDB database handle the caller passes in.
 */
package com.dravivan.sdklib.circle.dao;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ShareCommentDao extends TableSchema {

    ShareComment findComment(String commentId);

    void insertComment(SQLiteDatabase database, ShareComment entity);

    void deleteComment(SQLiteDatabase database, String id);


    void updateCommentContent(String commentId, String content);

    void insertComments(List<ShareComment> comments);
}
