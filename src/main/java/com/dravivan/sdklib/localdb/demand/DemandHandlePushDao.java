/*
 * Keeps demand handling results in DemandHandlePushTable, one row per DEMAND_ID, and serves them
 * to the signed-in user. Reads filter on ENTERPRISE_ID and on DEMAND_ORIGINATOR equal to the user
 * id from AuthServiceLocator. They split rows into pending (DEMAND_HANDLE_RESULT 0) and handled
 * (any other value). Deleting a result also removes its attachments through DemandAttachDao.
 * onHandled, onPushList and countPending synchronize on the shared instance.
 */
package com.dravivan.sdklib.localdb.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.storage.dao.contract.DemandHandleCallback;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 诉求处理结果
 */
class DemandHandlePushDao implements DemandHandleCallback {

    private static DemandHandlePushDao inst;

    private DemandHandlePushDao() {
    }

    public static synchronized DemandHandlePushDao getInstance() {
        if (inst == null) {
            inst = new DemandHandlePushDao();
        }
        return inst;
    }

    /**
     * Maps a row by column position, so indices 0 to 9 must follow the column order in onCreate;
     * adding or reordering columns there shifts every read here.
     */
    private DemandHandlePushEntry parseEntry(Cursor cursor) {
        DemandHandlePushEntry entry = new DemandHandlePushEntry();
        entry.setDemandId(cursor.getString(0));
        entry.setHandleResult(cursor.getInt(1));
        entry.setHandleTime(cursor.getLong(2));
        entry.setOriginator(cursor.getInt(3));
        entry.setDesc(cursor.getString(4));
        entry.setHandlerId(cursor.getInt(5));
        entry.setDemandType(cursor.getInt(6));
        entry.setLaunchTime(cursor.getLong(7));
        entry.setIsRead(cursor.getInt(8));
        entry.setEnterpriseId(cursor.getString(9));
        return entry;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The last placeholder is %S, which upper-cases its argument; ENTERPRISE_ID is already
        // upper case, so the column name comes out the same.
        final String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s" +
                        " (%s TEXT PRIMARY KEY," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s TEXT," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %S TEXT)",
                "DemandHandlePushTable",
                "DEMAND_ID",
                "DEMAND_HANDLE_RESULT",
                "DEMAND_HANDLE_TIME",
                "DEMAND_ORIGINATOR",
                "DEMAND_CONTENT",
                "DEMAND_HANDLER",
                "DEMAND_TYPE",
                "LAUNCH_TIME",
                "DEMAND_IS_READ",
                "ENTERPRISE_ID");

        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }


    /**
     * Removes the result row, then the demand's attachments by the same id. An id with no row
     * changes nothing.
     */
    @Override
    public synchronized void onHandled(String demandId) {
        final String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "DemandHandlePushTable",
                "DEMAND_ID");
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{String.valueOf(demandId)});
        DemandAttachDao.getInstance().deleteByDemandId(demandId);
    }

    /**
     * isRead is put into the SQL text as a number while the id is bound. For example, isRead 1
     * gives "update DemandHandlePushTable set DEMAND_IS_READ=1 where DEMAND_ID=?". The row itself
     * is kept.
     */
    @Override
    public void onHandledWithResult(String demandId, int isRead) {

        String sql = "update DemandHandlePushTable" +
                " set DEMAND_IS_READ=" + isRead +
                " where DEMAND_ID=?";
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(demandId)});
    }

    /**
     * Appends matching rows to entries, newest LAUNCH_TIME first. isDone 0 selects rows still at
     * result 0; any other isDone selects non-zero results. Both cases require the given enterprise
     * and the current user as originator. Errors are logged, keeping the rows read so far.
     */
    @Override
    public synchronized void onPushList(List<DemandHandlePushEntry> entries, int isDone, String enterPriseId) {
        String sql;
        int myId = AuthServiceLocator.getAuthService().getSelfId();
        if (isDone == 0) {
            sql = String.format(Locale.getDefault(), "select * from %s where %s = %d and %s = ? and %s = %d order by %s desc",
                    "DemandHandlePushTable",
                    "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID",
                    "DEMAND_ORIGINATOR", myId, "LAUNCH_TIME"
            );
        } else {
            sql = String.format(Locale.getDefault(), "select * from %s where %s != %d and %s = ? and %s = %d order by %s desc",
                    "DemandHandlePushTable",
                    "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID",
                    "DEMAND_ORIGINATOR", myId, "LAUNCH_TIME"
            );
        }

        final DatabaseManager mgr = DatabaseManager.getInstance();
        Cursor cursor = mgr.getDatabase().rawQuery(sql, new String[]{String.valueOf(enterPriseId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        entries.add(parseEntry(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts rows the current user originated in this enterprise that have a non-zero result and
     * DEMAND_IS_READ 0.
     */
    @Override
    public synchronized int countPending(String enterPriseId) {
        int myId = AuthServiceLocator.getAuthService().getSelfId();
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = %d and %s != %d and %s = ? and %s = %d",
                "DemandHandlePushTable",
                "DEMAND_IS_READ", 0, "DEMAND_HANDLE_RESULT",
                0, "ENTERPRISE_ID", "DEMAND_ORIGINATOR", myId);
        final DatabaseManager mgr = DatabaseManager.getInstance();
        Cursor cursor = mgr.getDatabase().rawQuery(sql, new String[]{String.valueOf(enterPriseId)});
        try {
            int counter = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    counter = cursor.getInt(0);
                }
            }
            // Returned inside try, so finally still closes the cursor; the trailing return 0 is
            // reached only when the query throws.
            return counter;
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // onCreate runs first so the table exists before columnExists checks it. CREATE TABLE IF
        // NOT EXISTS leaves an existing table as it is. A table lacking ENTERPRISE_ID gets the
        // column only from the ALTER below, and the enterprise filters in onPushList and
        // countPending need it.
        this.onCreate(db);
        if(!DatabaseManager.columnExists(db, "DemandHandlePushTable", "ENTERPRISE_ID")){
            String sql = String.format(Locale.getDefault(),"ALTER TABLE %s ADD %s TEXT",
                    "DemandHandlePushTable", "ENTERPRISE_ID");
            db.execSQL(sql);
        }
    }
    private static final String TAG = DemandPushDao.class.getSimpleName();

}
