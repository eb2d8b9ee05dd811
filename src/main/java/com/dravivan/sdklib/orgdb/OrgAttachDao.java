/*
 * Stores attachment rows for organizations in OrgAttachTable and turns them back into FileParam
 * objects. onCreate builds the full schema, and onUpgrade then adds any of the four later columns
 * that are missing, so both paths leave the same column names in place. Each query and write
 * method is synchronized on the single instance; replaceFileParams clears an organization's rows
 * and then inserts the new list in a transaction.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.SyncStore;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

@Deprecated
class OrgAttachDao implements SyncStore {

    private static OrgAttachDao instance;

    private OrgAttachDao() {
    }

    static synchronized OrgAttachDao getInstance() {
        if(instance == null) {
            instance = new OrgAttachDao();
        }
        return instance;
    }

    /**
     * Column positions follow the order in onCreate: 0 ATTACH_ID, 1 ORG_ID, 2 file id, 3 type, 4
     * duration, 5 file name, 6 update status, 7 width, 8 height.
     */
    private void fillFileParam(FileParam param, Cursor cursor) {
        param.setFileId(cursor.getString(2));
        param.setFileType(cursor.getInt(3));
        param.setDuration(cursor.getInt(4));
        param.setFileName(cursor.getString(5));
        param.setPicW(cursor.getInt(7));
        param.setPicH(cursor.getInt(8));
        param.setUpStatus(cursor.getInt(6));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Locale.US is needed because the default for FILE_UPDATE_STATUS is written in with %d;
        // AUTOINCREMENT gives each row a new ATTACH_ID.
        String sql = String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT," +
                        "%s text," +
                        "%s INTEGER default %d, " +
                        "%s INTEGER default 0, " +
                        "%s INTEGER default 0)",
                "OrgAttachTable", "ATTACH_ID", "ORG_ID", "ATTACH_FILE_ID", "ATTACH_FILE_TYPE", "ATTACH_FILE_DURATION",
                "ACTIVE_ATTACH_FILE_NAME", "FILE_UPDATE_STATUS", 10, "PIcW", "picH");
        YLog.d(getClass().getName(), sql);

        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Creates the table first if it is absent, so the column checks below always run against
        // an existing table.
        onCreate(db);
        // Each ALTER runs only when its column is missing, so onUpgrade can run many times without
        // failing on a duplicate column.
        if (!DatabaseManager.columnExists(db, "OrgAttachTable", "ACTIVE_ATTACH_FILE_NAME")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT", "OrgAttachTable", "ACTIVE_ATTACH_FILE_NAME");

            db.execSQL(sql);
        }

        if (!DatabaseManager.columnExists(db, "OrgAttachTable", "FILE_UPDATE_STATUS")) {
            // Uses the same default of 10 as onCreate, so rows in an upgraded table get the same
            // status value as rows in a new one.
            String sql = String.format(Locale.US, "ALTER TABLE %s ADD %s INTEGER DEFAULT %d", "OrgAttachTable", "FILE_UPDATE_STATUS"
                    , 10);

            db.execSQL(sql);
        }

        if (!DatabaseManager.columnExists(db, "OrgAttachTable", "PIcW")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER DEFAULT 0", "OrgAttachTable", "PIcW");

            db.execSQL(sql);
        }

        if (!DatabaseManager.columnExists(db, "OrgAttachTable", "picH")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER DEFAULT 0", "OrgAttachTable", "picH");

            db.execSQL(sql);
        }
    }

    /**
     * Appends to the caller's list without clearing it; on no match or error the list is left as
     * it was.
     */
    public synchronized void queryFileParams(String orgId, List<FileParam> fileParamList) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "OrgAttachTable", "ORG_ID");
        YLog.d(getClass().getName(), sql);

        try {
            cursor = db.rawQuery(sql, new String[]{orgId});

            if(cursor != null && cursor.moveToFirst()) {
                FileParam param;
                do {
                    param = new FileParam();
                    fillFileParam(param, cursor);
                    fileParamList.add(param);
                } while(cursor.moveToNext());
            }

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized void deleteByOrgId(String orgId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "OrgAttachTable", "ORG_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);

        try {
            // SQLException is caught and printed, so callers cannot tell whether the delete
            // happened.
            db.execSQL(sql, new Object[]{orgId});
        } catch(SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void replaceFileParams(final String orgId, final List<FileParam> list) {
        // The delete runs before and outside the transaction below, and its errors are caught, so
        // the inserts still run if it fails.
        deleteByOrgId(orgId);

        // Only four columns are set; the rest take their defaults: file name null, update status
        // 10, width and height 0.
        final String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s) values (?, ?, ?, ?)",
                "OrgAttachTable", "ORG_ID", "ATTACH_FILE_ID", "ATTACH_FILE_TYPE", "ATTACH_FILE_DURATION");
        YLog.d(getClass().getName(), sql);

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < list.size(); i++) {
                    FileParam param = list.get(i);
                    // Type and duration are bound as text; SQLite's INTEGER column affinity stores
                    // numeric text such as "3" as the integer 3.
                    db.execSQL(sql, new String[]{orgId, param.getFileId(), String.valueOf(param.getFileType()), String.valueOf(param.getDuration())});
                }
            }
        });
    }
}
