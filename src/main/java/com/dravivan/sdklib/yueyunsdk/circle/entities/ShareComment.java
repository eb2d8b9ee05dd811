/*
 * Holds one comment on a circle share: its author, the user it answers, when it was made, its
 * text, extra info and a detail flag. Two comments are equal only when both commentId and shareId
 * match, with null matching only null. The same comment id under two different shares therefore
 * stays distinct. Content, users, timestamp and the detail flag never affect equality or hashing.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import java.io.Serializable;

/**
 * 圈子评论对象
 */
public class ShareComment implements Serializable {

    /**
     * 评论ID
     */
    private String commentId;
    /**
     * 分享圈子ID
     */
    private String shareId;
    /**
     * 评论用户ID
     */
    private int userId;
    /**
     * 被评论用户ID
     */
    private int toUser;
    /**
     * 评论时间
     */
    private long timestamp;
    /**
     * 评论内容
     */
    private String content;
    /**
     * 附加信息
     */
    private String addtion;

    /**
     *是否有评论详情
     */
    private boolean hasDetail;

    public String getAddtion() {
        return addtion;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getShareId() {
        return shareId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getToUser() {
        return toUser;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setAddtion(String addtion) {
        this.addtion = addtion;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToUser(int toUser) {
        this.toUser = toUser;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass comparison means an instance of a subclass is never equal to a plain
        // ShareComment, even with matching ids.
        if (o == null || getClass() != o.getClass())
            return false;

        ShareComment that = (ShareComment) o;

        // A null commentId matches only another null commentId; a non-null one uses String.equals.
        if (commentId != null ? !commentId.equals(that.commentId) : that.commentId != null)
            return false;
        return shareId != null ? shareId.equals(that.shareId) : that.shareId == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares; for example, a null commentId and shareId
        // "a" give 31*0 + "a".hashCode() = 97.
        int result = commentId != null ? commentId.hashCode() : 0;
        result = 31 * result + (shareId != null ? shareId.hashCode() : 0);
        return result;
    }
}
