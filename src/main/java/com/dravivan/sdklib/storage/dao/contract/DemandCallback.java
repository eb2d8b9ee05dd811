/*
 * Declares the storage operations for demands: storing pushed lists, paged pushes and id lists,
 * cancelling, deleting and clearing entries, counting per enterprise, and listing attached files.
 * Through TableSchema it also takes part in table creation and upgrade.
 */
package com.dravivan.sdklib.storage.dao.contract;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandPushEntry;

import java.util.List;

public interface DemandCallback extends TableSchema {

    void pushDemands(List<DemandPushEntry> params, String key, int isPendingList);

    void pushDemandsPaged(List<DemandPushEntry> params, String key, int lastDemandId, int
            isPendingList, int firstInit, int type, String operator);

    void cancelDemand(String demandId);

    int countDemands(String entId);

    List<FileParam> listFiles(String demandId);

    void deleteDemand(String demandId);

    void clearDemands();

    void pushDemandIds(List<Integer> ids, int firstInit, String operator);
}
