/*
 * Adds to CacheItem only a local file path, with a plain getter and setter and no checks.
 */
package com.dravivan.app.settings.clearcache;

import com.dravivan.sdklib.yueyunsdk.im.entities.CacheItem;

/**
 * 缓存明细中的一个文件
 */
public class CacheDetailItem extends CacheItem {

    private String fileLocalPath;

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }
}
