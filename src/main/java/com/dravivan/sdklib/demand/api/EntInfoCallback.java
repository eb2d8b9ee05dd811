package com.dravivan.sdklib.demand.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;

import java.util.List;

/**
 * Table owner for enterprise info: saves lists, counts records and looks them up by id.
 */
public interface EntInfoCallback extends TableSchema {
    /**
     * 保存企业信息到DB
     *
     * @param entInfos 企业信息列表
     */
    void saveEntInfos(List<EntInfo> entInfos);

    /**
     * 获取企业个数
     *
     * @return 获取企业记录个数
     */
    int getEntCount();

    /**
     * 由id 获取企业信息列表
     *
     * @param entIds entIds
     * @return List
     */
    List<EntInfo> getEntInfosByIds(List<String> entIds);
}
