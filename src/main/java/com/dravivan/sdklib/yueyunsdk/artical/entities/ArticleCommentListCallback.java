/*
 * Immutable result of a comment-list request: the article id it was for, an error code and the
 * comments, all fixed in the constructor and only read afterwards.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

import java.util.List;

/**
 * 文章评论列表回调
 */
public class ArticleCommentListCallback {
    private String articalId;
    private int errorCode;
    private List<ArticalComment> comments;

    public ArticleCommentListCallback(String articalId, int errorCode, List<ArticalComment> comments) {
        this.articalId = articalId;
        this.errorCode = errorCode;
        // The list is stored as passed, not copied, so later changes to the caller's list show
        // through getComments.
        this.comments = comments;
    }

    public String getArticalId() {
        return articalId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<ArticalComment> getComments() {
        return comments;
    }
}
