/*
 * Stores leave-message attachments in one table, OrgLeaveMsgAttachTable, where MSG_TYPE separates
 * two lists for each message: type 1 is written by saveFileParams and read by getFileParams, type
 * 2 is written by cacheFileParams and read by getCachedFileParams. Each insert runs alone against
 * the database from DatabaseManager, with no transaction and no delete beforehand, so saving the
 * same list twice stores every entry twice.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.FileParamStore;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrgLeaveMsgAttachDao implements FileParamStore {

    private static OrgLeaveMsgAttachDao instance;

    private OrgLeaveMsgAttachDao() {
    }

    static synchronized OrgLeaveMsgAttachDao getInstance() {
        if (instance == null) {
            instance = new OrgLeaveMsgAttachDao();
        }
        return instance;
    }

    // Attachments stored with message type 1
    @Override
    public List<FileParam> getFileParams(String leaveMsgId) {
        Cursor cursor = null;
        List<FileParam> list = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Locale.ROOT keeps the inlined type number as plain digits; the message id stays a bound
        // parameter.
        String sql = String.format(Locale.ROOT, "select * from %s where %s = ? and %s = %d",
                "OrgLeaveMsgAttachTable", "LEAVE_MSG_ID", "MSG_TYPE", 1);

        try {
            cursor = db.rawQuery(sql, new String[]{leaveMsgId});
            // Returns null, not an empty list, when nothing matches or the query throws.
            if (cursor != null && cursor.moveToFirst()) {

                list = new ArrayList<>();
                do {
                    FileParam fileParam = new FileParam();
                    // Positions follow onCreate: 0 LEAVE_MSG_ID, 1 FILE_ID, 2 FILE_TYPE, 3
                    // MSG_TYPE.
                    fileParam.setFileId(cursor.getString(1));
                    fileParam.setFileType(cursor.getInt(2));
                    list.add(fileParam);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void saveFileParams(String leaveMsgId, List<FileParam> fileParamList) {
        // Inserts one by one; a failed insert is caught inside insertFileType1, so the loop goes
        // on with the remaining entries.
        for (FileParam param : fileParamList) {
            insertFileType1(leaveMsgId, param);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so identical rows can exist side by side.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s INTEGER " +
                        "" +
                        ",%s INTEGER)"
                , "OrgLeaveMsgAttachTable", "LEAVE_MSG_ID", "FILE_ID", "FILE_TYPE", "MSG_TYPE");

        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }

    // Inserts the attachment with message type 1
    public void insertFileType1(String leaveMsgId, FileParam param) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s , %s) values (?,?,? ,?)",
                "OrgLeaveMsgAttachTable", "LEAVE_MSG_ID", "FILE_ID", "FILE_TYPE", "MSG_TYPE");
        try {
            // The type number is bound as a parameter rather than written into the SQL, so no
            // locale setting is needed here.
            db.execSQL(sql, new Object[]{leaveMsgId, param.getFileId(), param.getFileType(),
                    1});

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    // Attachments stored with message type 2
    @Override
    public List<FileParam> getCachedFileParams(String leaveMsgId) {
        Cursor cursor = null;
        List<FileParam> list = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Same query as getFileParams except for type 2, so the two lists never mix even for the
        // same leaveMsgId.
        String sql = String.format(Locale.ROOT,"select * from %s where %s = ? and %s = %d",
                "OrgLeaveMsgAttachTable", "LEAVE_MSG_ID", "MSG_TYPE", 2);

        try {
            cursor = db.rawQuery(sql, new String[]{leaveMsgId});
            if (cursor != null && cursor.moveToFirst()) {

                list = new ArrayList<>();
                do {
                    FileParam fileParam = new FileParam();
                    fileParam.setFileId(cursor.getString(1));
                    fileParam.setFileType(cursor.getInt(2));
                    list.add(fileParam);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    // Inserts the attachment with message type 2
    public void insertFileType2(String leaveMsgId, FileParam param) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s , %s) values (?,?,? ,?)",
                "OrgLeaveMsgAttachTable", "LEAVE_MSG_ID", "FILE_ID", "FILE_TYPE", "MSG_TYPE");
        try {
            // SQLException is caught and printed, so a failed insert does not reach
            // cacheFileParams or its caller.
            db.execSQL(sql, new Object[]{leaveMsgId, param.getFileId(), param.getFileType(),
                    2});

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cacheFileParams(String leaveMsgId, List<FileParam> fileParamList) {
        // Appends to any rows already cached for this message instead of replacing them.
        for (FileParam param : fileParamList) {
            insertFileType2(leaveMsgId, param);
        }
    }
}
