/*
 * Holds the result of one pay detail page load: an error code, the refresh direction and the
 * loaded PropertyEntity. All three are fixed by the constructor.
 */
package com.dravivan.sdklib.yueyunsdk.property.entities;

/**
 * 资产明细回调
 */
public class PayDeatilListCallback {

    /**
     * This enum is separate from GrowingPathCallback.RefreshType, so values of the two cannot be
     * mixed even though both name up and down refreshes.
     */
    public enum RefreshType {
        REFRESH_UP,
        REFRESH_DOWN
    }

    private int errorCode;
    private RefreshType type;
    private PropertyEntity propertyEntity;

    public PayDeatilListCallback(int errorCode, RefreshType type, PropertyEntity propertyEntity) {
        this.errorCode = errorCode;
        this.type = type;
        this.propertyEntity = propertyEntity;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getType() {
        return type;
    }

    public PropertyEntity getPropertyEntity() {
        return propertyEntity;
    }
}
