/*
 * Keeps one row per login id in LoginRecordTable on DatabaseManager's record database.
 * saveLoginRecord deletes any existing row for the account and inserts a fresh one stamped with
 * DateUtil.currentTime(), inside DbTxUtils.executeInTx. queryLastLoginRecord sorts by that
 * timestamp and reads the newest row back into a LoginRecord.
 */
package com.dravivan.sdklib.auth.db;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.auth.api.LoginRecordApi;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

/**
 * 必须单实例
 */
class LoginRecordDaoImpl implements LoginRecordApi {

    private static LoginRecordDaoImpl instance;

    private static final String TAG = LoginRecordDaoImpl.class.getSimpleName();

    private LoginRecordDaoImpl(){

    }


    public static synchronized LoginRecordDaoImpl getInstance(){
        if(instance == null){
            instance = new LoginRecordDaoImpl();
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // LOGIN_ID is the text primary key. The insert and the reads rely on this column order by
        // position: 0 LOGIN_ID, 1 USER_ID, 2 LOGIN_TIMESTAMP, 3 AUTO_LOGIN.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT PRIMARY KEY, %s INTEGER NOT NULL, %s TEXT NOT NULL,%s int)",
                "LoginRecordTable", "LOGIN_ID", "USER_ID", "LOGIN_TIMESTAMP",
                "AUTO_LOGIN");
        YLog.d(sql);
        try {
            db.execSQL(sql);
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Re-runs onCreate, so an existing table is left unchanged.
        onCreate(db);
    }

    /**
     * Removes the account's row so the following insert does not collide with the LOGIN_ID primary
     * key. Errors are printed and swallowed.
     */
    private void deleteRecord(SQLiteDatabase db, String loginId){
        String sql = String.format(Locale.getDefault(), "delete from  %s where %s = ?",
                "LoginRecordTable", "LOGIN_ID");
        try {
            db.execSQL(sql, new String[]{loginId});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void saveLoginRecord(final String loginId, final int userId, final boolean autoLogin) {
        YLog.d(TAG, "insert loginId = " + loginId + " userId = " + userId + " "
                + DateUtil.formatYMDHMA(DateUtil.currentTime()));
        final SQLiteDatabase db = DatabaseManager.getInstance().getRecordDatabase();
        // Runs the delete and the insert through DbTxUtils.executeInTx. Both statements use the
        // record database captured as db.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase sqLiteDatabase) {
                deleteRecord(db, loginId);
                String sql = String.format(Locale.getDefault(), "insert into %s values (?, ?, ?,?)",
                        "LoginRecordTable");
                // The insert has no column list, so values follow the table's column order. userId
                // and the current time are passed as strings, and autoLogin as 1 or 0.
                db.execSQL(sql, new Object[]{loginId, String.valueOf(userId), String.valueOf(DateUtil.currentTime()),autoLogin ? 1 : 0});
            }
        });
    }

    @Override
    public LoginRecord queryLastLoginRecord() {
        // Created up front, so an empty table or a failed query returns a LoginRecord with unset
        // fields rather than null.
        LoginRecord record = new LoginRecord();
        // Sorting by LOGIN_TIMESTAMP descending puts the most recent save first, and only that
        // first row is read.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                "LoginRecordTable", "LOGIN_TIMESTAMP");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getRecordDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                // Reads by position: column 1 (USER_ID) becomes the iid and column 0 (LOGIN_ID)
                // the account. The timestamp column is not read.
                record.setIid(cursor.getInt(1));
                record.setAccount(cursor.getString(0));
                record.setAutoLogin(cursor.getInt(3) == 1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return record;
    }
}
