/*
 * Stores file transfer tasks in one table of the database that DatabaseManager supplies on every
 * call. onCreate and onUpgrade build and extend the table. The write methods format integers into
 * the SQL and bind text values as parameters, and the query methods turn the first matching row
 * into a TransferTaskEntity through fillEntity. Every method catches its own exceptions and prints
 * the stack trace, so a failed write is silent and a failed query returns null, as does a query
 * with no match.
 */
package com.dravivan.sdklib.filetransfer;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.core.filetransfer.entity.TransferTaskEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

public class TransferTaskDao implements TransferTaskTable {

    public static TransferTaskDao instance;

    private TransferTaskDao(){
    }

    public static TransferTaskDao getInstance(){
        if(null == instance){
            synchronized (TransferTaskDao.class){
                if(null == instance){
                    instance = new TransferTaskDao();
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positions fillEntity reads: 0 file id, 1 user iid, 2 path, 3
        // category, 4 file type, 5 task type, 6 status; the thumb flag, progress and real upload
        // id are read by name.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER ,%s TEXT ,%s INTEGER , %s INTEGER, %s INTEGER ,%s INTEGER, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT)" ,
                FILE_TABLE_NAME, FILE_ID, USER_IID,FILE_PATH, FILE_CATEGORY, FILE_TYPE ,F_TRANS_TASK_TYPE,F_TRANS_TASK_STATUS,
                FLAG_DOWNLOAD_THUMB_RETURN_SRC,F_TRANS_PROGRESS,REAL_UPLOAD_FILE_ID);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs in one transaction. onCreate first makes the table if it is missing, and each optional
     * column is added only when columnExists reports it absent, so a repeated upgrade adds
     * nothing. Columns added here lack DEFAULT 0, so existing rows hold NULL in them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        DbTxUtils.executeInTx(db, new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                onCreate(db);
                if(!DatabaseManager.columnExists(db ,FILE_TABLE_NAME ,FLAG_DOWNLOAD_THUMB_RETURN_SRC)){
                    db.execSQL("alter table " + FILE_TABLE_NAME + " add " + FLAG_DOWNLOAD_THUMB_RETURN_SRC + " INTEGER");
                }
                if(!DatabaseManager.columnExists(db ,FILE_TABLE_NAME ,F_TRANS_PROGRESS)){
                    db.execSQL("alter table " + FILE_TABLE_NAME + " add " + F_TRANS_PROGRESS + " INTEGER");
                }
            }
        });
    }

