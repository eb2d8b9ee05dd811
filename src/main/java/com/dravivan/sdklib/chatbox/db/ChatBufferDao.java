/*
 * Stores one draft text per chat target in the ChatBufferTable table, using the shared
 * DatabaseManager database. saveChatBuffer is the entry point: it calls exists, then either insert
 * or update, and queryChatBuffer reads the stored row back. Database errors are logged or printed
 * and never rethrown, so callers get null, false or no effect instead of an exception.
 */
package com.dravivan.sdklib.chatbox.db;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.im.cache.ChatBufferStore;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBuffer;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

class ChatBufferDao implements ChatBufferStore {

    private static final String TAG = ChatBufferDao.class.getSimpleName();


    private static ChatBufferDao instance = null;

    /**
     * Lazy singleton; the method lock makes the first concurrent callers share one instance.
     */
    public static synchronized ChatBufferDao getInstance() {
        if (null == instance) {
            instance = new ChatBufferDao();
        }
        return instance;
    }

    private ChatBufferDao() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse this statement without failing when the table already
        // exists.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER, %s TEXT)",
                "ChatBufferTable",
                "CHAT_TO",
                "MSG_CONTENT");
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
    }

    public void insert(ChatBuffer chatBuffer) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s values (?, ?)", "ChatBufferTable");
        // These are bound by position, so their order must match the table's column order:
        // CHAT_TO, then MSG_CONTENT.
        Object[] bindArgs = {
                chatBuffer.getChatto(),
                chatBuffer.getContent()
        };
        YLog.d(sql);
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean exists(String chatto) {
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                "ChatBufferTable",
                "CHAT_TO");
        YLog.d(sql); ;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        boolean flag = false;
        Cursor cursor = null;
        try {
            // count(*) yields one row even when nothing matches, so flag becomes true only for a
            // count above zero; a thrown error leaves it false.
            cursor = db.rawQuery(sql, new String[]{chatto});
            if (null != cursor && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                flag = count > 0;
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return flag;
    }


    @Override
    public ChatBuffer queryChatBuffer(String chatto) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "ChatBufferTable",
                "CHAT_TO");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        ChatBuffer chatBuffer = null;
        try {
            cursor = db.rawQuery(sql, new String[]{chatto});
            // Only the first matching row is read. Columns are taken by index from select *, with
            // 0 being CHAT_TO and 1 being MSG_CONTENT. With no match, chatBuffer stays null.
            if (null != cursor && cursor.moveToFirst()) {
                chatBuffer = new ChatBuffer();
                chatBuffer.setChatto(cursor.getString(0));
                chatBuffer.setContent(cursor.getString(1));
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return chatBuffer;

    }

    @Override
    public void saveChatBuffer(ChatBuffer chatBuffer) {
        // When exists hits an error it returns false, so this path inserts a new row instead of
        // updating.
        if (!exists(chatBuffer.getChatto())) {
            insert(chatBuffer);
        }else {
            update(chatBuffer);
        }
    }

    public void update(ChatBuffer chatBuffer) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // CHAT_TO is set to the same value it is matched on, so the key stays unchanged and only
        // MSG_CONTENT actually changes.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ? where %s = ?", "ChatBufferTable",
                "CHAT_TO",
                "MSG_CONTENT",
                "CHAT_TO");
        YLog.d(sql);
        try {
            db.execSQL(sql, new String[]{
                    chatBuffer.getChatto(),
                    chatBuffer.getContent(),
                    chatBuffer.getChatto()
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
