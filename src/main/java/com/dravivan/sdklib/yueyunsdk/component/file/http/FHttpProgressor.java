/*
 * Receives progress updates for a keyed transfer; 100 means complete.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

/**
 * 进度管理接口
 */
public interface FHttpProgressor {

    public static final int COMPLETE_PROGRESS = 100;

    void publicProgress(String key, int progress);

}
