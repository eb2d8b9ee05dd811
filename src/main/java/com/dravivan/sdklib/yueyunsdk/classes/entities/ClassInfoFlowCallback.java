/*
 * Hands a page of mixed class info entries to the caller; the list is stored and returned as
 * given, with no copy and no null check.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.List;

/**
 * 班级动态
 */
public class ClassInfoFlowCallback {

    /**
     * 每页报文拉取的数据数量
     */
    public static final int ONE_PAGE_DATA_COUNT = 10;

    private List<ClassInfoEntity> infoEntities;

    public ClassInfoFlowCallback(List<ClassInfoEntity> infoEntities) {
        this.infoEntities = infoEntities;
    }

    public List<ClassInfoEntity> getInfoEntities() {
        return infoEntities;
    }
}
