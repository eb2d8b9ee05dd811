/*
 * Event telling comment and praise listeners that one comment of a circle entry was updated, added
 * or deleted.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import java.io.Serializable;

/**
 * Description: 点赞评论列表数据通知
 */
public class CommentChangeNotify implements Serializable{
    private String circleId;
    private ShareComment comment;
    private Type type;

    public CommentChangeNotify(String circleId, ShareComment comment, Type type) {
        this.circleId = circleId;
        this.type = type;
        // A null comment is skipped, leaving the field at its default null, so getComment can
        // return null.
        if(comment != null){
            this.comment = comment;
        }
    }

    public String getCircleId() {
        return circleId;
    }

    public ShareComment getComment() {
        return comment;
    }

    public Type getType() {
        return type;
    }

    public static enum Type{
        UPDATE,
        ADD,
        DELETE
    }
}
