/*
 * Stores pushed demand-handling records with one row per demand id. Queries filter by enterprise
 * id and by the current user as originator, using the self id from the auth service. notifyHandled
 * deletes a demand's row and then its attachments through DemandAttachDao. notifyHandledWithStatus
 * sets the read flag. pushHandleEntries lists either the rows with handle result 0 or the rest,
 * newest launch time first, and getHandleCount counts unread rows among the rest. Errors are
 * logged and swallowed, so queries return whatever they had collected.
 */
package com.dravivan.sdklib.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.demand.api.DemandHandleCallback;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class DemandHandlePushDao implements DemandHandleCallback {
    private static DemandHandlePushDao instance;

    private static final String TAG = DemandPushStore.class.getSimpleName();

    private DemandHandlePushDao() {

    }

    public static synchronized DemandHandlePushDao getInstance() {
        if (null == instance) {
            instance = new DemandHandlePushDao();
        }

        return instance;
    }

    /**
     * The indexes follow the create order and need select *. ENTERPRISE_ID is last, at 9, whether
     * the table was created with it or it was added later by ALTER, since ALTER appends the column
     * at the end.
     */
    private DemandHandlePushEntry toEntry(Cursor cursor) {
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
    public void onCreate(SQLiteDatabase database) {
        // DEMAND_ID is the text primary key, so there is one row per demand.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s TEXT, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%S TEXT)",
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
                "ENTERPRISE_ID"
        );

        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Creates the table if it is missing, then adds ENTERPRISE_ID to tables that predate it.
        // Unlike the other statements, the ALTER is not wrapped in try, so a failure propagates to
        // the caller.
        onCreate(database);

        if (!DatabaseManager.columnExists(database, "DemandHandlePushTable",
                "ENTERPRISE_ID")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT",
                    "DemandHandlePushTable", "ENTERPRISE_ID");
            database.execSQL(sql);
        }
    }

    @Override
    public synchronized void notifyHandled(String demandId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "DemandHandlePushTable", "DEMAND_ID");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);

        try {
            database.execSQL(sql, new Object[]{demandId});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 删除该待处理的附件
        DemandAttachDao.getInstance().deleteByDemandId(demandId);
    }

    @Override
    public void notifyHandledWithStatus(String demandId, int status) {
        // status is concatenated as an integer literal, so status 1 yields DEMAND_IS_READ=1, while
        // the demand id is bound.
        String sql = "update " + "DemandHandlePushTable" + " set " +
                "DEMAND_IS_READ" + "=" + status + " where " +
                "DEMAND_ID" + "=?";

        YLog.d(sql);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            database.execSQL(sql, new Object[]{demandId});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public synchronized void pushHandleEntries(List<DemandHandlePushEntry> entries, int type,
                                               String enterpriseId) {

        // Only demands whose originator equals the current user's id are returned.
        int selfId = AuthServiceLocator.getAuthService().getSelfId();
        String sql;
        // type 0 selects rows whose handle result equals 0; any other value selects rows whose
        // result is not 0.
        if (type == 0) {
            // Locale.US keeps the %d values as ASCII digits that SQL can parse, whatever the
            // device locale.
            sql = String.format(Locale.US, "select * from %s where %s = %d and " +
                            "%s = ? and %s = %d order by %s desc",
                    "DemandHandlePushTable",
                    "DEMAND_HANDLE_RESULT",
                    0,
                    "ENTERPRISE_ID",
                    "DEMAND_ORIGINATOR",
                    selfId,
                    "LAUNCH_TIME");
        } else {
            sql = String.format(Locale.US, "select * from %s where %s != %d and " +
                            "%s = ? and %s = %d order by %s desc",
                    "DemandHandlePushTable",
                    "DEMAND_HANDLE_RESULT",
                    0,
                    "ENTERPRISE_ID",
                    "DEMAND_ORIGINATOR",
                    selfId,
                    "LAUNCH_TIME");
        }
        YLog.d(sql);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{enterpriseId});
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    DemandHandlePushEntry entry = toEntry(cursor);
                    // Rows are appended to the caller's list, which is not cleared first.
                    entries.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized int getHandleCount(String enterpriseId) {
        int selfId = AuthServiceLocator.getAuthService().getSelfId();
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d and " +
                        "%s != %d and %s = ? and %s = %d",
                "DemandHandlePushTable",
                "DEMAND_IS_READ", 0,
                "DEMAND_HANDLE_RESULT",
                0,
                "ENTERPRISE_ID",
                "DEMAND_ORIGINATOR", selfId);

        YLog.d(sql);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        int number = 0;
        try {
            cursor = database.rawQuery(sql, new String[]{enterpriseId});
            if (null != cursor && cursor.moveToFirst()) {
                number = cursor.getInt(0);
            }
        } catch (Exception e) {

            YLog.e(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return number;
    }
}
