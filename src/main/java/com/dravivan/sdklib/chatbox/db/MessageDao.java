/*
 * Persists chat messages in one table of the WCDB database that DatabaseManager hands out,
 * implementing the ChatMessageCache contract as a process-wide singleton. insertMessage writes a
 * row by position, and fillMessage or fillJoinedMessage turn a cursor row back into an ImMessage;
 * most other methods update one or two columns of rows picked by message id, chat id or sender and
 * timestamp. The batch methods wrap per-row calls in a DbTxUtils transaction. Most methods catch
 * and print exceptions, so on failure callers see an empty or unchanged list, null, 0 or false
 * rather than an error. onCreate and onUpgrade set the column layout that every read depends on.
 */
package com.dravivan.sdklib.chatbox.db;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.im.cache.ChatMessageCache;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * DAO for MessageTable, shared through a lazily created singleton. Every read maps columns by
 * position, so the column order set in onCreate and onUpgrade, the 22 values in insertMessage
 * and the indices in fillMessage must all change together.
 */
class MessageDao implements ChatMessageCache {

    // Same column layout as fillMessage; used for rows joined with the group member table.
    private void fillJoinedMessage(ImMessage message, Cursor cursorMessage) {
        // Only indices 0 to 21 are read. In the left join used by queryMessageByChatId, select *
        // puts all MessageTable columns first, so the group member columns come after index 21 and
        // never reach the message.
        message.setMessageId(cursorMessage.getString(0));
        message.setSenderId(cursorMessage.getInt(3));
        message.setChatId(cursorMessage.getString(2));
        message.setChatType(cursorMessage.getInt(10));
        message.setMsgType(cursorMessage.getInt(1));
        message.setMsgContent(cursorMessage.getString(4));
        message.setReadStatus(cursorMessage.getInt(6));
        message.setTimestamp(cursorMessage.getLong(7));
        message.setStatus(cursorMessage.getInt(8));
        message.setPhotoRadio(cursorMessage.getString(9));
        message.setDuration(cursorMessage.getInt(5));
        message.setAudioReadStatus(cursorMessage.getInt(11));
        message.setReceiptStatus(cursorMessage.getInt(12));
        message.setRealUploadFileId(cursorMessage.getString(13));
        message.setSendFileName(cursorMessage.getString(15));
        message.setSendFilePath(cursorMessage.getString(16));
        message.setInitFileId(cursorMessage.getString(17));
        message.setRealFileId(cursorMessage.getString(18));
        message.setExpressionId(cursorMessage.getString(19));
        message.setExpressionName(cursorMessage.getString(20));
        message.setMsgIdFullBytes(cursorMessage.getString(21));
        String replyMsgId = cursorMessage.getString(14);
        if(!TextUtils.isEmpty(replyMsgId)) {
            message.setBeRepliedMsgId(replyMsgId);
            message.setReplyMsg(true);
        }
    }

    /**
     * Copies the cursor's current row into a caller-created message, reading each column by its
     * fixed index. The cursor must already sit on a row of a select * over MessageTable. The
     * method never moves the cursor, so the query loops call it once per row. For example, index 7
     * is TIMESTAMP and is read with getLong, and index 10 is CHAT_TYPE.
     */
    private void fillMessage(ImMessage message, Cursor cursorMessage) {
        message.setMessageId(cursorMessage.getString(0));
        message.setSenderId(cursorMessage.getInt(3));
        message.setChatId(cursorMessage.getString(2));
        message.setChatType(cursorMessage.getInt(10));
        message.setMsgType(cursorMessage.getInt(1));
        message.setMsgContent(cursorMessage.getString(4));
        message.setReadStatus(cursorMessage.getInt(6));
        message.setTimestamp(cursorMessage.getLong(7));
        message.setStatus(cursorMessage.getInt(8));
        message.setPhotoRadio(cursorMessage.getString(9));
        message.setDuration(cursorMessage.getInt(5));
        message.setAudioReadStatus(cursorMessage.getInt(11));
        message.setReceiptStatus(cursorMessage.getInt(12));
        message.setRealUploadFileId(cursorMessage.getString(13));
        message.setSendFileName(cursorMessage.getString(15));
        message.setSendFilePath(cursorMessage.getString(16));
        message.setInitFileId(cursorMessage.getString(17));
        message.setRealFileId(cursorMessage.getString(18));
        message.setExpressionId(cursorMessage.getString(19));
        message.setExpressionName(cursorMessage.getString(20));
        // Column 21 (REVOKE_MSG_ID) is stored in msgIdFullBytes. insertMessage writes it back
        // from the same field, so the two must stay in step.
        message.setMsgIdFullBytes(cursorMessage.getString(21));
        // A null or empty REPLY_MESSSAGE_ID leaves the reply fields as the new ImMessage holds
        // them. Only a non-empty id marks the message as a reply and stores the id of the message
        // it answers.
        String replyMsgId = cursorMessage.getString(14);
        if(!TextUtils.isEmpty(replyMsgId)) {
            message.setBeRepliedMsgId(replyMsgId);
            message.setReplyMsg(true);
        }
    }

    /**
     * Set once by getInstance. After that, every caller shares this object and the monitor that
     * the synchronized methods lock on.
     */
    private static MessageDao instance;

