/*
 * Immutable wrapper around a single new article comment, set once in the constructor.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 新评论通知
 */
public class ArticleCommentNewNotify {
    private ArticalComment comment;

    public ArticleCommentNewNotify(ArticalComment comment) {
        this.comment = comment;
    }

    public ArticalComment getComment() {
        return comment;
    }
}
