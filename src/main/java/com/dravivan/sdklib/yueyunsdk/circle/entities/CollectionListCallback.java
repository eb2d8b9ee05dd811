/*
 * Result of a collection list load: an error code, whether it came from an up or down refresh, and
 * the loaded entries.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 按照回调需求，一次返回10个元素
 */
public class CollectionListCallback {
    /**
     * 10 matches CircleConstant.COLLECTION_PAGE_SIZE; the class does not check the length of the
     * list it is given.
     */
    public static final int ONE_PAGE_DATA_COUNT = 10;
    public enum RefreshType{
        TYPE_UP,
        TYPE_DOWN
    }

    private int errorCode;
    private RefreshType refreshType;
    private List<CollectionEntity> collectionEntities = new ArrayList<>();

    public CollectionListCallback(int errorCode, RefreshType refreshType, List<CollectionEntity> collectionEntities) {
        this.errorCode = errorCode;
        this.refreshType = refreshType;
        this.collectionEntities = collectionEntities;
    }

    public List<CollectionEntity> getCollectionEntities() {
        return collectionEntities;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }
}
