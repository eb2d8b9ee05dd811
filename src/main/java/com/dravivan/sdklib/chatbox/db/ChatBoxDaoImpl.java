/*
 * Stores chat-list entries (ChatBox) in the WCDB table ChatboxTable, keyed in practice by chat id
 * plus chat type, through one lazily created instance that implements ChatBoxStore. onCreate
 * builds the table and onUpgrade reruns it, so the schema must exist before the data methods run;
 * each of them gets the shared database from DatabaseManager at call time. Writes go through
 * insertOrUpdateChatBox, which reads the stored no-disturb flag and timestamp for the row and then
 * inserts, updates or skips; insertOrUpdateChatBoxes runs a batch of these inside
 * DbTxUtils.executeInTx. Readers map cursor columns by position into ChatBox objects, and every
 * method catches Exception and logs it, so callers get defaults instead of exceptions.
 */
package com.dravivan.sdklib.chatbox.db;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.im.cache.ChatBoxStore;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * Package-private, so code outside this package uses it only through the ChatBoxStore interface.
 */
class ChatBoxDaoImpl  implements ChatBoxStore {

    /**
     * The single shared instance; it holds no other state, so all data lives in the database.
     */
    private static ChatBoxDaoImpl instance;

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized ChatBoxDaoImpl getInstance() {
        if (instance == null) {
            instance = new ChatBoxDaoImpl ();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private ChatBoxDaoImpl () {

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor indexes used by every select * reader below: 0
        // CHAT_ID, 1 CHAT_TITLE, 2 CHAT_CONTENT, 3 CHAT_TIMESTAMP, 4 CHAT_TOP_TIMESTAMP, 5
        // CHAT_MSG_TYPE, 6 CHAT_TYPE, 7 CHAT_NOBOTHER, 8 MEETING_STATUS. Reordering or inserting a
        // column shifts every getX(n) call. There is no key or unique constraint, so one row per
        // id and type holds only because insertOrUpdateChatBox checks before it inserts.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s INTEGER , %s TEXT)"
                , "ChatboxTable"
                , "CHAT_ID"
                , "CHAT_TITLE"
                , "CHAT_CONTENT"
                , "CHAT_TIMESTAMP"
                , "CHAT_TOP_TIMESTAMP"
                , "CHAT_MSG_TYPE"
                ,"CHAT_TYPE"
                ,"CHAT_NOBOTHER"
                ,"MEETING_STATUS");
        YLog.d(sql);
        // IF NOT EXISTS makes this statement safe to run again, which onUpgrade relies on.
        try{
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Reruns the create statement, which does nothing when the table already exists, so an
        // upgrade adds no columns to an existing table.
        onCreate(db);
    }


    @Override
    public void updateTopTimestamp(String chatId, String topTimestamp) {
        // Matches on CHAT_ID alone, so every row with this id is updated, whatever its chat type.
        // isChatTop reads a null or empty value here as not pinned.
        String sql = String.format(Locale.getDefault(), "update %s set %s=?"
                        +" where %s=?"
                , "ChatboxTable"
                , "CHAT_TOP_TIMESTAMP"
                , "CHAT_ID");

        Object arr[] = { topTimestamp, chatId};
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql, arr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void updateChatTitle(String draft, String chatId, int chatType) {
        // Locale.US keeps the %d digits ASCII. The draft argument is bound into CHAT_TITLE, and
        // chatType is formatted into the SQL text.
        String sql = String.format(Locale.US, "update %s set %s=?"
                        +" where %s=? and %s =%d"
                , "ChatboxTable"
                , "CHAT_TITLE"
                , "CHAT_ID"
                , "CHAT_TYPE", chatType);

        String arr[] = { draft, chatId};
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql, arr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateChatboxContent(String chatId, String msgCon, int chatType, int msgType) {
        // Changes only content and message type for the row with this id and type; CHAT_TIMESTAMP,
        // title and no-disturb flag are left as they were.
        String sql = String.format(Locale.US, "update %s set %s=?"
                        +", %s = %d"
                        +" where %s=? and %s =%d"
                , "ChatboxTable"
                , "CHAT_CONTENT", "CHAT_MSG_TYPE", msgType
                , "CHAT_ID"
                , "CHAT_TYPE", chatType);

        String arr[] = { msgCon, chatId};
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql, arr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void insertOrUpdateChatBoxes(final List<ChatBox> chatBoxes) {
        // A null or empty list returns before any transaction is opened.
        if(chatBoxes == null || chatBoxes.isEmpty()){
            return;
        }
        // All rows of the batch are written inside one DbTxUtils transaction. The database passed
        // to run is not used; each insertOrUpdateChatBox call gets its handle from
        // DatabaseManager.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for(ChatBox chatBox : chatBoxes){
                    insertOrUpdateChatBox(chatBox);
                }
            }
        });
    }

    /**
     * Reads rows into the caller's list, appending without
     * clearing it, newest CHAT_TOP_TIMESTAMP first. Type 1 or 2 filters on CHAT_TYPE. Any other
     * value returns every row.
     */
    @Override
    public void queryChatBoxes(List<ChatBox> chatBoxes,int type) {
        // This unfiltered query is kept for any type other than 1 or 2.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc"
                , "ChatboxTable"
                , "CHAT_TOP_TIMESTAMP");
        // The branches for 2 and 1 build the same statement with the type value formatted in. For
        // example, type 1 gives a where clause of CHAT_TYPE = 1.
        if(type == 2){
            sql = String.format(Locale.US, "select * from %s where %s = %d order by %s desc"
                    , "ChatboxTable"
                    , "CHAT_TYPE", type
                    , "CHAT_TOP_TIMESTAMP");
        }else if(type == 1){
            sql = String.format(Locale.US, "select * from %s where %s = %d order by %s desc"
                    , "ChatboxTable"
                    , "CHAT_TYPE", type
                    , "CHAT_TOP_TIMESTAMP");
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            // An empty result makes moveToFirst false, so the caller's list is left unchanged.
            if(cursor != null && cursor.moveToFirst()){
                do{
                    ChatBox chatBox = new ChatBox();
                    chatBox.setChatId(cursor.getString(0));
                    chatBox.setChatTitle(cursor.getString(1));
                    chatBox.setChatContent(cursor.getString(2));
                    // CHAT_TIMESTAMP is a TEXT column; getLong depends on SQLite converting the
                    // stored text to a number.
                    chatBox.setTimestamp(cursor.getLong(3));
                    chatBox.setTopTimestamp(cursor.getLong(4));
                    chatBox.setMsgType(cursor.getInt(5));
                    chatBox.setChatType(cursor.getInt(6));
                    // Column 7 (CHAT_NOBOTHER) is not read here; only queryChatBoxesWithoutStatus
                    // copies it.
                    chatBox.setMeetingStatus(cursor.getInt(8));
                    chatBoxes.add(chatBox);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            // Rows already appended before a failure stay in the caller's list.
            e.printStackTrace();
        }finally {
            // Closing in finally releases the cursor on both the success and the failure path.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public void updateNobother(boolean noBother, String chatId, int type){
        String sql;
        // A zero-length array, not null, is passed to execSQL when the statement has no
        // placeholder.
        Object[] args = new Object[0];

        // With an id, only that chat of the given type is changed. With a null or empty id, every
        // row of that type is changed: updateNobother(true, "", 2) sets CHAT_NOBOTHER to 1 on all
        // type 2 rows.
        if (!TextUtils.isEmpty(chatId)) {
            // The flag is written as the literal 1 or 0, and isNobother treats only 1 as set.
            sql = String.format(Locale.US, "update %s set %s=%d"
                            + " where %s=? and %s = %d"
                    , "ChatboxTable"
                    , "CHAT_NOBOTHER", noBother? 1 : 0
                    , "CHAT_ID"
                    , "CHAT_TYPE", type);
            args = new Object[]{chatId};
        }else {
            sql = String.format(Locale.US, "update %s set %s=%d where %s = %d"
                    , "ChatboxTable"
                    , "CHAT_NOBOTHER", noBother? 1 : 0
                    , "CHAT_TYPE", type);
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChatBoxExist(String chatId) {
        // Only chat types 2 and 100 are checked, so a row with this id under any other type gives
        // false.
        String sql = String.format(Locale.US, "select * from %s where %s = ?"
                        +" and (%s = %d or %s = %d)"
                , "ChatboxTable"
                , "CHAT_ID"
                ,"CHAT_TYPE", 2
                ,"CHAT_TYPE", 100);

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        boolean ret = false;
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, new String[]{chatId});
            // One matching row is enough for true. A failed query leaves ret false.
            if(cursor != null && cursor.moveToFirst()){
                ret = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return ret;
    }

    @Override
    public ChatBox queryChatBox(String chatId, int chatType) {
        // A fresh ChatBox is returned even when no row matches, so the result is never null. Only
        // content, timestamps, message type, chat type and meeting status are copied; chat id,
        // title and no-disturb flag keep whatever the new object holds.
        ChatBox chatBox = new ChatBox();
        String sql = String.format(Locale.US, "select * from %s where %s = %d and %s = ?"
                        +" order by %s desc"
                , "ChatboxTable"
                , "CHAT_TYPE", chatType
                , "CHAT_ID"
                , "CHAT_TOP_TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, new String[]{chatId});
            // When several rows match, only the first in CHAT_TOP_TIMESTAMP descending order is
            // read.
            if(cursor != null && cursor.moveToFirst()){
                chatBox.setChatContent(cursor.getString(2));
                chatBox.setTimestamp(cursor.getLong(3));
                chatBox.setTopTimestamp(cursor.getLong(4));
                chatBox.setMsgType(cursor.getInt(5));
                chatBox.setChatType(cursor.getInt(6));
                chatBox.setMeetingStatus(cursor.getInt(8));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return chatBox;
    }

    @Override
    public void insertOrUpdateChatBox(ChatBox chatBox) {
        // The stored flag is read first and written back in both branches, so an update never
        // clears no-disturb. For a new row there is nothing to read and it comes out false. With
        // an empty chat id, isNobother matches on type alone and takes the flag of the first row
        // of that type.
        boolean noBother = isNobother(chatBox.getChatId(), chatBox.getChatType());
        /**
         * 查询最后一条消息是否大于当前消息
         */
        long chatboxTimestamp = queryBoxTime(chatBox.getChatId(), chatBox.getChatType());

        String sqlUpdate = null;
        Object[] objs = null;
        //UPDATE
        if (chatboxTimestamp != -1) {
            // This guard drops entries that are not newer. Stored 2000 and incoming 1500 returns
            // without writing; equal timestamps still update.
            if (chatboxTimestamp > chatBox.getTimestamp()) {
                return;
            }

            // Only CHAT_TITLE, CHAT_CONTENT and CHAT_ID are bound. The timestamp and the integer
            // fields are formatted into the SQL text. The where clause matches on CHAT_ID and
            // CHAT_TYPE, so rows of other types with that id are left untouched.
            sqlUpdate = String.format(Locale.US, "update %s set %s=?, %s= ? ,"
                            +" %s='%s',"
                            +" %s= %d"
                            +" ,%s = %d"
                            +" ,%s= %d"
                            +" where %s=? and %s = %d"
                    , "ChatboxTable"
                    , "CHAT_TITLE", "CHAT_CONTENT"
                    , "CHAT_TIMESTAMP", chatBox.getTimestamp()
                    , "CHAT_MSG_TYPE", chatBox.getMsgType()
                    , "CHAT_TYPE", chatBox.getChatType()
                    , "CHAT_NOBOTHER", noBother? 1 : 0
                    , "CHAT_ID"
                    , "CHAT_TYPE", chatBox.getChatType());
            // Order matches the three placeholders: title and content in the set list, then id in
            // the where clause.
            objs = new Object[]{chatBox.getChatTitle(), chatBox.getChatContent(), chatBox.getChatId()};
        } else { //INSERT
            // The insert leaves CHAT_TOP_TIMESTAMP null, so a new chat is not pinned by
            // isChatTop's test. The update branch touches neither CHAT_TOP_TIMESTAMP nor
            // MEETING_STATUS, so both keep their values.
            sqlUpdate = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)"
                    , "ChatboxTable"
                    , "CHAT_ID", "CHAT_TITLE", "CHAT_CONTENT", "CHAT_TIMESTAMP", "CHAT_MSG_TYPE", "CHAT_TYPE","MEETING_STATUS","CHAT_NOBOTHER");
            // Values are in the same order as the column list, with the no-disturb flag stored as
            // 1 or 0.
            objs = new Object[]{chatBox.getChatId(), chatBox.getChatTitle(), chatBox.getChatContent(), chatBox.getTimestamp(), chatBox.getMsgType(), chatBox.getChatType(), chatBox.getMeetingStatus(), noBother ? 1 : 0};
        }
        YLog.d(sqlUpdate + " " + chatBox.toString());

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            // Errors are printed and swallowed, so in insertOrUpdateChatBoxes the loop goes on to
            // the next entry.
            db.execSQL(sqlUpdate, objs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns CHAT_TIMESTAMP (column 3) of the first row with this id and type. It returns -1 when
     * no row matches or the query throws.
     */
    private long queryBoxTime(String chatId, int chatType) {

        // chatType goes in through %s, which gives its decimal text.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s=%s"
                , "ChatboxTable"
                , "CHAT_ID"
                , "CHAT_TYPE", chatType);

        YLog.d(sql);

        long timestamp = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{chatId});

            if (cursor != null && cursor.moveToFirst()) {

                timestamp =  cursor.getLong(3);
            }
        } catch (Exception e) {
            // Failures here are logged through YLog instead of printStackTrace.
            YLog.e("queryBoxTime exp");
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        YLog.d("timestamp:"+timestamp);
        return timestamp;
    }

    @Override
    public void updateChatBoxType(String chatId, int oldType, int newType) {
        // Only rows of this id that currently have oldType are changed. No constraint stops this
        // from leaving two rows with the same id and newType.
        String sql = String.format(Locale.US, "update %s set %s=%d"
                +" where %s=?"
                +" and %s=%d"
                , "ChatboxTable"
                , "CHAT_TYPE", newType
                , "CHAT_ID"
                ,"CHAT_TYPE", oldType);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql, new Object[]{chatId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns MEETING_STATUS (column 8) of the newest row for the id, by
     * CHAT_TIMESTAMP. It returns -1 when there is no row or the query fails.
     */
    @Override
    public int queryMeetingStatus(String chatId) {
        // Matches on id for any chat type and reads the row with the highest CHAT_TIMESTAMP first.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s= ? order by %s desc"
                , "ChatboxTable"
                , "CHAT_ID"
                , "CHAT_TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, new String[]{chatId});
            if(cursor != null && cursor.moveToFirst()){
               // The finally block closes the cursor before this value reaches the caller.
               return cursor.getInt(8);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return -1;
    }

    @Override
    public int queryUnreadCountFromBother() {
        int count = 0;
        // Counts joined rows, not chats: one per message with MESSAGE_READED 0 whose chat has
        // CHAT_NOBOTHER other than 1. For two such chats with 3 and 2 unread messages, the result
        // is 5. Because the conditions sit in the where clause, chats with no matching message add
        // nothing.
        String sql = String.format(Locale.US, "select * from %s left join %s where %s.%s"
                        +"=%s.%s"
                        +" and %s.%s=%d"
                        +" and %s.%s!=%d"
                , "ChatboxTable"
                , "MessageTable"
                , "ChatboxTable", "CHAT_ID"
                , "MessageTable", "CHAT_ID"
                ,"MessageTable","MESSAGE_READED",0
                ,"ChatboxTable","CHAT_NOBOTHER",1
                );
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            // The count is made by stepping the cursor row by row. It stays 0 on an empty result
            // or a failure.
            if(cursor != null && cursor.moveToFirst()){
                do{
                    count++;
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return count;
    }

    /**
     * True when the first matching row has a non-empty
     * CHAT_TOP_TIMESTAMP. An empty chatId matches on type alone.
     */
    @Override
    public boolean isChatTop(String chatId, int chatType) {
        // A non-empty id matches id and type. An empty or null id matches on type alone, so the
        // first row of that type decides the result.
        String sql = !TextUtils.isEmpty(chatId) ?
                String.format(Locale.US, "select %s from %s where %s = ? and %s = %d"
                        , "CHAT_TOP_TIMESTAMP", "ChatboxTable"
                        , "CHAT_ID"
                        , "CHAT_TYPE", chatType)
                : String.format(Locale.US, "select %s from %s where %s = %d"
                        , "CHAT_TOP_TIMESTAMP", "ChatboxTable"
                        , "CHAT_TYPE", chatType);
        // Args must match the placeholder count: one id for the first statement and null for the
        // second, which has none.
        String[] args = !TextUtils.isEmpty(chatId) ? new String[]{chatId} : null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is the only selected column, CHAT_TOP_TIMESTAMP.
                String timestamp = cursor.getString(0);
                result = !TextUtils.isEmpty(timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public boolean isNobother(String chatId, int chatType) {
        // An empty id falls back to the first row of this type, with no ordering.
        String sql = !TextUtils.isEmpty(chatId) ?
                String.format(Locale.US, "select %s from %s where %s = ? and %s =%d"
                        , "CHAT_NOBOTHER", "ChatboxTable"
                        , "CHAT_ID"
                        , "CHAT_TYPE", chatType)
                : String.format(Locale.US, "select %s from %s where %s=%d"
                        , "CHAT_NOBOTHER", "ChatboxTable"
                        , "CHAT_TYPE", chatType);
        String[] args = !TextUtils.isEmpty(chatId) ? new String[]{chatId} : null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the value 1 counts as set. For example, a stored 0 gives false, and so does
                // no matching row.
                result = 1 == cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void deleteAllChatBox() {
        // Removes every row of every type but keeps the table.
        String sql = String.format(Locale.getDefault()
                        ,"delete from %s"
                ,"ChatboxTable");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void deleteChatBox(String chatId, int type) {
        String sql;
        // For type 2 both branches produce the same statement: delete the rows with this id and
        // CHAT_TYPE 2.
        if(type == 2){
            sql = String.format(Locale.US
                    ,"delete from %s" +
                            " where %s = ?" +
                            " and %s = %d"
                    ,"ChatboxTable"
                    ,"CHAT_ID"
                    , "CHAT_TYPE", 2,"CHAT_TYPE");
        }else{
            sql = String.format(Locale.US
                    ,"delete from %s" +
                            " where %s = ?" +
                            " and %s = %d"
                    ,"ChatboxTable"
                    ,"CHAT_ID"
                    , "CHAT_TYPE", type);
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            // The chat id is bound to the single placeholder.
            db.execSQL(sql, new Object[]{chatId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends rows of CHAT_TYPE 100 to the list: meetingStatus
     * 0 selects MEETING_STATUS other than 1, and 1 selects MEETING_STATUS equal to 1.
     */
    @Override
    public void queryMeetingsByStatus(List<ChatBox> chatBoxes, int meetingStatus) {
        String sql = "";
        if (meetingStatus == 0){
            // A != comparison with null is not true in SQL, so rows whose MEETING_STATUS is null
            // fall in neither the 0 nor the 1 selection.
            sql = String.format(Locale.US, "select * from %s where %s != %d and %s = %d order by %s desc"
                    , "ChatboxTable"
                    , "MEETING_STATUS", 1
                    , "CHAT_TYPE", 100
                    , "CHAT_TOP_TIMESTAMP");
        }else if (meetingStatus == 1){
            sql = String.format(Locale.US, "select * from %s where %s = %d and %s = %d order by %s desc"
                    , "ChatboxTable"
                    , "MEETING_STATUS", 1
                    , "CHAT_TYPE", 100
                    , "CHAT_TOP_TIMESTAMP");
        }


        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            // Same column-to-field mapping as queryChatBoxes; column 7 is not read.
            if(cursor != null && cursor.moveToFirst()){
                do{
                    ChatBox chatBox = new ChatBox();
                    chatBox.setChatId(cursor.getString(0));
                    chatBox.setChatTitle(cursor.getString(1));
                    chatBox.setChatContent(cursor.getString(2));
                    chatBox.setTimestamp(cursor.getLong(3));
                    chatBox.setTopTimestamp(cursor.getLong(4));
                    chatBox.setMsgType(cursor.getInt(5));
                    chatBox.setChatType(cursor.getInt(6));
                    chatBox.setMeetingStatus(cursor.getInt(8));
                    chatBoxes.add(chatBox);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public void queryChatBoxesWithoutStatus(List<ChatBox> chatBoxes, int meetingStatus) {
        // Covers every chat type. As in queryMeetingsByStatus, rows with a null MEETING_STATUS
        // fail the != test and are left out.
        String sql = String.format(Locale.US, "select * from %s where %s != %d order by %s desc"
                , "ChatboxTable"
                , "MEETING_STATUS", meetingStatus
                , "CHAT_TOP_TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                do{
                    ChatBox chatBox = new ChatBox();
                    chatBox.setChatId(cursor.getString(0));
                    chatBox.setChatTitle(cursor.getString(1));
                    chatBox.setChatContent(cursor.getString(2));
                    chatBox.setTimestamp(cursor.getLong(3));
                    chatBox.setTopTimestamp(cursor.getLong(4));
                    chatBox.setMsgType(cursor.getInt(5));
                    chatBox.setChatType(cursor.getInt(6));
                    chatBox.setMeetingStatus(cursor.getInt(8));
                    // Among the readers here, only this one fills the no-disturb flag, from column
                    // 7.
                    chatBox.setNobother(cursor.getInt(7));
                    chatBoxes.add(chatBox);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Stores the given status into MEETING_STATUS, and only on rows of CHAT_TYPE 100.
     */
    @Override
    public void setGroupStatus(String chatId, int type) {
        // The parameter named type is the status value written to MEETING_STATUS. CHAT_TYPE is
        // fixed at 100, so other chats with this id are not changed.
        String sql = String.format(Locale.US, "update %s set %s=%d"
                        +" where %s=? and %s =%d"
                , "ChatboxTable"
                , "MEETING_STATUS",type
                ,"CHAT_ID"
                , "CHAT_TYPE", 100);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql, new Object[]{chatId});
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Appends every row whose CHAT_TYPE differs from type, newest CHAT_TOP_TIMESTAMP first.
     */
    @Override
    public void queryChatboxWithoutType(List<ChatBox> chatBoxes, int type) {
        String sql = String.format(Locale.US, "select * from %s where %s != %d order by %s desc"
                , "ChatboxTable"
                , "CHAT_TYPE", type
                , "CHAT_TOP_TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            // No placeholder is used, so null is passed as the argument array.
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                do{
                    ChatBox chatBox = new ChatBox();
                    chatBox.setChatId(cursor.getString(0));
                    chatBox.setChatTitle(cursor.getString(1));
                    chatBox.setChatContent(cursor.getString(2));
                    chatBox.setTimestamp(cursor.getLong(3));
                    chatBox.setTopTimestamp(cursor.getLong(4));
                    chatBox.setMsgType(cursor.getInt(5));
                    chatBox.setChatType(cursor.getInt(6));
                    // CHAT_NOBOTHER (column 7) is not copied into the result.
                    chatBox.setMeetingStatus(cursor.getInt(8));
                    chatBoxes.add(chatBox);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public void updateChatBoxName(String name, String chatId) {
        // Only rows of type 2 or 100 for this id are renamed, the same two types that
        // isChatBoxExist checks.
        String sql = String.format(Locale.US, "update %s set %s=? "
                        +"where %s=? and (%s = %d or %s = %d)"
                , "ChatboxTable"
                , "CHAT_TITLE","CHAT_ID"
                ,"CHAT_TYPE", 2
                ,"CHAT_TYPE", 100);
        // Name first, then id, to match the placeholder order of the set and where clauses.
        String arr[] = { name, chatId};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql, arr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
