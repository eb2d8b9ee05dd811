/*
 * Stores file attachments in LeaveMsgAttachTable, keyed by an owner id in ACTIVE_ID and a
 * LEAVE_TYPE number that separates groups of files under the same owner. saveAttachs replaces one
 * owner's group of a given type by deleting it and inserting the new list; loadAttachs reads a
 * group back into FileParam objects through readAttach, and deleteByActiveId removes every group
 * of an owner. The class is package-private and used through getInstance.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.GenericStore;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class LeaveAttachDao implements GenericStore {
    /**
     * Lazily created in the synchronized getInstance, so every caller shares one object.
     */
    private static LeaveAttachDao instance;

    static synchronized LeaveAttachDao getInstance() {
        if (instance == null) {
            instance = new LeaveAttachDao();
        }
        return instance;
    }

    private LeaveAttachDao() {
    }


    /**
     * Indexes follow the onCreate column order: 2 file id, 3 type, 4 duration, 5 name, 6
     * FILE_UPDATE_STATUS, 7 width, 8 height.
     */
    private void readAttach(FileParam fileParam, Cursor cur) {
        fileParam.setFileId(cur.getString(2));
        fileParam.setFileType(cur.getInt(3));
        fileParam.setDuration(cur.getInt(4));
        fileParam.setFileName(cur.getString(5));
        fileParam.setPicW(cur.getInt(7));
        fileParam.setPicH(cur.getInt(8));
        fileParam.setUpStatus(cur.getInt(6));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order is 0 ACTIVE_ATTACH_ID, 1 ACTIVE_ID, 2 file id, 3 type, 4 duration, 5 name,
        // 6 FILE_UPDATE_STATUS, 7 PIcW, 8 picH, 9 LEAVE_TYPE; readAttach depends on it.
        // FILE_UPDATE_STATUS defaults to 10 and is never set on insert, so new rows read back 10.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s" +
                        " (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s TEXT NOT NULL," +
                        " %s INTEGER NOT NULL, %s INTEGER, %s TEXT, " +
                        "%s INTEGER default %d, %s INTEGER default 0," +
                        " %s INTEGER default 0, %s TEXT)",
                "LeaveMsgAttachTable",
                "ACTIVE_ATTACH_ID",                                  //主键
                "ACTIVE_ID",
                "ACTIVE_ATTACH_FILE_ID",
                "ACTIVE_ATTACH_FILE_TYPE",
                "ACTIVE_ATTACH_FILE_DURATION",
                "ACTIVE_ATTACH_FILE_NAME",
                "FILE_UPDATE_STATUS", 10,
                "PIcW",
                "picH",
                "LEAVE_TYPE");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Deletes every type of attachment for the owner, used when its leave messages are cleared; it
     * uses the caller's db so it can run inside the caller's work.
     */
    public void deleteByActiveId(SQLiteDatabase db, String activeId) {
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ? ",
                "LeaveMsgAttachTable",
                "ACTIVE_ID");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{activeId});
    }

    /**
     * type is formatted into the SQL as a number while id is bound, so only the rows of that one
     * type are removed.
     */
    public void deleteByActiveIdAndType(SQLiteDatabase db, String id, int type) {
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ? and %s = %d",
                "LeaveMsgAttachTable",
                "ACTIVE_ID",
                "LEAVE_TYPE",
                type);
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{id});
    }

    public void saveAttachs(final String activeId, final List<FileParam> attachs, final int type) {

        // A null or empty list returns before the delete, so any attachments already stored for
        // this owner and type stay in place.
        if (attachs == null || attachs.isEmpty()) {
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Delete then insert, so calling saveAttachs twice with the same list leaves one
                // copy, not two.
                deleteByActiveIdAndType(db, activeId, type);
                String sql = String.format(Locale.getDefault(),
                        "insert into %s(%s, %s, %s, %s, %s,%s,%s,%s) values (?, ?, ?, ?, ?,?,?,?)",

                        "LeaveMsgAttachTable",
                        "ACTIVE_ID",
                        "ACTIVE_ATTACH_FILE_ID",
                        "ACTIVE_ATTACH_FILE_TYPE",
                        "ACTIVE_ATTACH_FILE_DURATION",
                        "ACTIVE_ATTACH_FILE_NAME",
                        "PIcW",
                        "picH",
                        "LEAVE_TYPE");

                for (int i = 0; i < attachs.size(); i++) {
                    FileParam fileParam = attachs.get(i);
                    // Numbers are bound as strings; SQLite's INTEGER column affinity stores them
                    // as integers. A list of three files inserts three rows, all tagged with the
                    // same type.
                    db.execSQL(sql, new Object[]{activeId,
                            fileParam.getFileId(),
                            String.valueOf(fileParam.getFileType()),
                            String.valueOf(fileParam.getDuration()),
                            fileParam.getFileName(),
                            String.valueOf(fileParam.getPicW()),
                            String.valueOf(fileParam.getPicH()),
                            type
                    });
                }
            }
        });

    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Because onCreate uses IF NOT EXISTS, an upgrade leaves an existing table unchanged.
        onCreate(db);
    }

    /**
     * Rows are appended to fileParams, which is not cleared first; nothing matching leaves the
     * list as it was.
     */
    public void loadAttachs(String activeId, List<FileParam> fileParams, int type) {
        Cursor cur = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? and %s=%d",
                "LeaveMsgAttachTable",
                "ACTIVE_ID",
                "LEAVE_TYPE",
                type);
        YLog.d(getClass().getName(), sql);
        try {
            cur = db.rawQuery(sql, new String[]{activeId});
            if (cur != null && cur.moveToFirst()) {
                do {
                    FileParam fileParam = new FileParam();
                    readAttach(fileParam, cur);
                    fileParams.add(fileParam);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // An error is printed and swallowed, so fileParams keeps any rows added before it.
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
    }
}
