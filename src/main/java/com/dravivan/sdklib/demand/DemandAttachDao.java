/*
 * Keeps demand attachments in one WCDB SQLite table. It creates the table, deletes every row for a
 * demand id, and appends the rows for a demand id to a caller-supplied list. The class is a
 * singleton, and its delete and query methods are synchronized on that instance, so they do not
 * interleave. DemandHandlePushDao.notifyHandled calls deleteByDemandId after removing a push row.
 * Exceptions are printed and swallowed, so callers never see a failure.
 */
package com.dravivan.sdklib.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.demand.api.SimpleCallback;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class DemandAttachDao implements SimpleCallback {
    /**
     * Not volatile; access is guarded by the synchronized getInstance instead.
     */
    private static DemandAttachDao instance;

    private DemandAttachDao() {

    }

    public static synchronized DemandAttachDao getInstance() {
        if (null == instance) {
            instance = new DemandAttachDao();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The column order fixes the cursor indexes: ATTACH_ID 0, DEMAND_ID 1, ATTACH_FILE_ID 2,
        // ATTACH_FILE_TYPE 3, ATTACH_FILE_DURATION 4. queryAttachFiles depends on this order.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT)",
                "DemandAttachTable",
                "ATTACH_ID",
                "DEMAND_ID",
                "ATTACH_FILE_ID",
                "ATTACH_FILE_TYPE",
                "ATTACH_FILE_DURATION"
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
        // Upgrading only reruns the IF NOT EXISTS create, so an existing table keeps its current
        // columns.
        onCreate(database);
    }

    public synchronized void deleteByDemandId(String demandId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "DemandAttachTable", "DEMAND_ID");
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            // The demand id is bound as an argument rather than formatted into the SQL.
            database.execSQL(sql, new Object[]{demandId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends to attachFiles without clearing it. When there are no rows or an error occurs, the
     * list is left as it was.
     */
    public synchronized void queryAttachFiles(String demandId, List<FileParam> attachFiles) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "DemandAttachTable", "DEMAND_ID");
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{demandId});
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    FileParam param = new FileParam();
                    // Index 2 onward is read because select * returns the columns in create order;
                    // indexes 0 and 1 are the row id and the demand id.
                    param.setFileId(cursor.getString(2));
                    param.setFileType(cursor.getInt(3));
                    param.setDuration(cursor.getInt(4));

                    attachFiles.add(param);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
