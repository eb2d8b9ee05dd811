/*
 * Carries one page of notice sync results for a class: the notices, class id, refresh direction
 * and error code, fixed at construction.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc： 通知同步数据回调
 */
public class ClassAfficheListCallback {

    private RefreshType refreshType;//刷新类型
    private int classId; //班级id
    /**
     * The constructor overwrites this empty ArrayList with its argument, so passing null makes
     * getAddCircles return null.
     */
    private List<AfficheEntity> addCircles = new ArrayList<>();
    private int errorCode;
    /**
     * Page size of 10 notices; not enforced here.
     */
    public static final int ONE_PAGE_DATA_COUNT = 10;


    public ClassAfficheListCallback(List<com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity> addCircles, int classId, RefreshType refreshType, int errorCode) {
        this.addCircles = addCircles;
        this.refreshType = refreshType;
        this.classId = classId;
        this.errorCode = errorCode;
    }

    public List<AfficheEntity> getAddCircles() {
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
        TYPE_UP, TYPE_DOWN
    }
}
