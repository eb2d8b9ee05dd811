/*
 * Persists login configuration rows, keyed by IID, in ConfigTable on the database from
 * DatabaseManager.getDatabase. onCreate builds the table, and onUpgrade just re-runs it.
 * saveConfig uses hasConfig to choose between the private update and insert helpers, and getConfig
 * reads back the first row the query returns. Boolean flags are stored as 1 or 0. Write errors are
 * printed and swallowed rather than thrown.
 */
package com.dravivan.sdklib.auth.db;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.auth.api.LoginApi;
import com.dravivan.sdklib.yueyunsdk.auth.entities.ConfigEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

/**
 * 必须一个实例
 */
class ConfigDaoImpl implements LoginApi {

    /**
     * Assigned only inside the synchronized getInstance, on its first call.
     */
    private static ConfigDaoImpl instance;

    private ConfigDaoImpl(){

    }

    public static synchronized ConfigDaoImpl getInstance(){
        if(instance == null){
            instance = new ConfigDaoImpl();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IID is the integer primary key, and both flags default to 0. IF NOT EXISTS leaves an
        // existing table untouched, which lets onUpgrade call this again.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                "%s INTEGER PRIMARY KEY, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0)",
                "ConfigTable", "IID", "LOGIN_ID", "PASSWORD",
                "REMEMBER_PWD", "AUTO_LOGIN");
        YLog.d(sql);
        try {
            db.execSQL(sql);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Re-runs table creation. An existing ConfigTable is kept as it is, so no columns change
        // on upgrade.
        onCreate(db);
    }

    private void insertConfig(int iid, String loginId, String password,
                              boolean rememberPwd, boolean autoLogin){
        String sql = String.format(Locale.getDefault(), "insert into %s(%s,%s,%s,%s,%s) values (?,?,?,?,?)",
                "ConfigTable", "IID", "LOGIN_ID", "PASSWORD",
                "REMEMBER_PWD", "AUTO_LOGIN");
        // Booleans become 1 or 0. The argument order must match the column list in the statement.
        Object[] args = new Object[]{iid, loginId, password, rememberPwd ? 1 : 0, autoLogin ? 1 : 0};
        YLog.d(getClass().getName(), sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, args);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void updateConfig(int iid, String loginId, String password, boolean rememberPwd,
                              boolean autoLogin){
        // iid is formatted into the SQL with Locale.US so that %d yields ASCII digits. The other
        // four values are bound in the same order as the placeholders.
        String sql = String.format(Locale.US, "update %s set %s = ?, %s = ?, %s =?, %s =? where %s = %d",
                "ConfigTable", "LOGIN_ID", "PASSWORD", "REMEMBER_PWD",
                "AUTO_LOGIN", "IID", iid);
        Object[] args = new Object[]{loginId, password, rememberPwd ? 1 : 0, autoLogin ? 1 : 0};
        YLog.d(getClass().getName(), sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, args);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void saveConfig(int iid, String loginId, String password, boolean rememberPwd,
                      boolean autoLogin) {
        // Chooses update or insert by whether a row with this IID already exists, so repeated
        // saves for one IID rewrite that row.
        if(hasConfig(iid)){
            updateConfig(iid, loginId, password, rememberPwd, autoLogin);
        }else{
            insertConfig(iid, loginId, password, rememberPwd, autoLogin);
        }
    }

    /**
     * True when at least one row has the given IID. Unlike the write methods, query errors are not
     * caught here, though the cursor is still closed.
     */
    public boolean hasConfig(int iid){
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d",
                "ConfigTable", "IID", iid);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                return cursor.getInt(0) > 0;
            }
            return false;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public ConfigEntity getConfig() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Has no WHERE or ORDER BY clause; only the first row the query returns is read.
        String sql = String.format(Locale.getDefault(), "select * from %s",
                "ConfigTable");
        ConfigEntity entity = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                // Column indices follow the CREATE TABLE order: 0 IID, 1 LOGIN_ID, 2 PASSWORD, 3
                // REMEMBER_PWD, 4 AUTO_LOGIN. A flag reads as true only when its stored value is
                // exactly 1.
                entity = new ConfigEntity();
                entity.setIid(cursor.getInt(0));
                entity.setLoginId(cursor.getString(1));
                entity.setPassword(cursor.getString(2));
                entity.setRememberPwd(cursor.getInt(3) == 1);
                entity.setAutoLogin(cursor.getInt(4) == 1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // Null when the table is empty or the query threw.
        return entity;
    }


}
