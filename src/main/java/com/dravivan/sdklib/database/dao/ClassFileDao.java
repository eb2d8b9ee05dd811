/*
 * Stores class file records in one eight-column table keyed by the text ID, through a single
 * lazily created instance. onCreate builds the table and onUpgrade only runs that statement again.
 * saveClassFile and saveClassFileList insert inside a DbTxUtils transaction and skip any ID
 * already present (checked with existsById), so these saves never overwrite an existing row.
 * getClassFile reads a row back by column position, so the column order in the create statement
 * and the inserts must match the indices it reads. deleteClassFile only sets IS_READ to 1.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.ClassFileRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class ClassFileDao implements ClassFileRepository {
    private ClassFileDao() {

    }

    /**
     * Set by getInstance; the constructor is private, so getInstance is the only way to get an
     * instance.
     */
    private static ClassFileDao instance;

    /**
     * Checks the field before and after taking the class lock, so concurrent first calls create
     * only one instance and later calls skip the lock.
     */
    public static ClassFileDao getInstance() {
        if (instance == null) {
            synchronized (ClassFileDao.class) {
                if (instance == null) {
                    instance = new ClassFileDao();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase writableDB) {
        // getClassFile reads columns by position 0 to 7, relying on this order: ID, FILE_NAME,
        // FILE_TYPE, CLASS_ID, TIMESTAMP, PUBLISHER, IS_READ, FILE_ID. Because of IF NOT EXISTS,
        // the statement can run again on an existing table without error.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY,%s TEXT, %s INTEGER ,%s INTEGER,%s LONG,%s INTEGER,%s INTEGER,%s TEXT)",
                "ClassFileTable", "ID", "FILE_NAME", "FILE_TYPE", "CLASS_ID", "TIMESTAMP", "PUBLISHER", "IS_READ",
                "FILE_ID");
        YLog.d(sql);
        writableDB.execSQL(sql);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase writableDB) {
        // Running the create statement again adds the table if it is missing and leaves an
        // existing table and its columns unchanged.
        onCreate(writableDB);
    }


    /**
     * Runs on the database handle the caller passes in, so it joins the caller's transaction;
     * saveClassFileList calls it for each entity.
     */
    private void insertIfAbsent(ClassFileEntity fileEntity, SQLiteDatabase writableDB) {
        if (!existsById(writableDB, fileEntity.getId())) {
            String sql = String.format(Locale.getDefault(),
                    "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                    "ClassFileTable", "ID", "FILE_NAME", "FILE_TYPE", "CLASS_ID", "TIMESTAMP", "PUBLISHER",
                    "IS_READ", "FILE_ID");
            // The read flag is stored as 1 or 0, and getClassFile maps it back by comparing with
            // 1.
            Object[] args = new Object[]{fileEntity.getId(), fileEntity
                    .getFileName(), fileEntity
                    .getFileType(),
                    fileEntity
                            .getClassId(), fileEntity.getTimestamp(), fileEntity
                    .getPublisher(), fileEntity.isRead()?1:0,fileEntity.getFileID()};
            writableDB.execSQL(sql, args);
        }
    }

    /**
     * Returns true when at least one row has this ID, since moveToFirst is false on an empty
     * result. The finally block closes the cursor on both return paths.
     */
    private synchronized boolean existsById(SQLiteDatabase writableDB, String id) {
        String sql = String.format("select * from %s where %s=?", "ClassFileTable", "ID");
        Cursor cursor = null;
        try {
            cursor = writableDB.rawQuery(sql, new String[]{id});
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            } else {
                return true;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public void saveClassFile(final ClassFileEntity fileEntity) {
        // The check and the insert run in one transaction, so no other save can add a row with the
        // same ID between them. If the ID already exists, the new entity is dropped, not merged.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase writableDB) {
                if (!existsById(writableDB, fileEntity.getId())) {
                    String sql = String.format(Locale.getDefault(),
                            "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                            "ClassFileTable", "ID", "FILE_NAME", "FILE_TYPE", "CLASS_ID", "TIMESTAMP", "PUBLISHER",
                            "IS_READ", "FILE_ID");
                    Object[] args = new Object[]{fileEntity.getId(), fileEntity
                            .getFileName(), fileEntity
                            .getFileType(),
                            fileEntity
                                    .getClassId(), fileEntity.getTimestamp(), fileEntity
                            .getPublisher(), fileEntity.isRead()?1:0,fileEntity.getFileID()};
                    writableDB.execSQL(sql, args);
                }

            }
        });
    }

    @Override
    public ClassFileEntity getClassFile(String id) {
        // Returns null when no row matches and also when reading fails, because exceptions are
        // only printed.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "ClassFileTable", "ID");
        Cursor cursor = null;
        ClassFileEntity fileEntity = null;
        try {
            cursor = db.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                fileEntity = new ClassFileEntity();
                // The ID comes from the argument rather than column 0, since the query matched on
                // it.
                fileEntity.setId(id);
                fileEntity.setTimestamp(cursor.getLong(4));
                fileEntity.setClassId(cursor.getInt(3));
                fileEntity.setPublisher(cursor.getInt(5));
                fileEntity.setFileName(cursor.getString(1));
                fileEntity.setFileType(cursor.getInt(2));
                // Any stored value other than 1 reads back as not read.
                fileEntity.setRead(cursor.getInt(6)==1? true:false);
                fileEntity.setFileID(cursor.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileEntity;
    }

    // Marks the file with the given id as read.
    @Override
    public void deleteClassFile(String ti) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "ClassFileTable",
                "IS_READ", "ID");
        try {
            // An ID with no matching row changes nothing and raises no error; SQL errors are
            // printed and swallowed.
            db.execSQL(sql, new Object[]{1, ti});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveClassFileList(final List<ClassFileEntity> classFileEntityList) {
        // All inserts share one transaction and skip IDs already stored. If the list repeats an
        // ID, only the first entry is stored, because later ones find the row it inserted.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase writableDB) {
                for (ClassFileEntity file : classFileEntityList) {
                    insertIfAbsent(file, writableDB);
                }
            }
        });

    }
}
