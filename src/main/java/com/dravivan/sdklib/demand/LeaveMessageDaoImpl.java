package com.dravivan.sdklib.demand;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.demand.api.LeaveMessageDao;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * Package-private singleton; getInstance is synchronized so each call takes the class lock.
 */
class LeaveMessageDaoImpl implements LeaveMessageDao {
    private static LeaveMessageDaoImpl instance;

    static synchronized LeaveMessageDaoImpl getInstance(){
        if(instance == null){
            instance = new LeaveMessageDaoImpl();
        }
        return instance;
    }

    private LeaveMessageDaoImpl(){

    }

    @Override
    public int getUnreadCount() {
        Cursor cursor = null;
        int unreadNum = 0;
        // Messages whose status is 0 are counted as unread; returns 0 if the query fails.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d"
                , "LeaveMessageTable"
                , "MESSAGE_STATUS"
                , 0);
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                unreadNum = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unreadNum;
    }

    @Override
    public void updateReply(int messageStatus, String replyContent, String messageId) {
        // Values are bound as parameters, so quotes in the reply text cannot alter the statement.
        String sql = String.format(Locale.getDefault(),
                "update %s set %s=?, %s = ? where %s = ?"
                , "LeaveMessageTable"
                , "MESSAGE_STATUS"
                , "REPLY_CONTENT"
                , "MESSAGE_ID");
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try{
            // Null or empty reply text is stored as an empty string; the status is bound as its
            // text form.
            database.execSQL(sql, new String[]{String.valueOf(messageStatus), TextUtils.isEmpty(replyContent) ? "" : replyContent, messageId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Column order here fixes the cursor positions read in loadPage: 0 id, 1 sender, 2
        // timestamp, 3 content, 4 status, 5 reply.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s text,%s TEXT,%s int,%s TEXT)"
                , "LeaveMessageTable"
                , "MESSAGE_ID"
                , "SENDER_NAME"
                , "TIMESTAMP"
                , "MESSAGE_CONTENT"
                , "MESSAGE_STATUS"
                , "REPLY_CONTENT");
        YLog.d(sql);
        try{
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean loadPage(List<LeaveMessage> dataSource, int offset) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Pages hold 10 rows, newest timestamp first; offset is the count of rows already loaded,
        // so offset 20 gives rows 21 to 30. Timestamps are stored as TEXT and sort as text.
        String sql = String.format(Locale.US,
                "select * from %s order by %s desc LIMIT %d, 10"
                , "LeaveMessageTable"
                , "TIMESTAMP"
                , offset);
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LeaveMessage leaveMessage = new LeaveMessage();
                    leaveMessage.setMessageId(cursor.getString(0));
                    leaveMessage.setSenderName(cursor.getString(1));
                    leaveMessage.setTimestamp(cursor.getString(2));
                    leaveMessage.setMessageContent(cursor.getString(3));
                    leaveMessage.setMessageStatus(cursor.getInt(4));
                    leaveMessage.setReplyContent(cursor.getString(5));
                    // Rows are appended to the caller's list; nothing is cleared first.
                    dataSource.add(leaveMessage);
                    count++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // True only when a full page of 10 was read, meaning more rows may follow; a failed or
        // short read gives false.
        return count == 10;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        onCreate(database);
    }
}