    private MessageDao() {}

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made while
     * holding the class lock, stops two threads that both saw null from creating two objects.
     */
    public static MessageDao getInstance() {
        if (null == instance) {
            synchronized (MessageDao.class) {
                if (null == instance) {
                    instance = new MessageDao();
                }
            }
        }
        return instance;
    }


    /**
     * Counts rows of one chat type whose MESSAGE_READED is 0. setMessageReadByChatId sets it to 1,
     * which drops a chat's rows from this count. Returns 0 when the query fails or yields no row.
     * Locale.US keeps the formatted numbers in ASCII digits.
     */
    @Override
    public int queryUnreadMessageCount(int chatType) {
        Cursor rawQuery = null;
        int unreadCount = 0;
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d and %s = %d"
                , "MessageTable", "CHAT_TYPE", chatType, "MESSAGE_READED", 0);
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            rawQuery = database.rawQuery(sql
                    , null);
            if (null != rawQuery && rawQuery.moveToFirst()) {
                unreadCount = rawQuery.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return unreadCount;
    }

    /**
     * The argument is matched against MESSAGE_ID, not a chat id. Returns AUDIO_READ_STATUS from
     * the first matching row. A missing row or a failed query also returns 0, which looks the same
     * as a stored 0.
     */
    @Override
    public synchronized int queryAudioPlayStatus(String chatId) {
        Cursor rawQuery = null;
        int unreadCount = 0;
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?"
                , "AUDIO_READ_STATUS", "MessageTable", "MESSAGE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql
                    , new String[]{chatId});
            if (null != rawQuery && rawQuery.moveToFirst()) {
                unreadCount = rawQuery.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return unreadCount;
    }

