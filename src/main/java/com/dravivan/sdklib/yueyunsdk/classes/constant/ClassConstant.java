/*
 * Holds small integer flags: two refresh-direction codes and a has-detail marker.
 */
package com.dravivan.sdklib.yueyunsdk.classes.constant;

public interface ClassConstant {

    //刷新类型
    interface RefreshType {
        int REFRESH_TYPE_UP = 0x0001;
        int REFRESH_TYPE_DOWN = 0x0002;
    }

    interface HasDetailFlag {
        int HAS_DETAIL = 1;
    }
}
