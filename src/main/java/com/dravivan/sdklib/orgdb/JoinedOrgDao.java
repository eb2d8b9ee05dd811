/*
 * Keeps a one-column table of org ids, MyJoinedOrgTable, behind a lazily created singleton that
 * holds no data of its own. Single reads and deletes fetch the shared database from
 * DatabaseManager. removeRecord and removeRecords run inside DbTxUtils.executeInTx and use the
 * database passed to run. The table has no unique constraint, so the check in removeRecord is what
 * keeps an id from being stored twice.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.ReadRecordStore;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class JoinedOrgDao implements ReadRecordStore {

    private static final String TAG = JoinedOrgDao.class.getSimpleName();

    private JoinedOrgDao(){}

    private static JoinedOrgDao instance;

    /**
     * synchronized so that two threads cannot both see null and build two instances.
     */
    public synchronized static JoinedOrgDao getInstance(){

        if(instance == null){
            instance = new JoinedOrgDao();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run again on an existing database without error and without
        // touching stored rows.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL)",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");
        YLog.d(TAG,sql);
        db.execSQL(sql);
    }


    /**
     * Takes the caller's db so it runs on the same handle as the insert that follows. Unlike
     * hasRecord it catches nothing, so a failing query escapes out of run.
     */
    private boolean orgExists(SQLiteDatabase db, String orgId){

        String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s = ?",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");
        Cursor cursor = null;

        try{
            // String.valueOf turns a null id into the text "null", so the lookup matches a stored
            // "null" string, not a SQL NULL.
            cursor = db.rawQuery(sql,new String[]{String.valueOf(orgId)});
            // count(*) returns one row even when nothing matches, so the else branch covers a null
            // cursor or a failed move.
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
            else {
                return false;
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    private void clearTable(final SQLiteDatabase db){
        String sql = String.format(Locale.getDefault(),"delete from %s",
                "MyJoinedOrgTable");
        YLog.d(TAG,sql);
        db.execSQL(sql);
    }

    @Override
    public void clearByOwner(SQLiteDatabase db, String ownerId) {
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");
        db.execSQL(sql, new Object[]{String.valueOf(ownerId)});
    }

    @Override
    public boolean hasRecord(String orgId) {

        String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s = ?",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");
        Cursor cursor = null;

        // Query errors are printed and become false below, so false does not prove that the id is
        // absent.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            cursor = db.rawQuery(sql,new String[]{String.valueOf(orgId)});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
            else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    // Deletes the row of the given org id.
    @Override
    public void addRecord(final String orgId) {

        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // Only a SQLException from this statement is caught. getDatabase runs before the try,
            // so its errors reach the caller.
            db.execSQL(sql, new Object[]{String.valueOf(orgId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Inserts the org id unless it is already stored.
    @Override
    public void removeRecord(final String orgId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                if(!orgExists(db,orgId)){
                    insertOrgId(orgId, db);
                }
            }
        });
    }

    public void insertOrgId(String orgId, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"insert into %s (%s) values (?)",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");
        // orgId is bound as given, so a null breaks the NOT NULL column rule and execSQL throws.
        db.execSQL(sql, new Object[]{orgId});
    }

    // Replaces all stored org ids with the given ones.
    @Override
    public void removeRecords(final List<String> orgIds) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Clearing first makes the list the whole new content. An empty list empties the
                // table, and an id listed twice gets two rows.
                clearTable(db);
                for (String orgId : orgIds) {
                    insertOrgId(orgId, db);
                }
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // With IF NOT EXISTS, an upgrade keeps the current table and rows unchanged.
        onCreate(db);
    }
}
