/*
 * Result delivered to share-list loaders: one page of entries, which list produced it (all shares
 * or one user's), the refresh direction, and an error code. The scope arrives as an int flag and
 * is mapped to CircleType in the constructor.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import com.dravivan.sdklib.yueyunsdk.circle.constant.CircleConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 分享列表回调，包含个人分享列表和全部分享列表
 * 针对分享列表，该结构体包含1页数据(10条)
 */
public class CircleListCallback {

    public static final int ONE_PAGE_DATA_COUNT = 10;

    public enum RefreshType{
        TYPE_UP,
        TYPE_DOWN
    }

    public enum CircleType{
        TYPE_CIRCLE,
        TYPE_PERSONAL
    }

    private CircleType circleType;
    private RefreshType refreshType;
    private int userId;
    /**分享列表及个人分享列表都调用此回调*/
    private List<CircleEntity> addCircles = new ArrayList<>();
    public CircleListCallback(List<CircleEntity> addCircles, int userId, int
            typeFlag, RefreshType refreshType,int errorCode) {
        this.addCircles = addCircles;
        // Only CircleConstant.ShareType.TYPE_SHARE (1) maps to TYPE_CIRCLE; 2 and any other value,
        // including 0, map to TYPE_PERSONAL.
        this.circleType = typeFlag == CircleConstant.ShareType.TYPE_SHARE?CircleType.TYPE_CIRCLE:CircleType.TYPE_PERSONAL;
        this.refreshType = refreshType;
        this.userId = userId;
        this.errorCode = errorCode;
    }

    private int errorCode;

    public List<CircleEntity> getAddCircles() {
        return addCircles;
    }

    public CircleType getCircleType() {
        return circleType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public int getUserId() {
        return userId;
    }

}
