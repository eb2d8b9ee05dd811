/*
 * Declares storage for NotifyEntry records, with separate saves for an ApplyEntry and for
 * INotifyEntry lists. Entries are addressed by String notify id for lookup and for status or flag
 * updates, but by int id for deletion, and updateNotifyState takes no id at all. saveNotifies
 * carries an int owner id, a user id and a page size along with the list. clearByOwner takes the
 * database handle plus an extra int id.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface NotifyStore extends TableSchema
{
    NotifyEntry getNotify(String notifyId);

    void deleteNotify(int id);

    void updateNotifyState(int state, int flags);

    void saveNotifies(int ownerId, String userId, int pageSize, List<NotifyEntry> entries);

    void saveApply(ApplyEntry applyEntry);

    void saveNotify(NotifyEntry notifyEntry);

    void clearByOwner(SQLiteDatabase db, String ownerId, int id);

    void updateNotifyStatus(String notifyId, int status);

    void updateNotifyFlags(String notifyId, int status, int flags);

    void saveINotifies(List<INotifyEntry> entries);

    boolean hasNotify(int status, String notifyId, int flags);

    int countNotifies(int status);

    void updateNotifies(List<NotifyEntry> entries);
}
