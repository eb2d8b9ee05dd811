/*
 * Holds the result of one growing-path album list load: the albums, whether it was a pull-up or
 * pull-down refresh, and an error code. All three are fixed by the constructor and only read
 * afterwards.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.List;

/**
 * 成长历程列表回调
 */
public class GrowingPathCallback {

    private List<GrowingAlbumEntity> albums;
    private RefreshType refreshType;
    private int errorCode;

    /**
     * The list reference is stored as passed, not copied, so later changes by the caller show
     * through getAlbums.
     */
    public GrowingPathCallback(List<GrowingAlbumEntity> albums, RefreshType refreshType, int errorCode) {
        this.albums = albums;
        this.refreshType = refreshType;
        this.errorCode = errorCode;
    }

    public List<GrowingAlbumEntity> getAlbums() {
        return albums;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public enum RefreshType {
        TYPE_UP, // 上拉刷新
        TYPE_DOWN, // 下拉刷新
    }
}