    /**
     * Looks up a message by sender and exact timestamp and returns the first match built through
     * fillMessage, or null if nothing matches or the query throws.
     */
    @Override
    public ImMessage queryMessage(int senderId, long timestamp) {
        ImMessage result = null;
        Cursor rawQuery = null;
        String sql = String.format(Locale.US,
                "select * from %s where %s ='%s' and %s = %d"
                , "MessageTable", "SENDER_ID", senderId, "TIMESTAMP", timestamp);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql, null);
            if (null != rawQuery && rawQuery.moveToFirst()) {
                result = new ImMessage();
                fillMessage(result, rawQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return result;
    }

    /**
     * Appends one row with a plain insert. onCreate declares no primary key or unique column, so
     * inserting the same message twice stores two rows. Any failure, such as a null in one of the
     * NOT NULL columns MESSAGE_ID, CHAT_ID or MESSAGE_CONTENT, is printed and dropped. The method
     * still returns the message's id, whether or not the row was written.
     */
    @Override
    public synchronized String insertMessage(ImMessage message) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The 22 placeholders fill every column in table order with no column list. A column added
        // to onCreate or onUpgrade therefore needs a placeholder here and a value in the array
        // below.
        String sql = String.format(Locale.getDefault(),
                "insert into %s values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)"
                , "MessageTable");
        YLog.d(sql);
        try {
            // The array order is the column order: index 14 is the replied-to id
            // (REPLY_MESSSAGE_ID) and index 21 is msgIdFullBytes (REVOKE_MSG_ID). These match the
            // indices fillMessage reads.
            database.execSQL(sql, new Object[]{
                    message.getMessageId(),
                    message.getMsgType(),
                    message.getChatId(),
                    message.getSenderId(),
                    message.getMsgContent(),
                    message.getDuration(),
                    message.getReadStatus(),
                    message.getTimestamp(),
                    message.getStatus(),
                    message.getPhotoRadio(),
                    message.getChatType(),
                    message.getAudioReadStatus(),
                    message.getReceiptStatus(),
                    message.getRealUploadFileId(),
                    message.getBeRepliedMsgId(),
                    message.getSendFileName(),
                    message.getSendFilePath(),
                    message.getInitFileId(),
                    message.getRealFileId(),
                    message.getExpressionId(),
                    message.getExpressionName(),
                    message.getMsgIdFullBytes()
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message.getMessageId();
    }

    /**
     * Returns every message with a timestamp strictly greater than seq. A message stamped exactly
     * at seq is excluded. There is no order by, so the list keeps whatever order SQLite produces,
     * and it is empty when nothing matches or the query fails.
     */
    @Override
    public List<ImMessage> queryByTimestamp(long seq) {
        Cursor rawQuery = null;
        List<ImMessage> messages = new ArrayList<ImMessage>();
        String sql = String.format(Locale.US,
                "select * from %s where %s > %d"
                , "MessageTable", "TIMESTAMP", seq);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql, null);
            if (null != rawQuery && rawQuery.moveToFirst()) {
                do {
                    ImMessage message = new ImMessage();
                    fillMessage(message, rawQuery);
                    messages.add(message);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return messages;
    }

    /**
     * Removes every row of every chat. The table itself stays, so inserts keep working afterwards.
     */
    @Override
    public synchronized void deleteAllMessages() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s"
                , "MessageTable");
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the receipt status on all of one sender's messages stamped at or before the given time,
     * except rows whose status is already 4. Example: with sendId 7 and time 1000, rows of sender
     * 7 stamped 900 and 1000 change; a row stamped 1001, or one already at 4, stays as it is.
     */
    @Override
    public synchronized void updateReceiptStatusByTimestamp(int sendId, long currentTimeMillis, int status) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = %d and %s <= %d and %s != %d"
                , "MessageTable",
                "MESSAGE_RECEIPT_STATUS", status,
                "SENDER_ID", sendId,
                "TIMESTAMP", currentTimeMillis,
                "MESSAGE_RECEIPT_STATUS", 4);
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes a second call harmless, which onUpgrade relies on when it
     * calls this first. MESSAGE_STATUS defaults to 10 when a row leaves it out. The order of names
     * below fixes the column positions used by insertMessage and fillMessage.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        String sql = String.format(Locale.US,
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER, " +
                        "%s INTEGER , " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER DEFAULT %d, " +
                        "%s text," +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT)",
                "MessageTable",
                "MESSAGE_ID",
                "MESSAGE_TYPE",
                "CHAT_ID",
                "SENDER_ID",
                "MESSAGE_CONTENT",
                "MESSAGE_DURATION",
                "MESSAGE_READED",
                "TIMESTAMP",
                "MESSAGE_STATUS", 10,
                "MESSAGE_PHOTO_RADIO",
                "CHAT_TYPE",
                "AUDIO_READ_STATUS",
                "MESSAGE_RECEIPT_STATUS",
                "REAL_UPLOAD_FILE_ID",
                "REPLY_MESSSAGE_ID",
                "SEND_FILE_NAME",
                "SEND_FILE_PATH",
                "INIT_FILE_ID",
                "REAL_FILE_ID",
                "EXPRESSION_ID",
                "EXPRESSION_NAME",
                "REVOKE_MSG_ID"
        );
        // The statement is logged before it runs. A failure is only printed, so a table that was
        // not created shows up later as errors in the query methods.
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first argument is matched against MESSAGE_ID, and the second argument is written into
     * AUDIO_READ_STATUS. queryAudioPlayStatus reads that column back by the same id.
     */
    @Override
    public synchronized void updateAudioPlayStatus(String chatId, int messageType) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?"
                , "MessageTable",
                "AUDIO_READ_STATUS", messageType,
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the row with the given MESSAGE_ID, the second argument goes into MESSAGE_STATUS and the
     * third into MESSAGE_RECEIPT_STATUS, in a single statement.
     */
    @Override
    public synchronized void updateStatusAndReceiptStatus(String chatId, int messageType, int msgStatusReaded) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d, %s = %d where %s = ?"
                , "MessageTable",
                "MESSAGE_STATUS", messageType,
                "MESSAGE_RECEIPT_STATUS", msgStatusReaded,
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the given message id, the second argument goes into MESSAGE_RECEIPT_STATUS and the third
     * into TIMESTAMP. Because paging and lookups are ordered or keyed by TIMESTAMP, the message
     * moves to its new time position in later queries.
     */
    @Override
    public synchronized void updateResendReceiptStatus(String messageId, int senderId, long currentTimeMillis) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d, %s = %d where %s = ?"
                , "MessageTable",
                "MESSAGE_RECEIPT_STATUS", senderId,
                "TIMESTAMP", currentTimeMillis,
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces a message's TIMESTAMP with seq. Later lookups by sender and timestamp, and the
     * timestamp-ordered pages, see the message at this value.
     */
    @Override
    public void updateTimestamp(String uuid, long seq) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?"
                , "MessageTable",
                "TIMESTAMP", seq,
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{uuid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into REVOKE_MSG_ID, the column that fillMessage returns as msgIdFullBytes.
     * deleteMessageByRevokeId and queryRevokeMessageById find rows by this same value.
     */
    @Override
    public void updateMsgIdFullBytes(String messageId, String content) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?"
                , "MessageTable",
                "REVOKE_MSG_ID",
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{content, messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every message of one chat and chat type to msgs in ascending timestamp order. There
     * is no page limit, so the whole chat is read at once. msgs keeps its earlier entries, and a
     * failure leaves it partly filled.
     */
    @Override
    public void queryExportMessages(String id, List<ImMessage> msgs, int chatType) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d order by %s asc"
                , "MessageTable",
                "CHAT_ID",
                "CHAT_TYPE", chatType,
                "TIMESTAMP");
        YLog.d(sql);
        Cursor rawQuery = null;
        try {
            rawQuery = database.rawQuery(sql
                    , new String[]{id});
            if (null != rawQuery && rawQuery.moveToFirst()) {
                do {
                    ImMessage message = new ImMessage();
                    fillMessage(message, rawQuery);
                    msgs.add(message);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
    }

    /**
     * Loads one page of at most 30 messages, newest first. The argument named timestamp is used as
     * the row offset in limit, not as a time. Example: offset 0 gives the 30 newest messages;
     * offset 30 gives the next 30 older ones.
     */
    @Override
    public synchronized void queryMessageByChatId(String chatId, List<ImMessage> outputMessages, int timestamp, int chatType) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql;
        Cursor rawQuery;
        // Chat type 1 reads MessageTable alone. Every other chat type goes through the group
        // member join below.
        if (chatType == 1) {
            sql = String.format(Locale.US,
                    "select * from %s where %s = ? and %s=%d order by %s desc limit %d, %d"
                    , "MessageTable",
                    "CHAT_ID",
                    "CHAT_TYPE", chatType,
                    "TIMESTAMP", timestamp, 30);
            YLog.d(sql);
            rawQuery = null;
            try {
                rawQuery = database.rawQuery(sql
                        , new String[]{chatId});
                if (null != rawQuery && rawQuery.moveToFirst()) {
                    do {
                        ImMessage message = new ImMessage();
                        fillMessage(message, rawQuery);
                        // Rows arrive newest first, and each one is put at index 0. Example: rows
                        // at t5, t4, t3 end up as [t3, t4, t5, ...earlier entries], so the page
                        // reads oldest to newest and sits in front of the messages the list
                        // already held.
                        outputMessages.add(0, message);
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != rawQuery) {
                    rawQuery.close();
                }
            }
        } else {
            // A left join keeps a message even when no GroupMemberTable row has a GROUP_ID equal
            // to its chat id and a USER_ID equal to its sender. The member columns come after the
            // 22 message columns, which is why fillJoinedMessage is used.
            sql = String.format(Locale.US,
                    "select * from %s left join %s on %s.%s = %s.%s and %s.%s = %s.%s where %s = ? and %s=%d order by %s desc limit %d, %d"
                    , "MessageTable", "GroupMemberTable"
                    , "MessageTable", "CHAT_ID"
                    , "GroupMemberTable", "GROUP_ID"
                    , "MessageTable", "SENDER_ID"
                    , "GroupMemberTable", "USER_ID"
                    , "CHAT_ID"
                    , "CHAT_TYPE", chatType
                    , "TIMESTAMP", timestamp, 30);
            YLog.d(sql);
            rawQuery = null;
            try {
                rawQuery = database.rawQuery(sql
                        , new String[]{chatId});
                if (null != rawQuery && rawQuery.moveToFirst()) {
                    do {
                        ImMessage message = new ImMessage();
                        fillJoinedMessage(message, rawQuery);
                        outputMessages.add(0, message);
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != rawQuery) {
                    rawQuery.close();
                }
            }
        }
    }

    /**
     * A search variant of the paging query: the same offset, 30-row limit and prepending, with a
     * match on MESSAGE_CONTENT added.
     */
    @Override
    public void queryMessageByChatId(String chatId, List<ImMessage> outputMessages, int timestamp, String filter, int msgType, int chatType) {
        Cursor rawQuery = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s =%d and %s like ? order by %s desc limit %d, %d"
                , "MessageTable",
                "CHAT_ID",
                "CHAT_TYPE", chatType,
                "MESSAGE_CONTENT",
                "TIMESTAMP", timestamp, 30);
        // The filter is wrapped in % wildcards for like. An empty filter gives "%%", which matches
        // any non-null content. A null filter is joined into the text "null".
        String[] selectionArgs = new String[]{chatId, "%" + filter + "%"};
        // A msgType of -1 means no type condition. Any other value matches rows of that type or
        // rows whose content contains the filter, so rows of that type are returned even when
        // their content does not match.
        if (-1 != msgType) {
            sql = String.format(Locale.US,
                    "select * from %s where %s = ? and %s =%d  and (%s = ? or %s like ?) order by %s desc limit %d, %d"
                    , "MessageTable",
                    "CHAT_ID",
                    "CHAT_TYPE", chatType,
                    "MESSAGE_TYPE",
                    "MESSAGE_CONTENT",
                    "TIMESTAMP", timestamp, 30);
            selectionArgs = new String[]{chatId, String.valueOf(msgType), "%" + filter + "%"};
        }
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql
                    , selectionArgs);
            if (null != rawQuery && rawQuery.moveToFirst()) {
                do {
                    ImMessage message = new ImMessage();
                    fillMessage(message, rawQuery);
                    outputMessages.add(0, message);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
    }

    /**
     * Collects file ids and message ids of messages with MESSAGE_TYPE 2 in one chat, in ascending
     * timestamp order. The two lists are filled in step, so the same index in each refers to the
     * same message.
     */
    @Override
    public void queryPicturesByChatId(String chatId, List<String> fileIds, List<String> messageIds, int chatType) {
        Cursor rawQuery = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s=%d  order by %s"
                , "MessageTable",
                "CHAT_ID",
                "CHAT_TYPE", chatType,
                "MESSAGE_TYPE", 2,
                "TIMESTAMP");
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql
                    , new String[]{chatId});
            if (null != rawQuery && rawQuery.moveToFirst()) {
                do {
                    // When SENDER_ID equals the client's own id, the row gives REAL_UPLOAD_FILE_ID
                    // (column 13); any other sender gives REAL_FILE_ID (column 18). In both cases,
                    // MESSAGE_ID comes from column 0.
                    if (rawQuery.getInt(3) == YueyunClient.getSelfId()) {
                        fileIds.add(rawQuery.getString(13));
                        messageIds.add(rawQuery.getString(0));
                    } else {
                        fileIds.add(rawQuery.getString(18));
                        messageIds.add(rawQuery.getString(0));
                    }
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
    }

    @Override
    public synchronized void insertMessages(final List<ImMessage> messages) {
        // All inserts run in one transaction. insertMessage swallows its own exceptions, so one
        // failed row does not stop the others.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < messages.size(); i++) {
                    insertMessage(messages.get(i));
                }
            }
        });
    }

    /**
     * Each listed message id goes through updateReceiptStatusIfLower inside one transaction. Each
     * id costs one read and at most one write, and only getMessageId is used from the list items.
     */
    @Override
    public synchronized void updateReceiptStatusBatch(final List<ImMessage> messages, final int messageType) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < messages.size(); i++) {
                    updateReceiptStatusIfLower(messages.get(i).getMessageId(), messageType);
                }
            }
        });
    }

    /**
     * For each chat id, gathers the non-empty MESSAGE_CONTENT values of its type 1, 2 and 3
     * messages into one ChatCacheItem, all inside one transaction. The ids are Integers formatted
     * straight into the SQL. queryChatIds produces such a list.
     */
    @Override
    public void queryCachesByChatId(final List<ChatCacheItem> items, final List<Integer> chatIds) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < chatIds.size(); i++) {
                    ChatCacheItem cacheItem = new ChatCacheItem();
                    cacheItem.setChatId(chatIds.get(i));
                    Cursor rawQuery = null;
                    try {
                        String sql = String.format(Locale.US,
                                "select * from %s where %s = %d and (%s = %d or %s = %d or %s = %d)"
                                , "MessageTable",
                                "CHAT_ID", chatIds.get(i),
                                "MESSAGE_TYPE", 3,
                                "MESSAGE_TYPE", 1,
                                "MESSAGE_TYPE", 2);
                        YLog.d(sql);
                        rawQuery = db.rawQuery(sql
                                , null);
                        if (null != rawQuery && rawQuery.moveToFirst()) {
                            // The chat type is read only from the first matching row and is then
                            // used for the whole item.
                            cacheItem.setChatType(rawQuery.getInt(10));
                            do {
                                String url = rawQuery.getString(4);
                                if (!TextUtils.isEmpty(url)) {
                                    cacheItem.getCacheFileIds().add(url);
                                }
                            } while (rawQuery.moveToNext());
                            // A chat whose matching rows all have empty content, for example after
                            // deleteContentFileId, adds no item. items therefore holds only chats
                            // with at least one content value.
                            if (cacheItem.getCacheFileIds().size() > 0) {
                                items.add(cacheItem);
                            }
                        }
                    } catch (Exception e) {
                        // A failure for one chat id is logged, and the loop goes on with the next
                        // id, so items can miss some chats.
                        YLog.e(e);
                    } finally {
                        if (null != rawQuery) {
                            rawQuery.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts rows with MESSAGE_READED 0 across all chats and chat types, unlike the overload that
     * is limited to one chat type.
     */
    @Override
    public int queryUnreadMessageCount() {
        Cursor rawQuery = null;
        int unreadCount = 0;
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d"
                , "MessageTable", "MESSAGE_READED", 0);
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            rawQuery = database.rawQuery(sql
                    , null);
            if (null != rawQuery && rawQuery.moveToFirst()) {
                unreadCount = rawQuery.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return unreadCount;
    }

    /**
     * Returns the current user's own messages in one chat with a receipt status of 3 or lower, a
     * timestamp at or before seq, and MESSAGE_STATUS 1, newest first. An empty list means no such
     * message or a failed query.
     */
    @Override
    public List<ImMessage> queryOtherSideUnreadMessages(String chatId, int chatType, long seq) {
        Cursor rawQuery = null;
        List<ImMessage> messages = new ArrayList<ImMessage>();
        String sql;
        sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s <= %d and %s = %d and %s <= %d and %s == %d order by %s desc"
                , "MessageTable"
                , "CHAT_ID"
                , "CHAT_TYPE", chatType
                , "MESSAGE_RECEIPT_STATUS", 3
                , "SENDER_ID", ProtocolManager.getUserId()
                , "TIMESTAMP", seq
                , "MESSAGE_STATUS", 1
                , "TIMESTAMP");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql
                    , new String[]{chatId});
            if (null != rawQuery && rawQuery.moveToFirst()) {
                do {
                    ImMessage message = new ImMessage();
                    fillMessage(message, rawQuery);
                    messages.add(message);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return messages;
    }

    /**
     * Blanks MESSAGE_CONTENT on every row whose CHAT_ID equals the given number. The rows
     * themselves remain, but queryCachesByChatId then skips them because of the empty content.
     */
    @Override
    public synchronized void deleteContentFileId(int id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = '%s' where %s = %d"
                , "MessageTable",
                "MESSAGE_CONTENT", "",
                "CHAT_ID", id);
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the receipt status on the messages of one sender that have exactly the given timestamp.
     * Unlike updateReceiptStatusByTimestamp, it does not skip rows already at status 4.
     */
    @Override
    public void setReceiptStatusBySender(int sendId, long timeMill, int status) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = %d and %s = '%s'"
                , "MessageTable",
                "MESSAGE_RECEIPT_STATUS", status,
                "SENDER_ID", sendId,
                "TIMESTAMP", timeMill);
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings an existing table up to the current layout inside one transaction on the database
     * passed in.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database) {
        DbTxUtils.executeInTx(database, new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // This runs first so that a missing table is created with all 22 columns. The
                // checks below then find each column present and alter nothing.
                onCreate(db);
                // ALTER TABLE ADD always appends a column at the end. The order of these adds
                // therefore decides the positions of added columns, which fillMessage and
                // insertMessage address by index.
                if (!DatabaseManager.columnExists(db, "MessageTable", "AUDIO_READ_STATUS")) {
                    db.execSQL(String.format(Locale.getDefault(), "alter table %s add %s Integer", "MessageTable", "AUDIO_READ_STATUS"));
                }
                if (!DatabaseManager.columnExists(db, "MessageTable", "INIT_FILE_ID")) {
                    db.execSQL(String.format(Locale.getDefault(), "alter table %s add %s TEXT", "MessageTable", "INIT_FILE_ID"));
                }
                if (!DatabaseManager.columnExists(db, "MessageTable", "REAL_FILE_ID")) {
                    db.execSQL(String.format(Locale.getDefault(), "alter table %s add %s TEXT", "MessageTable", "REAL_FILE_ID"));
                }
                if (!DatabaseManager.columnExists(db, "MessageTable", "EXPRESSION_ID")) {
                    db.execSQL(String.format(Locale.getDefault(), "alter table %s add %s TEXT", "MessageTable", "EXPRESSION_ID"));
                }
                if (!DatabaseManager.columnExists(db, "MessageTable", "EXPRESSION_NAME")) {
                    db.execSQL(String.format(Locale.getDefault(), "alter table %s add %s TEXT", "MessageTable", "EXPRESSION_NAME"));
                }
                if (!DatabaseManager.columnExists(db, "MessageTable", "REVOKE_MSG_ID")) {
                    db.execSQL(String.format(Locale.getDefault(), "alter table %s add %s TEXT", "MessageTable", "REVOKE_MSG_ID"));
                }
            }
        });
    }

    /**
     * The argument is matched against MESSAGE_ID. Every row with that id is removed, including
     * duplicates left by repeated inserts.
     */
    @Override
    public synchronized void deleteMessageById(String chatId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ? "
                , "MessageTable",
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the second argument into MESSAGE_RECEIPT_STATUS for the given message id with no
     * comparison, so it can also lower a status. updateReceiptStatusIfLower only raises it.
     */
    @Override
    public synchronized void updateReceiptStatus(String chatId, int chatType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?"
                , "MessageTable",
                "MESSAGE_RECEIPT_STATUS", chatType,
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other writers, this has no try/catch, so an SQL failure propagates to the caller.
     */
    @Override
    public void updateMessageContent(String chatMessageId, String content) {
        DatabaseManager.getInstance().getDatabase().execSQL(String.format(Locale.getDefault(),
                "update %s set %s = ? "
                        + "where %s = ?"
                , "MessageTable"
                , "MESSAGE_CONTENT"
                , "MESSAGE_ID"), new Object[]{content, chatMessageId});
    }

    /**
     * For a keyword search across all chats, returns one result per CHAT_ID with the count of
     * matching rows, for at most 20 chats. A msgTyp other than -1 also counts rows of that type
     * whose content does not match.
     */
    @Override
    public void queryMessageByCondition(String keyword, List<MessageSearchResult> results, int msgTyp) {
        Cursor rawQuery = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select count(*),%s from %s where %s like ? group by %s order by %s desc limit 0, %d"
                , "CHAT_ID", "MessageTable", "MESSAGE_CONTENT", "CHAT_ID"
                , "TIMESTAMP", 20);
        String[] selectionArgs = new String[]{"%" + keyword + "%"};
        if (-1 != msgTyp) {
            sql = String.format(Locale.US,
                    "select count(*),%s from %s where (%s = ? or %s like ?) group by %s order by %s desc limit 0, %d"
                    , "CHAT_ID", "MessageTable",
                    "MESSAGE_TYPE", "MESSAGE_CONTENT",
                    "CHAT_ID",
                    "TIMESTAMP", 20);
            selectionArgs = new String[]{String.valueOf(msgTyp), "%" + keyword + "%"};
        }
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql
                    , selectionArgs);
            if (null != rawQuery && rawQuery.moveToFirst()) {
                do {
                    MessageSearchResult result = new MessageSearchResult();
                    // The select list puts count(*) first and CHAT_ID second, which is why the
                    // indices read here are 1 and 0.
                    result.chatId = rawQuery.getString(1);
                    result.resultCount = rawQuery.getInt(0);
                    results.add(result);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
    }

    /**
     * Adds to chatIds each distinct CHAT_ID, read as an int, that has at least one message of type
     * 1, 2 or 3. The result is the input that queryCachesByChatId expects.
     */
    @Override
    public void queryChatIds(List<Integer> chatIds) {
        Cursor rawQuery = null;
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.US,
                    "select distinct %s from %s where %s = %d or %s = %d or %s = %d"
                    , "CHAT_ID", "MessageTable"
                    , "MESSAGE_TYPE", 2
                    , "MESSAGE_TYPE", 3
                    , "MESSAGE_TYPE", 1);
            YLog.d(sql);
            rawQuery = database.rawQuery(sql
                    , null);
            if (null != rawQuery && rawQuery.moveToFirst()) {
                do {
                    chatIds.add(rawQuery.getInt(0));
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
    }

    /**
     * Reports whether any row has this sender and exact timestamp. A failed query returns false as
     * well.
     */
    @Override
    public boolean isMessageExist(int senderId, long currentTimeMillis) {
        Cursor rawQuery = null;
        boolean result = false;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s = %d"
                , "MessageTable",
                "SENDER_ID", senderId,
                "TIMESTAMP", currentTimeMillis);
        YLog.d(sql);
        int count;
        try {
            rawQuery = database.rawQuery(sql
                    , null);
            // moveToFirst succeeds only when there is at least one row, so the count test below
            // always finds a positive count.
            if (!(null != rawQuery && rawQuery.moveToFirst())) {
                result = false;
            } else {
                count = rawQuery.getCount();
                if (count > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return result;
    }

    /**
     * Returns MESSAGE_ID (column 0) of the first row with this sender and timestamp, or null when
     * there is none or the query fails.
     */
    @Override
    public String queryMessageIdByTimestamp(int senderId, long timestamp) {
        Cursor rawQuery = null;
        String result = null;
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s = %d"
                , "MessageTable",
                "SENDER_ID", senderId,
                "TIMESTAMP", timestamp);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql, null);
            if (null != rawQuery && rawQuery.moveToFirst()) {
                result = rawQuery.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return result;
    }

    /**
     * Looks up each id with queryMessage inside one transaction. Ids that are not found are
     * skipped, so the result can be shorter than the input, while found messages keep the input
     * order.
     */
    @Override
    public synchronized List<ImMessage> queryMessagesByIds(final List<String> messageIds) {
        final List<ImMessage> messages = new ArrayList<ImMessage>();
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < messageIds.size(); i++) {
                    ImMessage message = queryMessage(messageIds.get(i));
                    if (null != message) {
                        messages.add(message);
                    }
                }
            }
        });
        return messages;
    }

    /**
     * Deletes every row whose REVOKE_MSG_ID equals the argument; updateMsgIdFullBytes and
     * insertMessage set that column.
     */
    @Override
    public void deleteMessageByRevokeId(String chatId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ? "
                , "MessageTable",
                "REVOKE_MSG_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets MESSAGE_READED to 1 for one chat and chat type. Those rows then drop out of all three
     * unread counts.
     */
    @Override
    public synchronized void setMessageReadByChatId(String chatId, int chatType) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ? and %s=%d"
                , "MessageTable",
                "MESSAGE_READED", 1,
                "CHAT_ID",
                "CHAT_TYPE", chatType);
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are matched by MESSAGE_CONTENT against the first argument, and the second argument goes
     * into REAL_UPLOAD_FILE_ID. queryPicturesByChatId returns that column for the user's own
     * picture messages.
     */
    @Override
    public synchronized void updateRealUploadFileId(String messageId, String uuid) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?"
                , "MessageTable",
                "REAL_UPLOAD_FILE_ID",
                "MESSAGE_CONTENT");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{uuid, messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same sender and exact-timestamp query as queryMessage(int, long) and returns the
     * first match, or null.
     */
    @Override
    public ImMessage queryBeRepliedMessage(int senderId, long timestamp) {
        ImMessage result = null;
        Cursor rawQuery = null;
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s = %d"
                , "MessageTable",
                "SENDER_ID", senderId,
                "TIMESTAMP", timestamp);
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            rawQuery = database.rawQuery(sql, null);
            if (null != rawQuery && rawQuery.moveToFirst()) {
                result = new ImMessage();
                fillMessage(result, rawQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return result;
    }

    /**
     * Returns the first row with this MESSAGE_ID built through fillMessage, or null. It is not
     * synchronized, unlike queryMessage(String), which runs the same lookup.
     */
    @Override
    public ImMessage queryMessageById(String id) {
        ImMessage result = null;
        Cursor rawQuery = null;
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?"
                , "MessageTable",
                "MESSAGE_ID");
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            rawQuery = database.rawQuery(sql, new String[]{id});
            if (null != rawQuery && rawQuery.moveToFirst()) {
                result = new ImMessage();
                fillMessage(result, rawQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return result;
    }

    /**
     * The second argument, named chatType, is written into MESSAGE_STATUS for the row with the
     * given MESSAGE_ID.
     */
    @Override
    public synchronized void updateMsgStatus(String chatId, int chatType) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?"
                , "MessageTable",
                "MESSAGE_STATUS", chatType,
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty value makes fillMessage mark the message as a reply the next time it is read. An
     * empty string or null does not.
     */
    @Override
    public void updateBeRepliedMsgId(String messageId, String beRepliedMsgId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?"
                , "MessageTable",
                "REPLY_MESSSAGE_ID",
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{beRepliedMsgId, messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets MESSAGE_STATUS on every message of a group chat (chat type 2).
     */
    @Override
    public synchronized void updateStatusByChatId(String chatId, int status) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ? and %s = ?"
                , "MessageTable",
                "MESSAGE_STATUS",
                "CHAT_ID",
                "CHAT_TYPE");
        YLog.d(sql);
        try {
            // The bound values follow the order of the three placeholders: the new status, the
            // chat id, and the fixed chat type 2.
            database.execSQL(sql, new Object[]{status, chatId, 2});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a message by its REVOKE_MSG_ID value instead of its own id, and returns the first
     * match or null.
     */
    @Override
    public ImMessage queryRevokeMessageById(String chatId) {
        ImMessage result = null;
        Cursor rawQuery = null;
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?"
                , "MessageTable",
                "REVOKE_MSG_ID");
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            rawQuery = database.rawQuery(sql, new String[]{chatId});
            if (null != rawQuery && rawQuery.moveToFirst()) {
                result = new ImMessage();
                fillMessage(result, rawQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return result;
    }

    /**
     * Sets MESSAGE_STATUS on every row whose MESSAGE_CONTENT equals the given value, which may
     * match several messages.
     */
    @Override
    public synchronized void updateMsgStatusByFileId(String contentdId, int messageStatus) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?"
                , "MessageTable",
                "MESSAGE_STATUS", messageStatus,
                "MESSAGE_CONTENT");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{contentdId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id lookup that queryMessagesByIds and updateReceiptStatusIfLower go through. Being
     * synchronized, it waits for any other synchronized method of the singleton to finish.
     */
    @Override
    public synchronized ImMessage queryMessage(String chatId) {
        ImMessage result = null;
        Cursor rawQuery = null;
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s =? "
                , "MessageTable",
                "MESSAGE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql, new String[]{chatId});
            if (null != rawQuery && rawQuery.moveToFirst()) {
                result = new ImMessage();
                fillMessage(result, rawQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return result;
    }

    /**
     * Picks the newest message in the chat that another user sent and that has receipt status 3.
     * Only the first row of the descending order is read.
     */
    @Override
    public ImMessage queryLastUnreadMsgInSingleChat(String chatId, int chatType) {
        ImMessage result = null;
        Cursor rawQuery = null;
        int userId = ProtocolManager.getUserId();
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s != %d and %s == %d order by %s desc"
                , "MessageTable"
                , "CHAT_ID"
                , "CHAT_TYPE", chatType
                , "SENDER_ID", userId
                , "MESSAGE_RECEIPT_STATUS", 3
                , "TIMESTAMP");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            // These two log lines bracket only the rawQuery call, so the time spent in the query
            // can be read from the log.
            YLog.d("queryLastUnreadMsgInSingleChat before rawQuery");
            rawQuery = database.rawQuery(sql, new String[]{chatId});
            YLog.d("queryLastUnreadMsgInSingleChat after rawQuery");
            if (null != rawQuery && rawQuery.moveToFirst()) {
                result = new ImMessage();
                fillMessage(result, rawQuery);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return result;
    }

    /**
     * Groups messages sent by others with receipt status 3 by SENDER_ID, giving one row per
     * sender, ordered by timestamp descending.
     */
    @Override
    public synchronized List<ImMessage> queryEveryoneLastUnreadMsgInGroup(String chatId, int chatType) {
        List<ImMessage> messages = new ArrayList<ImMessage>();
        Cursor rawQuery = null;
        int userId = ProtocolManager.getUserId();
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s != %d and %s == %d group by %s order by %s desc"
                , "MessageTable"
                , "CHAT_ID"
                , "CHAT_TYPE", chatType
                , "SENDER_ID", userId
                , "MESSAGE_RECEIPT_STATUS", 3
                , "SENDER_ID"
                , "TIMESTAMP");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            rawQuery = database.rawQuery(sql
                    , new String[]{chatId});
            if (null != rawQuery && rawQuery.moveToFirst()) {
                do {
                    ImMessage message = new ImMessage();
                    fillMessage(message, rawQuery);
                    // Rows whose sender id is -1 are dropped from the result.
                    if (message.getSenderId() != -1) {
                        messages.add(message);
                    }
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return messages;
    }

    /**
     * Counts the unread rows (MESSAGE_READED 0) of one chat and chat type. Returns 0 when the
     * query fails.
     */
    @Override
    public int queryUnreadMessageCountByChatId(String chatId, int chatType) {
        Cursor rawQuery = null;
        int unreadCount = 0;
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = ? and %s = %d and %s = %d"
                , "MessageTable"
                , "CHAT_ID"
                , "CHAT_TYPE", chatType
                , "MESSAGE_READED", 0);
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            rawQuery = database.rawQuery(sql
                    , new String[]{chatId});
            if (null != rawQuery && rawQuery.moveToFirst()) {
                unreadCount = rawQuery.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rawQuery) {
                rawQuery.close();
            }
        }
        return unreadCount;
    }

    /**
     * Writes the second argument into MESSAGE_TYPE for the given MESSAGE_ID. This can move the
     * message into or out of the type filters used by the picture, cache and search queries.
     */
    @Override
    public synchronized void updateMsgType(String chatId, int messageType) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?"
                , "MessageTable",
                "MESSAGE_TYPE", messageType,
                "MESSAGE_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void deleteMessagesByChatId(String chatId, int chatType) {
        String sql;
        // Both branches delete the rows of the given chat id and chat type. The first writes the
        // literal 2, which is the value chatType holds in that branch.
        if (chatType == 2) {
            sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                    "MessageTable",
                    "CHAT_ID",
                    "CHAT_TYPE", 2);
        } else {
            sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                    "MessageTable",
                    "CHAT_ID",
                    "CHAT_TYPE", chatType);
        }
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only raises the receipt status; a message already at a higher status is left unchanged.
    public void updateReceiptStatusIfLower(String messageId, int status) {
        ImMessage message = queryMessage(messageId);
        // A message that is not found is left alone. An equal status is written again. Example: a
        // stored status of 2 with a new status of 3 is updated, while a stored status of 4 with a
        // new status of 3 is kept.
        if (null != message && message.getReceiptStatus() <= status) {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.US,
                    "update %s set %s = %d where %s = ?"
                    , "MessageTable",
                    "MESSAGE_RECEIPT_STATUS", status,
                    "MESSAGE_ID");
            YLog.d(sql);
            try {
                database.execSQL(sql, new Object[]{messageId});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
