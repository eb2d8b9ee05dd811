/*
 * Store that keeps and returns the last request time for each function id and key.
 */
package com.dravivan.sdklib.dao;

import com.dravivan.sdklib.reqtime.model.ReqTimeLog;

import java.util.List;

public interface ReqTimeLogStore extends TableSchema {
    long getLastReqTime(int reqFuncId, String key);
    List<ReqTimeLog> getLogs();
    void saveLog(ReqTimeLog log);
}
