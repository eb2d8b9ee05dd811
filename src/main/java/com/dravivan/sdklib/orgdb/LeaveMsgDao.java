/*
 * Stores leave messages and their replies in LeaveMsgTable, one row per message with its reply
 * fields in the same row. getLeave reads a row by LEAVE_ID through readLeave and pulls its
 * attachments from LeaveAttachDao, type 0 for the message and type 1 for the reply; updateLeave
 * writes the reply fields and reply attachments, and clearByOwner deletes an org's messages
 * together with their attachments. Other methods update single columns, and onCreate fixes the
 * column order that readLeave relies on.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.LeaveStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class LeaveMsgDao implements LeaveStore {
    private static LeaveMsgDao instance;

    static synchronized LeaveMsgDao getInstance() {
        if (instance == null) {
            instance = new LeaveMsgDao();
        }
        return instance;
    }

    protected LeaveMsgDao() {
    }

    /**
     * Indexes follow onCreate's column order: 0 LEAVE_ID, 1 ORG_ID, 2 LEAVE_NAME, 3 toUId, 4
     * pubId, 5 DISPOSE_TIME, 6 WORD_CONTENT, 7 textfileId, 8 status, 9 have_more, 10 to 14 the
     * reply fields, 15 UPDATE_TIME, 16 LEAVE_FROM. Adding a column anywhere but the end shifts
     * every later read.
     */
    private void readLeave(LeaveEntity entity, Cursor cur) {
        entity.setToUserId(cur.getInt(3));
        entity.setOrgId(cur.getString(1));
        entity.setTitle(cur.getString(2));
        entity.setContent(cur.getString(6));
        entity.setDisposeTime(cur.getLong(5));
        entity.setContentFileId(cur.getString(7));
        entity.setHaveMore(cur.getInt(9));
        entity.setId(cur.getString(0));
        entity.setStatus(cur.getInt(8));
        entity.setPubId(cur.getInt(4));
        entity.setUpdateTime(cur.getLong(15));
        entity.setFrom(cur.getInt(16));
        entity.setReplayContent(cur.getString(11));
        entity.setReplayTime(cur.getLong(14));
        entity.setReplayTitle(cur.getString(10));
        entity.setReplayTxtFileId(cur.getString(12));
        entity.setReplayUid(cur.getInt(13));
    }

    /**
     * No catch here, so a query error reaches clearByOwner before anything has been deleted.
     */
    private void queryByOrg(SQLiteDatabase db, List<LeaveEntity> leaveEntities, String orgId) {
        Cursor cur = null;
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? ",
                "LeaveMsgTable",
                "ORG_ID");
        try {
            cur = db.rawQuery(sql, new String[]{orgId});
            if (cur != null && cur.moveToFirst()) {
                do {
                    LeaveEntity entity = new LeaveEntity();
                    readLeave(entity, cur);
                    leaveEntities.add(entity);
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null)
                cur.close();
        }
    }

    /**
     * Returns null when no row has the id or the query fails before the first row.
     */
    @Override
    public LeaveEntity getLeave(String leaveId) {
        Cursor cur = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s=?", "LeaveMsgTable",
                "LEAVE_ID");
        LeaveEntity _leave = null;
        try {
            cur = db.rawQuery(sql, new String[]{leaveId});
            if (cur != null && cur.moveToFirst()) {
                // If several rows share the id, each is read and loaded with attachments, but only
                // the last one is returned.
                do {
                    LeaveEntity leave = new LeaveEntity();
                    _leave = leave;
                    readLeave(leave, cur);
                    // attachment type 0 holds the leave message's own files, type 1 the reply's
                    LeaveAttachDao.getInstance().loadAttachs(leave.getId(), leave.getAttachs(),
                            0);
                    LeaveAttachDao.getInstance().loadAttachs(leave.getId(), leave.getReplayAttachs(),
                            1);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return _leave;
    }

    @Override
    public void saveLeave(LeaveEntity leave) {
        // Writes only UPDATE_TIME, taking its value from the entity's reply time; other columns
        // are left unchanged.
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ?  where %s = ?",
                "LeaveMsgTable",
                "UPDATE_TIME",
                "LEAVE_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);
        try {
            db.execSQL(sql, new Object[]{leave.getReplayTime(),
                    leave.getId()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The 17 columns are in the order readLeave reads them.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, " +
                        "%s TEXT, %s TEXT, %s int, %s int, %s TEXT, %s TEXT, %s TEXT, " +
                        "%s int, %s TEXT, %s TEXT, %s int)",
                "LeaveMsgTable",
                "LEAVE_ID", "ORG_ID",
                "LEAVE_NAME",
                "toUId", "pubId",
                "DISPOSE_TIME", "WORD_CONTENT",
                "textfileId", "status",
                "have_more", "REPLAY_NAME",
                "REPLAY_CONTENT",
                "replay_textfileId",
                "replayUId",
                "REPLAY_TIME",
                "UPDATE_TIME", "LEAVE_FROM");
        YLog.d(sql);
        db.execSQL(sql);
    }

    /**
     * Attachments are deleted for each leave id first, while the leave rows still exist to look
     * them up, and only then are the leave rows removed.
     */
    @Override
    public void clearByOwner(SQLiteDatabase db, String orgId) {
        List<LeaveEntity> leaveEntities = new ArrayList<>();

        queryByOrg(db, leaveEntities, orgId);

        if (!leaveEntities.isEmpty()) {
            for (LeaveEntity e : leaveEntities) {
                LeaveAttachDao.getInstance().deleteByActiveId(db, e.getId());
            }
        }

        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "LeaveMsgTable", "ORG_ID");
        db.execSQL(sql, new Object[]{orgId});
    }

    @Override
    public void updateLeaveStatus(String id, int status) {
        // status is formatted into the SQL as a number; only the id is bound.
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = %d where %s = ?",
                "LeaveMsgTable", "status",
                status, "LEAVE_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);
        try {
            db.execSQL(sql, new Object[]{id});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is bound against LEAVE_ID, and the status column of the first matching row is
     * returned; no match or an exception gives 0.
     */
    @Override
    public int countLeaves(String orgID) {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s=?", "status",
                "LeaveMsgTable",
                "LEAVE_ID");

        try {
            cursor = db.rawQuery(sql, new String[]{orgID});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    @Override
    public void updateLeave(final LeaveEntity info) {
        // UPDATE_TIME is set to the reply time, the same value bound to REPLAY_TIME.
        final String sql = String.format(Locale.getDefault(),
                "update %s set %s = ?,%s = ? ,%s = ? ,%s = ? ,%s = ?"
                        + ",%s = ?,%s = ? where %s = ?",
                "LeaveMsgTable", "REPLAY_CONTENT",
                "REPLAY_TIME",
                "replayUId",
                "REPLAY_NAME",
                "replay_textfileId",
                "status",
                "UPDATE_TIME",
                "LEAVE_ID");
        YLog.d(getClass().getName(), sql);

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                db.execSQL(sql,
                        new Object[]{info.getReplayContent(), info.getReplayTime(),
                                info.getReplayUid(), info.getReplayTitle(),
                                info.getReplayTxtFileId(),
                                info.getStatus(), info.getReplayTime(), info.getId()});
                // A null list skips the attachment step; an empty list reaches saveAttachs, which
                // returns without changing stored type 1 rows.
                if (info.getReplayAttachs() != null) {
                    LeaveAttachDao.getInstance().saveAttachs(info.getId(),
                            info.getReplayAttachs(),
                            1);
                }
            }
        });


    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Because onCreate uses IF NOT EXISTS, an existing table keeps its columns.
        onCreate(db);
    }
}
