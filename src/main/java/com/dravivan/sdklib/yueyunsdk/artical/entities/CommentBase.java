/*
 * Base class for the comment entities, holding the two fields every subclass shares: a string
 * comment id and a long timestamp.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 评论的id和时间
 */
public class CommentBase {
    private String commentId;
    private long timestamp;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
