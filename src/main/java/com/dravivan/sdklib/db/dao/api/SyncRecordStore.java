/*
 * Has the same add, check, remove-one, remove-list and clear-by-owner shape as ReadRecordStore,
 * over String sync ids.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface SyncRecordStore extends TableSchema
{
    void clearSyncByOwner(SQLiteDatabase db, String ownerId);

    void removeSync(String syncId);

    void removeSyncs(List<String> syncIds);

    boolean hasSync(String syncId);

    void addSync(String syncId);
}
