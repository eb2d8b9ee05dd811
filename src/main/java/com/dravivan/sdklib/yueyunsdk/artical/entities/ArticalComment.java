/*
 * Mutable data holder for a comment on an article. It adds the article id, the author, the target
 * comment and the reply name to the comment id and timestamp it inherits from CommentBase.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 文章评论
 */
public class ArticalComment extends CommentBase {
    private String articalId;
    private String commentData;
    /**
     * A long, while user ids in the other entities of this package are int, so values must be
     * widened or narrowed when compared or copied across.
     */
    private long pubUserId;
    private String pubUserNick;
    private String targetCommentId; //转发的评论
    /**
     * Carries the target comment's text next to its id, so the referenced text is available
     * without another lookup.
     */
    private String targetCommentData;
    /**
     * A display name only; no id of the replied-to user is stored here.
     */
    private String replyUserName;

    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }

    public String getCommentData() {
        return commentData;
    }

    public void setCommentData(String commentData) {
        this.commentData = commentData;
    }

    public long getPubUserId() {
        return pubUserId;
    }

    public void setPubUserId(long pubUserId) {
        this.pubUserId = pubUserId;
    }

    public String getPubUserNick() {
        return pubUserNick;
    }

    public void setPubUserNick(String pubUserNick) {
        this.pubUserNick = pubUserNick;
    }

    public String getTargetCommentId() {
        return targetCommentId;
    }

    public void setTargetCommentId(String targetCommentId) {
        this.targetCommentId = targetCommentId;
    }

    public String getTargetCommentData() {
        return targetCommentData;
    }

    public void setTargetCommentData(String targetCommentData) {
        this.targetCommentData = targetCommentData;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }
}
