/*
 * Keeps a one-column table of org ids, MySubedOrgTable, behind a lazily created singleton with no
 * state of its own. hasSync, addSync and clearSyncByOwner act directly on a database. removeSync
 * and removeSyncs run inside DbTxUtils.executeInTx on the database passed to run. The table has no
 * unique constraint, so only the check in removeSync stops an id from being stored twice.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.SyncRecordStore;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class SubedOrgDao implements SyncRecordStore {

    private static final String TAG = SubedOrgDao.class.getSimpleName();

    private SubedOrgDao(){}

    private static SubedOrgDao instance;

    /**
     * synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static SubedOrgDao getInstance(){

        if(instance == null){
            instance = new SubedOrgDao();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless and keeps stored rows.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL)",
                "MySubedOrgTable",
                "ORGAINZE_ID");
        YLog.d(TAG,sql);
        db.execSQL(sql);
    }

    /**
     * Catches nothing, so a query failure escapes from run. It takes the caller's db so the check
     * and the insert that follows share one handle.
     */
    private boolean orgExists(SQLiteDatabase db, String orgId){

        String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s = ?",
                "MySubedOrgTable",
                "ORGAINZE_ID");
        Cursor cursor = null;

        try{
            // String.valueOf makes a null id the text "null", which matches a stored "null"
            // string, not a SQL NULL.
            cursor = db.rawQuery(sql,new String[]{String.valueOf(orgId)});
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
                "MySubedOrgTable");
        YLog.d(TAG,sql);
        db.execSQL(sql);
    }

    @Override
    public void clearSyncByOwner(SQLiteDatabase db, String ownerGid) {
        // Deletes rows whose org id column equals ownerGid, since the table has only that column.
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                "MySubedOrgTable",
                "ORGAINZE_ID");
        db.execSQL(sql, new Object[]{String.valueOf(ownerGid)});
    }

    // Inserts the org id unless it is already stored.
    @Override
    public void removeSync(final String ownerGid) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                if(!orgExists(db, ownerGid)){
                    insertOrgId(ownerGid, db);
                }
            }
        });
    }

    // Replaces all stored org ids with the given ones.
    @Override
    public void removeSyncs(final List<String> ownerGids) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // The list becomes the complete content. An empty list empties the table, and ids
                // repeated in the list get repeated rows.
                clearTable(db);
                for (String orgId : ownerGids) {
                    insertOrgId(orgId, db);
                }
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // With IF NOT EXISTS, an upgrade keeps the existing table and rows as they are.
        onCreate(db);
    }

    @Override
    public boolean hasSync(String ownerGid) {

        String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s = ?",
                "MySubedOrgTable",
                "ORGAINZE_ID");
        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            // count(*) returns one row even with no match. Any exception is printed and yields
            // false, so false does not prove absence.
            cursor = db.rawQuery(sql,new String[]{String.valueOf(ownerGid)});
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
    public void addSync(final String ownerGid) {
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                "MySubedOrgTable",
                "ORGAINZE_ID");
        try {
            // getDatabase sits inside the try here, so a SQLException from it is caught along with
            // one from the delete.
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            db.execSQL(sql, new Object[]{String.valueOf(ownerGid)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void insertOrgId(String orgId, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"insert into %s (%s) values (?)",
                "MySubedOrgTable",
                "ORGAINZE_ID");
        // A null orgId violates the NOT NULL column and makes execSQL throw.
        db.execSQL(sql, new Object[]{orgId});
    }
}
