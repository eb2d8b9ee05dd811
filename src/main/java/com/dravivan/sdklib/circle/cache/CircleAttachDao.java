/*
 * Stores attachment metadata for circle posts in the CircleAttachTable SQLite table and maps its
 * rows to FileParam objects. Each row links one file (id, type, duration, name, width, height,
 * status) to a SHARE_ID, so a post's attachments are all the rows sharing that id. Reads use
 * select * with fillFileParam, which picks fields by column position, so the column order set by
 * onCreate and onUpgrade must stay in step with it. Some methods take a database from the caller
 * so they can run inside the caller's work, and the rest fetch one from DatabaseManager
 * themselves. The single instance holds no state of its own.
 */
package com.dravivan.sdklib.circle.cache;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.circle.dao.FileParamDao;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CircleAttachDao implements FileParamDao{

    /**
     * Lazily created by getInstance and then reused for every call.
     */
    private static CircleAttachDao instance;

    private CircleAttachDao() {
    }

    /**
     * 功能描述：单例函数
     *
     * @return instance
     */
    static synchronized CircleAttachDao getInstance() {
        // The check runs under the class lock because getInstance is static synchronized, so
        // concurrent first calls still create only one instance.
        if (null == instance) {
            instance = new CircleAttachDao();
        }
        return instance;
    }

    /**
     * 功能描述：填充对象
     *
     * @param sendFileParam
     * @param cursor
     */
    private void fillFileParam(FileParam sendFileParam, Cursor cursor) {
        // Positions follow the create order: 0 ATTACH_ID, 1 SHARE_ID, 2 ATTACH_FILE_ID, 3
        // ATTACH_FILE_TYPE, 4 ATTACH_FILE_DURATION, 5 ACTIVE_ATTACH_FILE_NAME, 6
        // FILE_UPDATE_STATUS, 7 PIcW, 8 picH. Adding or reordering columns means updating these
        // indexes.
        sendFileParam.setFileId(cursor.getString(2));
        sendFileParam.setFileType(cursor.getInt(3));
        // insertAttachs stores the duration in a TEXT column as a decimal string, and this line
        // reads it back as an int.
        sendFileParam.setDuration((cursor.getInt(4)));
        sendFileParam.setFileName(cursor.getString(5));
        sendFileParam.setPicW(cursor.getInt(7));
        sendFileParam.setPicH(cursor.getInt(8));
        // Index 6 is FILE_UPDATE_STATUS, which holds the value written by insertAttachs or
        // updateFileType, or 10 when neither wrote it.
        sendFileParam.setUpStatus(cursor.getInt(6));
    }


    /**
     * 功能描述：查找文件参数
     *
     * @param fileId
     * @return
     */
    @Override
    public FileParam findFileParam(String fileId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "CircleAttachTable",
                "ATTACH_FILE_ID");
        YLog.d(getClass().getName(), sql);
        Cursor cursor = null;
        FileParam sendFileParam = null;

        try {
            // The file id is bound as a parameter. A null fileId becomes the string "null" through
            // String.valueOf, so it matches no real row.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(fileId)});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // If several rows share the file id, each pass replaces sendFileParam, so the
                    // last row the cursor returns wins. The result is null when no row matches.
                    do {
                        sendFileParam = new FileParam();
                        fillFileParam(sendFileParam, cursor);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return sendFileParam;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Reached only after an exception. The value is whatever was filled before the failure,
        // usually null.
        return sendFileParam;
    }



    @Override
    public void insertCircleEntity(CircleEntity entity) {
        // Only reads the table. It loads every attachment row whose SHARE_ID equals the entity's
        // circle id and hands the list to setAttaths.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "CircleAttachTable",
                "SHARE_ID");
        YLog.d(getClass().getName(), sql);
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(entity.getCircleId())});
            // When no row matches, setAttaths is not called, so the entity keeps the attachment
            // list it already had. Errors are printed and also leave it unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                List<FileParam> childBeans = new ArrayList<FileParam>();
                do {
                    FileParam fileParam = new FileParam();
                    fillFileParam(fileParam, cursor);
                    childBeans.add(fileParam);
                } while (cursor.moveToNext());
                entity.setAttaths(childBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 功能描述：创建表结构（附件表）
     *
     * @param sqLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // ATTACH_ID is an autoincrement key, and neither SHARE_ID nor ATTACH_FILE_ID is unique,
        // although both are NOT NULL. FILE_UPDATE_STATUS defaults to 10, and the width and height
        // columns default to 0. Locale.ROOT keeps the %d value in ASCII digits whatever the device
        // locale is.
        String sql = String.format(Locale.ROOT, "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER, %s TEXT,%s text,%s INTEGER default %d, %s INTEGER default 0, %s INTEGER default 0)",
                "CircleAttachTable",
                "ATTACH_ID",
                "SHARE_ID",
                "ATTACH_FILE_ID",
                "ATTACH_FILE_TYPE",
                "ATTACH_FILE_DURATION",
                "ACTIVE_ATTACH_FILE_NAME",
                "FILE_UPDATE_STATUS",
                10,
                "PIcW",
                "picH"
        );
        YLog.d(getClass().getName(), sql);
        // IF NOT EXISTS makes the call harmless on an existing table, which is what lets onUpgrade
        // call it first.
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * 功能描述：删除指定shareId
     *
     * @param db,shardId
     */
    @Override
    public void deleteByCircleId(SQLiteDatabase db, String shardId) {
        YLog.d("delAttachByShareId ");
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "CircleAttachTable",
                "SHARE_ID");
        YLog.d(getClass().getName(), sql);
        // Removes every attachment row of the share. A null shardId becomes the string "null"
        // through String.valueOf and deletes nothing.
        db.execSQL(sql, new Object[]{String.valueOf(shardId)});
    }

    /**
     * 功能描述：更新附件表shared id
     *
     * @param db
     * @param localShareId
     */
    @Override
    public void deleteByCircleAndFile(SQLiteDatabase db, String localShareId, String shareId) {
        // Moves attachments from one share id to another without deleting anything. For example,
        // after a call with ("L1", "S9"), every row that had SHARE_ID "L1" has "S9".
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s = ?",
                "CircleAttachTable",
                "SHARE_ID",
                "SHARE_ID");
        // Bind order matters here: the new id fills the SET placeholder and localShareId fills the
        // WHERE placeholder.
        db.execSQL(sql, new Object[]{String.valueOf(shareId), String.valueOf(localShareId)});
    }

    /**
     * 功能描述：依照share_id批量插入附件表
     *
     * @param db,shardId
     * @param files
     * @param activedDownloadType
     */
    public void insertAttachs(SQLiteDatabase db, String shareId, List<FileParam> files, int activedDownloadType) {
        // Replaces the share's attachment set. Old rows are deleted first so repeated calls do not
        // pile up copies, then one row is inserted per FileParam, and an empty list leaves the
        // share with no attachments. It runs on the caller's db and opens no transaction of its
        // own.
        YLog.d(" insertAttachs ");
        //1.依照share_id先删除附件表中的原始纪录
        deleteByCircleId(db, shareId);
        //2.插入share_id对应的附件列表中
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?, ?, ?, ?,?,?,?,?)",
                "CircleAttachTable",
                "SHARE_ID",
                "ATTACH_FILE_ID",
                "ATTACH_FILE_TYPE",
                "ATTACH_FILE_DURATION",
                "ACTIVE_ATTACH_FILE_NAME",
                "PIcW",
                "picH",
                "FILE_UPDATE_STATUS");
        YLog.d(getClass().getName(), sql);
        for (int i = 0; i < files.size(); i++) {
            FileParam bean = files.get(i);
            // Values follow the column list above. activedDownloadType goes into
            // FILE_UPDATE_STATUS for every row, overriding the default of 10, and file type and
            // duration are passed as strings.
            db.execSQL(sql, new Object[]{shareId, bean.getFileId(), String
                    .valueOf(bean.getFileType()), bean.getDuration() + "", bean.getFileName(), bean.getPicW(), bean.getPicH(),activedDownloadType});
        }
    }



    /**
     * 功能描述：依照share_id查询对应附件列表
     *
     * @param db
     * @param shareId
     */
    public synchronized void queryAttachs(SQLiteDatabase db, String shareId, List<FileParam> files, boolean withIcon) {
        // Appends matching rows to the caller's list without clearing it. Unlike the other readers
        // it catches nothing, so query errors reach the caller, and it is synchronized on the
        // instance.
        Cursor cursor = null;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "CircleAttachTable",
                "SHARE_ID");
        YLog.d(getClass().getName(), sql);
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(shareId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileParam fileParam = new FileParam();
                    fillFileParam(fileParam, cursor);
                    // 文件类型7仅在withIcon为true时加入
                    if (withIcon || fileParam.getFileType() != 7) {
                        files.add(fileParam);
                    }

                } while (cursor.moveToNext());

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 功能描述：依照file_id更新状态
     *
     * @param fileId,status
     */
    @Override
    public void updateFileType(String fileId, int status) {
        // Sets FILE_UPDATE_STATUS to status on every row with the given file id. The status is
        // formatted into the SQL text with Locale.ROOT so it stays in ASCII digits, while the file
        // id is bound. Only SQLException is caught and printed, and other runtime errors
        // propagate.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.ROOT, "update %s set %s=%d where %s = ?",
                "CircleAttachTable",
                "FILE_UPDATE_STATUS",
                status,
                "ATTACH_FILE_ID");

        try {
            database.execSQL(sql, new Object[]{String.valueOf(fileId)});
        } catch (com.tencent.wcdb.SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 功能描述：依照原文件名更新文件id及文件名
     */
    @Override
    public void updateFileId(String newFileId, String fileName, String oldFileName) {
        // Matches rows by their current file name, not by id, and rewrites both the file id and
        // the name on every row carrying oldFileName. Null arguments are bound as the string
        // "null" via String.valueOf.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s=?,%s=? where %s = ?",
                "CircleAttachTable",
                "ATTACH_FILE_ID",
                "ACTIVE_ATTACH_FILE_NAME",
                "ACTIVE_ATTACH_FILE_NAME");

        try {
            database.execSQL(sql, new Object[]{String.valueOf(newFileId), String.valueOf(fileName),
                    String.valueOf(oldFileName)});
        } catch (com.tencent.wcdb.SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 功能描述：查询所有附件表中存储的数据
     *
     * @param files
     */
    @Override
    public synchronized void insertFileParams(List<FileParam> files) {
        // Only reads the table. It appends one FileParam for every row, across all share ids, to
        // the caller's list. Errors are printed and leave the list holding whatever rows were
        // added before them.
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s",
                "CircleAttachTable");
        YLog.d(getClass().getName(), sql);
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileParam fileParam = new FileParam();
                    fillFileParam(fileParam, cursor);
                    files.add(fileParam);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    /**
     * 功能描述：通过FileId获取ShareId
     * @param fileId
     * @return
     */
    @Override
    public String getFileIdByContent(String fileId) {
        // Returns the SHARE_ID of the first row whose ATTACH_FILE_ID matches, that is, the share
        // owning the file. It returns an empty string when nothing matches or the query fails.
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?"
                ,"SHARE_ID"
                ,"CircleAttachTable"
                ,"ATTACH_FILE_ID");
        YLog.d(getClass().getName(), sql);
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(fileId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Returning here still runs the finally block, which closes the cursor.
                    return cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * 功能描述：升级附件表（补充缺失字段）
     *
     * @param sqLiteDatabase
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase) {
        // onCreate runs first, so a missing table is created with every column and each check
        // below then finds its column and does nothing. For an older table the missing columns are
        // appended in this order. A table that had only the first five columns therefore ends up
        // with the order fillFileParam expects.
        onCreate(sqLiteDatabase);
        //新增主动下载文件名
        if (!DatabaseManager.columnExists(sqLiteDatabase, "CircleAttachTable", "ACTIVE_ATTACH_FILE_NAME")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT", "CircleAttachTable", "ACTIVE_ATTACH_FILE_NAME");
            sqLiteDatabase.execSQL(sql);
        }
        if (!DatabaseManager.columnExists(sqLiteDatabase, "CircleAttachTable", "FILE_UPDATE_STATUS")) {
            // Existing rows take the default of 10, matching what onCreate gives new rows.
            String sql = String.format(Locale.ROOT, "ALTER TABLE %s ADD %s INTEGER DEFAULT %d", "CircleAttachTable", "FILE_UPDATE_STATUS",10);
            sqLiteDatabase.execSQL(sql);
        }
        //新增宽度
        if (!DatabaseManager.columnExists(sqLiteDatabase, "CircleAttachTable",
                "PIcW")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER DEFAULT 0", "CircleAttachTable",
                    "PIcW");
            sqLiteDatabase.execSQL(sql);
        }
        //新增高度
        if (!DatabaseManager.columnExists(sqLiteDatabase, "CircleAttachTable",
                "picH")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER DEFAULT 0", "CircleAttachTable",
                    "picH");
            sqLiteDatabase.execSQL(sql);
        }

    }

}
