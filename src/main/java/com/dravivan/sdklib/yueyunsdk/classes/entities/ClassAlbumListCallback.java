/*
 * Carries one page of class album results back to the caller, with the class they belong to,
 * whether the page came from pulling up or pulling down, and an error code.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级相册结果
 */
public class ClassAlbumListCallback {

    /**
     * Fixed page size of 10 exposed to callers.
     */
    public static final int ONE_PAGE_DATA_COUNT = 10;

    /**
     * The empty list set here is replaced by whatever the constructor receives, including null.
     */
    private List<ClassAlbumEntity> addAlbums = new ArrayList<>();
    private RefreshType refreshType;
    private int classId;
    private int errorCode;

    public ClassAlbumListCallback(List<ClassAlbumEntity> addAlbums, int classId, RefreshType refreshType, int errorCode) {
        this.addAlbums = addAlbums;
        this.refreshType = refreshType;
        this.classId = classId;
        this.errorCode = errorCode;
    }

    public List<ClassAlbumEntity> getAddAlbums() {
        return addAlbums;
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
