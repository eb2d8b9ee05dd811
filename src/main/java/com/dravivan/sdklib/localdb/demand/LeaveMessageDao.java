/*
 * Keeps left messages in a local table and serves them to callers. It pages messages newest first
 * by TIMESTAMP, counts those whose status is 0, and writes a reply state and text for one message
 * id. A single instance comes from getInstance, and every query runs on the database from
 * DatabaseManager. None of these methods is synchronized.
 */
package com.dravivan.sdklib.localdb.demand;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.storage.dao.contract.LeaveMessageContract;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class LeaveMessageDao implements LeaveMessageContract {

    private static LeaveMessageDao instance;

    private LeaveMessageDao() {
    }

    static synchronized LeaveMessageDao getInstance() {
        if (instance == null) {
            instance = new LeaveMessageDao();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order fixes the indexes loadPage reads: 0 id, 1 sender, 2 timestamp, 3 content, 4
        // status, 5 reply. TIMESTAMP has text affinity, so its ordering is a string comparison:
        // "9" sorts above "10", while timestamps of equal length order correctly.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT PRIMARY KEY, %s TEXT, %s text," +
                        "%s TEXT,%s int,%s TEXT)",
                "LeaveMessageTable", "MESSAGE_ID",
                "SENDER_NAME",
                "TIMESTAMP", "MESSAGE_CONTENT",
                "MESSAGE_STATUS",
                "REPLY_CONTENT");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public boolean loadPage(List<LeaveMessage> dest, int page) {
        boolean hasMore = true;
        int recvCount = 0;
        // Locale.US keeps the %d values in ASCII digits whatever the device locale, since they are
        // written into the SQL text.
        String sql = String.format(Locale.US, "select * from %s order by %s desc " +
                        "LIMIT %d, %d", "LeaveMessageTable",
                "TIMESTAMP", page,
                10);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    recvCount++;
                    LeaveMessage entity = new LeaveMessage();
                    entity.setMessageId(cursor.getString(0));
                    entity.setSenderName(cursor.getString(1));
                    entity.setTimestamp(cursor.getString(2));
                    entity.setMessageContent(cursor.getString(3));
                    entity.setMessageStatus(cursor.getInt(4));
                    entity.setReplyContent(cursor.getString(5));
                    dest.add(entity);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // 10 must match the LIMIT row count above for the "no more pages" test to hold.
        if (recvCount < 10) {
            hasMore = false;
        }

        return hasMore;
    }

    @Override
    public int countUnread() {
        int count = 0;
        // A MESSAGE_STATUS of 0 is what this count treats as unread. Any other status, such as one
        // set by updateReply, is left out.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d",
                "LeaveMessageTable", "MESSAGE_STATUS", 0);

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }

        return count;
    }

    @Override
    public void updateReply(int state, String content, String messageId) {
        String sql = String.format(Locale.getDefault(), "update %s set %s=?, %s = ? where %s = ?",
                "LeaveMessageTable", "MESSAGE_STATUS",
                "REPLY_CONTENT", "MESSAGE_ID");

        // A null or empty reply is stored as an empty string. The state is bound as text, and the
        // int column's affinity stores it back as an integer. A null messageId becomes the string
        // "null".
        String[] args = new String[]{String.valueOf(state), TextUtils.isEmpty(content) ? ""
                : content, String.valueOf(messageId)};
        // Returns nothing about affected rows, so an unknown message id updates nothing and the
        // caller is not told.
        DatabaseManager.getInstance().getDatabase().execSQL(sql, args);
    }


}
