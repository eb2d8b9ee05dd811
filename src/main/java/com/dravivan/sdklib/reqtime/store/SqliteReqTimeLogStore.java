/*
 * Records, in ReqTimeRecordTable, the time of the latest request for each function id and key
 * string, and reads those times back. saveLog counts matching rows with hasRecord and then either
 * updates the time or inserts a new row, so each (function id, key) pair normally has one row.
 * Integers are formatted into the SQL with Locale.US, while the key is always bound as a
 * parameter. Each method takes the shared database from DatabaseManager and logs or prints errors
 * instead of throwing them.
 */
package com.dravivan.sdklib.reqtime.store;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.reqtime.model.ReqTimeLog;
import com.dravivan.sdklib.dao.ReqTimeLogStore;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SqliteReqTimeLogStore implements ReqTimeLogStore{


    /**
     * Lazily created; the synchronized getInstance stops two instances from being made on
     * concurrent first use.
     */
    private static SqliteReqTimeLogStore instance;

    private SqliteReqTimeLogStore() {

    }

    public synchronized static SqliteReqTimeLogStore getInstance() {
        if (instance==null) {
            instance = new SqliteReqTimeLogStore();
        }
        return instance;
    }

    private void insertRecord(ReqTimeLog log) {
        // Function id and time are written into the SQL as ASCII digits. For example, id 3, time
        // 1000 and key "a" give values (3, 1000,?), with "a" bound to the placeholder.
        String sql = String.format(Locale.US,"insert into %s (%s,%s,%s) " +
                        "values (%d, %d,?)",
                "ReqTimeRecordTable",
                "REQ_FUNC_ID",
                "REQ_TIME",
                "REQ_KEY",
                log.getReqFuncId(),
                log.getReqTime());
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{log.getKeyParam()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A query error or an empty cursor yields false, which makes saveLog fall back to an insert.
     */
    private boolean hasRecord(int reqFuncId, String key) {
        Cursor cursor = null;
        String sql = String.format(Locale.US,"select count(*) from %s where %s = %d and %s = ?",
                "ReqTimeRecordTable",
                "REQ_FUNC_ID",
                reqFuncId,
                "REQ_KEY");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, new String[]{key});
            if(cursor != null && cursor.moveToFirst()){
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e){
            YLog.e(e);
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return false;
    }

    private void updateRecord(ReqTimeLog log) {
        // Only REQ_TIME changes, and the row is matched on both function id and key. For example,
        // updating key "a" of function 3 leaves key "b" of the same function untouched.
        String sql = String.format(Locale.US,"update %s set %s = %d " +
                "where %s = %d and %s = ?",
                "ReqTimeRecordTable",
                "REQ_TIME",
                log.getReqTime(),
                "REQ_FUNC_ID",
                log.getReqFuncId(),
                "REQ_KEY");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{log.getKeyParam()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getLastReqTime(int reqFuncId,String key) {
        Cursor cursor = null;
        String sql = String.format(Locale.US,"select * from %s where %s = %d and %s = ?",
                "ReqTimeRecordTable",
                "REQ_FUNC_ID",
                reqFuncId,
                "REQ_KEY");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, new String[]{key});
            // Index 1 is REQ_TIME in the column order onCreate declares. When several rows match,
            // only the first is read, and no match or an error gives 0.
            if(cursor != null && cursor.moveToFirst()){
                return cursor.getLong(1);//time
            }
        } catch (Exception e){
            YLog.e(e);
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return 0;
    }

    @Override
    public List<ReqTimeLog> getLogs() {
        Cursor cursor = null;
        // Stays null unless at least one row is read, so an empty table or a failed query returns
        // null, not an empty list.
        List<ReqTimeLog> timeLogList = null;
        String sql = String.format(Locale.getDefault(),"select * from %s",
                "ReqTimeRecordTable"
                );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                timeLogList = new ArrayList<>();
                do {
                    ReqTimeLog log = new ReqTimeLog();
                    log.setReqFuncId(cursor.getInt(0));
                    log.setReqTime(cursor.getLong(1));
                    log.setKeyParam(cursor.getString(2));
                    timeLogList.add(log);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
            YLog.e(e);
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return timeLogList;
    }

    @Override
    public void saveLog(ReqTimeLog log) {
        if (hasRecord(log.getReqFuncId(),log.getKeyParam())) {
            updateRecord(log);
        } else {
            insertRecord(log);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        // REQ_KEY is not null with a default of '', so rows inserted without a key hold '' rather
        // than null and still match a lookup for an empty key.
        sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s " +
                        "(%s INTEGER , %s INTEGER , %s TEXT not null default '')",
                "ReqTimeRecordTable",
                "REQ_FUNC_ID",
                "REQ_TIME",
                "REQ_KEY");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // When the table is missing, onCreate builds it with REQ_KEY, so the check below finds the
        // column and skips the rebuild.
        onCreate(db);
        // 此表添加一个字段 REQ_KEY, 默认取''
        String tableName = "ReqTimeRecordTable";
        String colunmName = "REQ_KEY";
        // Copies only REQ_FUNC_ID and REQ_TIME into a table named temp, drops the original, and
        // renames temp back; the drop must come first so the name is free. REQ_KEY is then added
        // as text not null default '', so every row that existed before gets ''.
        if (!DatabaseManager.columnExists(db, tableName, colunmName)) {
            // 将此表重建一份
            String sql = "create table temp as select " +
                    "REQ_FUNC_ID" + " , " +
                    "REQ_TIME" +
                    " from " + tableName;
            db.execSQL(sql);
            //删除原表
            sql = " drop table if exists " + tableName;
            db.execSQL(sql);
            //将临时表改为正式表
            sql = "alter table temp rename to  " + tableName;
            db.execSQL(sql);
            // 添加字段 REQ_KEY
            String statementFor2To1 = "alter table " + tableName + " add " +
                    colunmName +  " text not null default '' ";
            db.execSQL(statementFor2To1);
        }
    }
}
