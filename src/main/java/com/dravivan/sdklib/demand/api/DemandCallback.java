package com.dravivan.sdklib.demand.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;

import java.util.List;

/**
 * Table owner that takes server-pushed demands, receipts and paged pushes, and gives counts,
 * deletes and files by demand id.
 */
public interface DemandCallback extends TableSchema {

    /**
     * 接收服务器推送的需求
     *<br>
     *
     * @param demandList demandList
     * @param errCode errCode
     */
    void pushDemands(List<DemandPushEntry> demandList, String userId, int errCode);

    /**
     * 接收服务器推送的需求回执
     *<br>
     *
     * @param demandList demandList
     * @param errCode errCode
     */
    void pushDemandReceipts(List<Integer> demandList, int errCode, String userId);

    /**
     * 分页接收服务器推送的需求
     *<br>
     *
     * @param demandList demandList
     * @param errCode errCode
     */
    void pushDemandsPaged(List<DemandPushEntry> demandList, String userId, int errCode, int index, int per, int totalCount, String content);
    /**
     * 通知需求已处理
     *
     * @param demandId demandId
     */
    void notifyDemandRead(String demandId);

    /**
     * Counts demands stored for the given user.
     */
    int getDemandCount(final String userId);

    void deleteDemand(String demandId);

    List<FileParam> getDemandFiles(final String demandId);

}
