/*
 * Comment cache contract layered on TableSchema: save a comment, list an article's comments
 * relative to a publish time, mark one read, and either add to or replace an article's CommentBase
 * list.
 */
package com.dravivan.sdklib.artical.db.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;

import java.util.List;

public interface ArticalCommentStore extends TableSchema{

    void saveComment(ArticalComment comment);

    List<ArticalComment> listComments(String articalId ,long pubtime);

    void markCommentRead(String id);

    void saveCommentBases(String articalId,List<CommentBase> commentBases);

    void replaceCommentBases(String articalId,List<CommentBase> commentBases);
}
