/*
 * Result of a comment list load for one circle entry: the comments, an error code and the refresh
 * direction.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 评论列表回调，最多返回10个评论对象
 */
public class CommentListCallback {
    /**
     * 10 matches CircleConstant.PAGE_SIZE; nothing here checks the list length against it.
     */
    public static final int ONE_PAGE_DATA_COUNT = 10;
    public enum RefreshType{
        REFRESH_UP,
        REFRESH_DOWN
    }

    private String circleId;
    /**评论列表*/
    private List<ShareComment> addComments = new ArrayList<>();
    private int errorCode;
    private RefreshType type;

    public CommentListCallback(String circleId, int errorCode, RefreshType type, List<ShareComment> addComments) {
        this.circleId = circleId;
        this.errorCode = errorCode;
        this.type = type;
        // The passed list replaces the empty default, so passing null makes getAddComments return
        // null.
        this.addComments = addComments;
    }

    public List<ShareComment> getAddComments() {
        return addComments;
    }

    public String getCircleId() {
        return circleId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getType() {
        return type;
    }
}
