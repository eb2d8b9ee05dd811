/*
 * Declares browse-history storage: list entries for an int login id, add one from a user id and a
 * long user code, and clear all.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;

import java.util.List;

public interface BrowHistoryStore extends TableSchema
{
    List<BrowHistory> getBrowHistories(int loginId);

    void addBrowHistory(String userId, long userCode);

    void clear();
}
