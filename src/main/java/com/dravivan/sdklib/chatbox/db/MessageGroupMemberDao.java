/*
 * Keeps one row per message, member and group in MessageGroupMemberTable, together with a receipt
 * status and a timestamp. insertReceipts and updateReceipts add rows through insert inside
 * DbTxUtils transactions. markMessagesRead and the remove methods delete rows, and the two queries
 * list message ids or member ids by group, time or status. Most public operations are synchronized
 * on the single instance. onCreate creates the table and onUpgrade widens it.
 */
package com.dravivan.sdklib.chatbox.db;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.im.cache.ChatMessageIndex;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class MessageGroupMemberDao implements ChatMessageIndex {

    private static final String TAG = MessageGroupMemberDao.class.getSimpleName();


    private static MessageGroupMemberDao instance = null;

    /**
     * Double-checked lazy creation: the class lock is taken only while instance is still null.
     */
    public static MessageGroupMemberDao getInstance() {
        if (null == instance) {
            synchronized (MessageGroupMemberDao.class) {
                if (null == instance) {
                    instance = new MessageGroupMemberDao();
                }
            }
        }
        return instance;
    }

    private MessageGroupMemberDao() {

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positional order that insert binds and the indexes the
        // queries read: 0 is MESSAGE_ID and 1 is MEMBER_ID.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER)",
                "MessageGroupMemberTable",
                "MESSAGE_ID",
                "MEMBER_ID",
                "GROUP_ID",
                "RECEIPT_STATUS",
                "TIMESTAMP");
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
        // Tables created before TIMESTAMP existed gain the column here, and their old rows hold
        // NULL in it. Unlike onCreate, a failure of this ALTER is not caught.
        if (!DatabaseManager.columnExists(db, "MessageGroupMemberTable", "TIMESTAMP")) {
            String sql = String.format(Locale.getDefault(), "alter table %s add %s Integer",
                    "MessageGroupMemberTable",
                    "TIMESTAMP");
            db.execSQL(sql);
        }
    }


    /**
     * 获取某成员在某个群组中指定时间及之前的消息ID
     *
     * @param memberId
     * @param groupId
     * @param lastSyncTime
     * @return
     */
    @Override
    public synchronized List<String> queryUnreadMessageIds(int memberId, int groupId, long lastSyncTime) {
        // The ids are formatted into the SQL with Locale.US so the digits stay ASCII. The bound is
        // inclusive: a lastSyncTime of 1000 matches a TIMESTAMP of 1000, while rows with a NULL
        // TIMESTAMP never match.
        String sql = String.format(Locale.US, "select * from %s where %s = %d and %s = %d and %s <= %d",
                "MessageGroupMemberTable",
                "MEMBER_ID",
                memberId,
                "GROUP_ID",
                groupId,
                "TIMESTAMP",
                lastSyncTime);
        List<String> msgIdList = new ArrayList<String>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        YLog.d(sql);
        try {
            cursor = db.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Column 0 is MESSAGE_ID, and a message with several matching rows appears
                    // once per row. When nothing matches or an error occurs, the list is empty.
                    msgIdList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }


        return msgIdList;
    }

    /**
     * 获取某条消息未回执的成员ID
     *
     * @param messageId
     * @return
     */
    @Override
    public synchronized List<String> queryUnreadMembers(String messageId) {
        // Only the message id is bound; the status -1 is written into the SQL as a literal.
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d",
                "MessageGroupMemberTable",
                "MESSAGE_ID",
                "RECEIPT_STATUS",
                -1);
        List<String> msgIdList = new ArrayList<String>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        YLog.d(sql);
        try {
            cursor = db.rawQuery(sql, new String[]{messageId});
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Column 1 is MEMBER_ID, read back as a string form of the stored integer.
                    msgIdList.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return msgIdList;
    }


    @Override
    public synchronized void removeGroup(int groupId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Removes every row for that group.
        String sql = String.format(Locale.US, "delete from %s where %s = %d",
                "MessageGroupMemberTable",
                "GROUP_ID",
                groupId);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void removeMember(int memberId, int groupId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Deletes all of one member's rows in one group, across every message.
        String sql = String.format(Locale.US, "delete from %s where %s = %d and %s = %d",
                "MessageGroupMemberTable",
                "MEMBER_ID",
                memberId,
                "GROUP_ID",
                groupId);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insert(String messageId, int memberId, int groupId, int receiptStatus, long timestamp) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Only the table name is formatted, so the locale has no effect on the SQL; bindArgs
        // follow the table's column order.
        String sql = String.format(Locale.getDefault(), "insert into %s values (?, ?, ?, ?, ?)", "MessageGroupMemberTable");
        Object[] bindArgs = {
                messageId,
                memberId,
                groupId,
                receiptStatus,
                timestamp
        };
        YLog.d(sql);
        // Failures are printed and swallowed, so a transactional caller's loop moves on to the
        // next row.
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储消息接收状态
     *
     * @param messageId
     * @param objCodes
     * @param type
     * @param readed
     */
    @Override
    public synchronized void insertReceipts(final String messageId, final List<String> objCodes, final int type,
            final int readed, final long timestamp) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < objCodes.size(); i++) {
                    // Each code is parsed as the member id, and the arguments land by position:
                    // type goes into GROUP_ID and readed into RECEIPT_STATUS. A non-numeric code
                    // throws NumberFormatException, which nothing here catches.
                    insert(messageId, Integer.parseInt(objCodes.get(i)), type, readed, timestamp);
                }
            }
        });
    }

    @Override
    public synchronized void markMessagesRead(final List<ImMessage> messages, final int memberId) {
        // All the deletes are handed to DbTxUtils.executeInTx together; execSQL is not wrapped, so
        // a failing delete throws out of run.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < messages.size(); i++) {
                    // Deletes that member's rows for each listed message.
                    String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                            "MessageGroupMemberTable",
                            "MESSAGE_ID",
                            "MEMBER_ID",
                            memberId);
                    YLog.d(sql);
                    // The message id is bound as an argument, while memberId is written into the
                    // SQL text.
                    db.execSQL(sql, new Object[]{messages.get(i).getMessageId()});
                }
            }
        });
    }

    /**
     * 存储消息
     */
    @Override
    public synchronized void updateReceipts(final List<ImMessage> messages, final int memberId, final int groupId, final int readed) {
        // Appends one row per message through insert instead of changing existing rows, so
        // repeated calls add duplicate rows. Each row takes its message's own timestamp, which
        // decides whether queryUnreadMessageIds later returns it.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < messages.size(); i++) {
                    insert(messages.get(i).getMessageId(), memberId, groupId, readed, messages.get(i).getTimestamp());
                }
            }
        });

    }

}
