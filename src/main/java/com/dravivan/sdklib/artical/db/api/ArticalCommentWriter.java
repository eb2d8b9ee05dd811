/*
 * Write-only comment contract on top of TableSchema, accepting one comment or a list.
 */
package com.dravivan.sdklib.artical.db.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;

import java.util.List;

public interface ArticalCommentWriter extends TableSchema{

    void saveComment(final ArticalComment comment);

    void saveComments(final List<ArticalComment> comments);

}
