package com.dravivan.sdklib.demand.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;

import java.util.List;

/**
 * Table owner that also takes pushed handling entries and reports pending counts for a user.
 */
public interface DemandHandleCallback extends TableSchema {

    /**
     * 通知需求处理更新
     *
     * @param userId userId
     * @param entries 更新的内容
     * @param type 更新方式
     */
    void pushHandleEntries(List<DemandHandlePushEntry> entries, int type, String userId);

    /**
     * 获取所有处于待办中的事项数量
     *
     * @param userId userId
     * @return count
     */
    int getHandleCount(String userId);

    /**
     * 通知处理处理更新
     *
     * @param demandId id
     */
    void notifyHandled(String demandId);

    /**
     * 处理状态更新
     *
     * @param demandId demandId
     * @param statusVal statusVal
     */
    void notifyHandledWithStatus(String demandId, int statusVal);
}
