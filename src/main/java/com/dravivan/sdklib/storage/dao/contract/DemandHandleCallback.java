/*
 * Declares storage for demand-handling entries. It stores pushed pages, marks a demand handled
 * with or without a result code, and counts pending entries per enterprise.
 */
package com.dravivan.sdklib.storage.dao.contract;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandlePushEntry;

import java.util.List;

public interface DemandHandleCallback extends TableSchema {

    void onPushList(List<DemandHandlePushEntry> params, int pageSize, String key);

    void onHandled(String demandId);

    void onHandledWithResult(String demandId, int result);

    int countPending(String entId);

}
