/*
 * Declares LeaveEntity storage keyed by a String leave id: get, save, a full update, and an int
 * state update. It also has a count per owner and a clear by owner that takes the caller's
 * database handle.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

public interface LeaveStore extends TableSchema
{
    LeaveEntity getLeave(String leaveId);

    void saveLeave(LeaveEntity leaveEntity);

    void clearByOwner(SQLiteDatabase db, String ownerId);

    void updateLeaveStatus(String leaveId, int state);

    int countLeaves(String ownerId);

    void updateLeave(LeaveEntity leaveEntity);
}
