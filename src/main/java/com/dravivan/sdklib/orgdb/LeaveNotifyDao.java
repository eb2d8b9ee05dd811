/*
 * Keeps a list of leave message ids in LeaveMsgNotifyTable and reads them back joined with
 * OrgLeaveMsgTable as OrgLeaveMsgEntity objects, newest LAST_HANDLE_TIME first, ten per call. Each
 * row yields a send bean and, when the message is marked replied and has reply content, a reply
 * bean; attachments for both come from the store returned by DaoProvider.getFileParamStore.
 * insertLeaveMsg adds an id, and onCreate and onUpgrade create the one-column table.
 */
package com.dravivan.sdklib.orgdb;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.OrgLeaveMsgStore;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LeaveNotifyDao implements OrgLeaveMsgStore {
    private static final String TAG = LeaveNotifyDao.class.getSimpleName();
    private static LeaveNotifyDao instance;

    public static synchronized LeaveNotifyDao getInstance() {
        if (instance == null) {
            instance = new LeaveNotifyDao();
        }
        return instance;
    }

    private LeaveNotifyDao() {
    }

    /**
     * Pages by time: the first call passes 0 or less and gets the ten newest; later calls pass the
     * smallest lastHandleTime seen so far and get the next ten older rows. Returns null, not an
     * empty list, when no row matches or the query fails before the first row.
     */
    @Override
    public List<OrgLeaveMsgEntity> getLeaveMsgs(long maxTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // maxTime is formatted into the WHERE clause, so the query has no bind arguments.
        String format = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s = %s.%s where %s<%d order by %s desc limit 10",
                "LeaveMsgNotifyTable",
                "OrgLeaveMsgTable",
                "LeaveMsgNotifyTable",
                "LEAVE_MSG_ID",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "LAST_HANDLE_TIME",
                maxTime,
                "LAST_HANDLE_TIME");
        String mNewFormat;
        Cursor cur = null;
        mNewFormat = format;
        // Any maxTime of 0 or below drops the time filter.
        if (maxTime <= 0) {
            mNewFormat = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s = %s.%s  order by %s desc limit 10",
                    "LeaveMsgNotifyTable",
                    "OrgLeaveMsgTable",
                    "LeaveMsgNotifyTable",
                    "LEAVE_MSG_ID",
                    "OrgLeaveMsgTable",
                    "LEAVE_ID",
                    "LAST_HANDLE_TIME");
        }
        List<OrgLeaveMsgEntity> list = null;
        try {
            cur = db.rawQuery(mNewFormat, null);
            if (cur != null && cur.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();
                    // Index 0 is the notify table's only column; the joined OrgLeaveMsgTable
                    // columns start at index 1.
                    entity.setMsgId(cur.getString(0));
                    entity.setOrgId(cur.getString(2));
                    entity.setPubTime(cur.getLong(5));
                    entity.setLastHandleTime(cur.getLong(13));
                    entity.setTargetUserId(cur.getInt(3));
                    entity.setPubUserId(cur.getInt(4));
                    // A reply is recognised by the value 2 in column 10, and read by the value 1
                    // in column 12; other values give false.
                    entity.setReplyed(cur.getInt(10) == 2);
                    entity.setReaded(cur.getInt(12) == 1);

                    LeaveMsgBean sendBean = new LeaveMsgBean();
                    sendBean.setMsgTitle(cur.getString(6));
                    sendBean.setMsgContent(cur.getString(7));
                    sendBean.setHasDetail(cur.getInt(8) == 2);
                    sendBean.setTxtFileId(cur.getString(9));
                    sendBean.setHasAttach(cur.getInt(11) == 1);

                    // Send attachments are loaded only when column 11 is 1, using getFileParams
                    // with the message id.
                    if (sendBean.isHasAttach()) {
                        List<FileParam> sendAttach = DaoProvider.getFileParamStore().getFileParams(entity.getMsgId());
                        sendBean.setAttachs(sendAttach);
                    }
                    entity.setSendBean(sendBean);

                    // Reply columns 14 to 18 mirror the send columns 6 to 11; reply attachments
                    // are loaded through getCachedFileParams with the same message id.
                    if (entity.isReplyed()) {
                        LeaveMsgBean replyBean = new LeaveMsgBean();
                        replyBean.setMsgTitle(cur.getString(14));
                        replyBean.setMsgContent(cur.getString(15));
                        replyBean.setHasDetail(cur.getInt(16) == 2);
                        replyBean.setTxtFileId(cur.getString(17));
                        replyBean.setHasAttach(cur.getInt(18) == 1);

                        if (replyBean.isHasAttach()) {
                            List<FileParam> replayAttach = DaoProvider.getFileParamStore().getCachedFileParams(entity.getMsgId());
                            replyBean.setAttachs(replayAttach);
                        }
                        // A replied row with an empty title and no attachments gets no reply bean,
                        // so callers see null for it.
                        if (!TextUtils.isEmpty(replyBean.getMsgTitle())
                                || (replyBean.getAttachs() != null && !replyBean.getAttachs().isEmpty())) {
                            entity.setReplyBean(replyBean);
                        }


                    }
                    list.add(entity);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // The error is printed; a list already created keeps the entities added before it.
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return list;
    }

    @Override
    public void insertLeaveMsg(OrgLeaveMsgEntity leaveMsg) {
        // Only the id is stored, with no check for an existing row; inserting the same id twice
        // gives two rows and two entries from getLeaveMsgs.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s) values (?)",
                "LeaveMsgNotifyTable",
                "LEAVE_MSG_ID");
        db.execSQL(sql, new Object[]{leaveMsg.getMsgId()});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table's single column is the join key matched against OrgLeaveMsgTable.LEAVE_ID.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT)",
                "LeaveMsgNotifyTable",
                "LEAVE_MSG_ID");
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Because onCreate uses IF NOT EXISTS, an existing table is left unchanged.
        onCreate(db);
    }
}
