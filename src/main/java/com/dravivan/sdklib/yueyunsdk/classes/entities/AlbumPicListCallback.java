/*
 * Carries one album-picture sync result: refresh direction, album id, the pictures and an error
 * code, all set once in the constructor and exposed read-only.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.List;

/**
 * 相册图片同步数据回调
 */
public class AlbumPicListCallback {

    private RefreshType refreshType;//刷新类型
    private String albumId; //班级相册id
    private List<AlbumPicEntity> data;
    private int errorCode;
    /**
     * Page size of 100 pictures; nothing in this class enforces it on data.
     */
    public static final int ONE_PAGE_DATA_COUNT = 100;


    public AlbumPicListCallback(RefreshType refreshType,
                                String id, List<AlbumPicEntity> data, int errorCode) {
        this.refreshType = refreshType;
        this.albumId = id;
        this.data = data;
        this.errorCode = errorCode;
    }

    public String getAlbumId() {
        return albumId;
    }

    public List<AlbumPicEntity> getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    /**
     * Separate from the same-named enum in ClassAfficheListCallback.
     */
    public enum RefreshType {
        TYPE_UP,TYPE_DOWN
    }
}