    @Deprecated
    public void deleteByPath(String path){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ",
                FILE_TABLE_NAME, FILE_PATH);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(path)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with this file id, whatever its file type.
     */
    public void deleteById(String id){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ",
                FILE_TABLE_NAME, FILE_ID);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteByIdAndType(String id, int transferType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The id is bound as a parameter while the integer is formatted into the text;
        // Locale.US is used for every integer format here, so digits are always ASCII.
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                FILE_TABLE_NAME, FILE_ID, FILE_TYPE, transferType);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * SQLite accepts == as equality, so this deletes every task in the category.
     */
    public void deleteByCategory(String fileCategory){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s == ? ",
                FILE_TABLE_NAME, FILE_CATEGORY);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(fileCategory)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The four ? marks take file id, path, category and real upload id in that order, so the bound
     * array must keep it. The %d values are user iid, file type, task type, status, thumb flag and
     * progress, and progress is formatted from the full long.
     */
    public void insertTask(String fileId ,int userIid ,String filePath ,
                           String fileCategory ,int fileType ,int transType ,int transStatus ,int thumbReturnFlag,long progress,String realUploadFileId){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "insert into %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s) values (?, %d, ?, ?, %d, %d, %d, %d, %d, ?) ",
                FILE_TABLE_NAME ,
                FILE_ID, USER_IID, FILE_PATH,
                FILE_CATEGORY, FILE_TYPE, F_TRANS_TASK_TYPE,
                F_TRANS_TASK_STATUS,FLAG_DOWNLOAD_THUMB_RETURN_SRC,F_TRANS_PROGRESS,REAL_UPLOAD_FILE_ID,
                userIid , fileType, transType ,transStatus,thumbReturnFlag,
                progress);
        YLog.d(sql);
        try {
            // 文本值以参数绑定传入，null 仍按 "null" 文本保存
            db.execSQL(sql, new Object[]{String.valueOf(fileId), String.valueOf(filePath),
                    String.valueOf(fileCategory), String.valueOf(realUploadFileId)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changes only the status, on every row with this id; an id with no row changes nothing and
     * reports nothing.
     */
    public void updateStatusById(String id ,int status){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = ?",
                FILE_TABLE_NAME, F_TRANS_TASK_STATUS, status ,FILE_ID);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Limits the status change to the row that has both this id and this file type.
     */
    public void updateStatusByType(String id ,int fileType , int status){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = ? and %s = %d",
                FILE_TABLE_NAME, F_TRANS_TASK_STATUS, status ,FILE_ID ,FILE_TYPE ,fileType);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both values are bound, with the new upload id first and the id second to match the
     * set-then-where order of the ? marks.
     */
    public void updateRealUploadFileId(String id ,String realUploadfileId){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                FILE_TABLE_NAME, REAL_UPLOAD_FILE_ID ,FILE_ID);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(realUploadfileId), String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes only the task type column, on every row with this id.
     */
    public void updateTaskType(String id , int taskType){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = ?",
                FILE_TABLE_NAME, F_TRANS_TASK_TYPE, taskType ,FILE_ID);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(id)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The flag is written as a quoted string such as '1', which the column's INTEGER affinity
     * stores as the number 1. Matching is on file id alone, so every row with that id gets the
     * flag.
     */
    public void updateThumbReturnFlag(String fileId , int fileType ,int flag){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = '%s' where %s = ?",
                FILE_TABLE_NAME, FLAG_DOWNLOAD_THUMB_RETURN_SRC, flag ,FILE_ID);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(fileId)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the first seven columns by position, so it depends on select * returning them in the
     * order created in onCreate; the later columns are read by name. Progress is read as int
     * although it is written from a long.
     */
    private void fillEntity(TransferTaskEntity entity ,Cursor cursor){
        entity.setIid(cursor.getInt(1));
        entity.setFilePath(cursor.getString(2));
        entity.setFileCategory(cursor.getString(3));
        entity.setFileType(cursor.getInt(4));
        entity.setTransferType(cursor.getInt(5));
        entity.setTransferStatus(cursor.getInt(6));
        entity.setFileId(cursor.getString(0));
        // Only a stored 1 becomes true; 0 or any other number gives false.
        entity.setIsNeedThumbRename(cursor.getInt(cursor.getColumnIndex(FLAG_DOWNLOAD_THUMB_RETURN_SRC)) == 1 ? true : false);
        entity.setProgress(cursor.getInt(cursor.getColumnIndex(F_TRANS_PROGRESS)));
        entity.setRealUploadfileId(cursor.getString(cursor.getColumnIndex(REAL_UPLOAD_FILE_ID)));
    }

    /**
     * Selects rows whose status equals one of two fixed codes picked by isControl. Only the first
     * row the database yields is returned, with no ORDER BY, or null.
     */
    public synchronized TransferTaskEntity queryFirstByFlag(boolean isControl){
        Cursor cursor = null;
        TransferTaskEntity entity = null;
        String sql = String.format(Locale.US, "select * from %s where %s = %d",
                FILE_TABLE_NAME, F_TRANS_TASK_STATUS ,isControl ? 1056 : 1048608);
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            cursor = db.rawQuery(sql, null);
            if(null != cursor && cursor.moveToFirst()){
                entity = new TransferTaskEntity();
                fillEntity(entity ,cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * The file id is bound and the type formatted in; the first match or null is returned.
     */
    public TransferTaskEntity queryTaskByIdAndType(String fileId ,int fileType){
        Cursor cursor = null;
        TransferTaskEntity entity = null;
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d ",
                FILE_TABLE_NAME, FILE_ID ,FILE_TYPE ,fileType);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            cursor = db.rawQuery(sql, new String[]{String.valueOf(fileId)});
            if(cursor != null && cursor.moveToFirst()){
                entity = new TransferTaskEntity();
                fillEntity(entity ,cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * Matches on file id alone; if several file types share that id, whichever row comes first is
     * returned.
     */
    public TransferTaskEntity queryTaskById(String fileId){
        Cursor cursor = null;
        TransferTaskEntity entity = null;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                FILE_TABLE_NAME, FILE_ID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            cursor = db.rawQuery(sql, new String[]{String.valueOf(fileId)});
            if(null != cursor && cursor.moveToFirst()){
                entity = new TransferTaskEntity();
                fillEntity(entity ,cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return entity;
    }
}
