/*
 * Carries one page of class circle posts back to the caller together with the class id, whether
 * the page came from pulling up or down, and an error code.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈结果
 */
public class ClassCircleListCallback {

    public static final int ONE_PAGE_DATA_COUNT = 10;

    /**
     * The default empty list is overwritten by the constructor argument, so a null passed in is
     * returned as null.
     */
    private List<ClassCircleEntity> addCircles = new ArrayList<>();
    private RefreshType refreshType;
    private int classId;
    private int errorCode;

    public ClassCircleListCallback(List<ClassCircleEntity> addCircles, int classId, RefreshType refreshType, int errorCode) {
        this.addCircles = addCircles;
        this.refreshType = refreshType;
        this.classId = classId;
        this.errorCode = errorCode;
    }

    public List<ClassCircleEntity> getAddCircles() {
        return addCircles;
    }

    public int getClassId() {
        return classId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public enum RefreshType {
        TYPE_UP, // 上拉刷新
        TYPE_DOWN, // 下拉刷新
    }


}
