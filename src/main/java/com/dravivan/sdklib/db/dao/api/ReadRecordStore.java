/*
 * Declares record storage keyed by String message id: add one, check one, remove one or a list,
 * and clear by owner through a caller's database handle.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ReadRecordStore extends TableSchema
{
    void clearByOwner(SQLiteDatabase db, String ownerId);

    void removeRecord(String msgId);

    void removeRecords(List<String> msgIds);

    boolean hasRecord(String msgId);

    void addRecord(String msgId);
}
