/*
 * Stores exam records in ExaminationDetailTable, an eight-column table keyed by a text id, and
 * reads one back by id. saveExamRecord inserts a single record on the shared database.
 * saveExamRecordList runs deleteById and insertRecord for each record inside one DbTxUtils
 * transaction, replacing any earlier rows with the same id. removeExamRecord flips a record's
 * IS_READ flag. One lazily created instance is shared, and onCreate must have built the table
 * before use.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.classdb.api.ClassExamRecordRepository;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class ExamRecordDaoImpl implements ClassExamRecordRepository {

    private static ExamRecordDaoImpl instance;

    private ExamRecordDaoImpl() {
    }

    /**
     * Creates the shared instance on the first call, with a second null check under the class lock
     * so racing threads don't build two.
     */
    public static ExamRecordDaoImpl getInstance() {
        if (instance == null) {
            synchronized (ExamRecordDaoImpl.class) {
                if (instance == null) {
                    instance = new ExamRecordDaoImpl();
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are declared in a fixed order of eight, and getExamClass reads them by positions
        // 0 to 7. Adding or reordering a column here shifts that mapping. The timestamp is stored
        // in HOMEWORK_PUB_TIME_ID, a TEXT column.
        final String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT " +
                        ",%s TEXT" +
                        ",%s TEXT" +
                        ",%s INTEGER" +
                        ",%s TEXT" +
                        ",%s TEXT" +
                        ",%s INTEGER" +
                        ",%s INTEGER" +
                        ")"
                , "ExaminationDetailTable"
                , "ID"
                , "EXAMINATION_NAME"
                , "HOMEWORK_PUB_TIME_ID"
                , "PUB_TEACHER"
                , "FILE_ID"
                , "FILE_NAME"
                , "CLASS_ID"
                , "IS_READ");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Marks the record with the given id as read.
     */
    @Override
    public void removeExamRecord(String recordId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The row stays in the table with IS_READ set to 1. An unknown id updates nothing, and a
        // SQLException is printed and swallowed.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "ExaminationDetailTable", "IS_READ", "ID");
        try {
            db.execSQL(sql, new Object[]{1, recordId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveExamRecord(ClassExamRecordEntity record) {
        // A plain insert with no delete first, so saving a record whose id already exists adds a
        // second row with that id. Any exception is printed and swallowed.
        final String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)"
                , "ExaminationDetailTable"
                , "ID"
                , "EXAMINATION_NAME"
                , "HOMEWORK_PUB_TIME_ID"
                , "PUB_TEACHER"
                , "FILE_ID"
                , "FILE_NAME"
                , "CLASS_ID"
                , "IS_READ"
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{
                    record.getId(),
                    record.getExamName(),
                    record.getTimestamp(),
                    record.getPublisher(),
                    record.getFileId(),
                    record.getFileName(),
                    record.getClassId(),
                    record.getIsRead()});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveExamRecordList(final List<ClassExamRecordEntity> records) {
        // records must be non-null. Each record's old row is deleted before the insert, all in one
        // transaction, so if two records share an id the later one remains.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (ClassExamRecordEntity entity : records) {
                    deleteById(entity.getId(), db);
                    insertRecord(entity, db);
                }
            }
        });
    }

    @Override
    public ClassInfoEntity getExamClass(String recordId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "ExaminationDetailTable", "ID");

        Cursor cursor = null;
        ClassExamRecordEntity record = null;
        try {
            // Only the first matching row is read, and the id comes from the argument rather than
            // from column 0.
            cursor = database.rawQuery(sql, new String[]{recordId});
            if (cursor != null && cursor.moveToFirst()) {
                record = new ClassExamRecordEntity();
                record.setId(recordId);
                record.setExamName(cursor.getString(1));
                // The timestamp stored in a TEXT column is read back as a long through SQLite's
                // conversion.
                record.setTimestamp(cursor.getLong(2));
                record.setPublisher(cursor.getInt(3));
                record.setFileId(cursor.getString(4));
                record.setFileName(cursor.getString(5));
                record.setClassId(cursor.getInt(6));
                record.setIsRead(cursor.getInt(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when no row matches or the query fails. Otherwise it is the ClassExamRecordEntity
        // built above, returned through its ClassInfoEntity type.
        return record;
    }

    public void deleteById(String id, SQLiteDatabase db) {
        // Removes every row with this id. Exceptions propagate to the caller, such as the
        // transaction in saveExamRecordList.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "ExaminationDetailTable", "ID");
        db.execSQL(sql, new Object[]{id});
    }

    public void insertRecord(ClassExamRecordEntity record, SQLiteDatabase db) {
        // Same statement and bind order as saveExamRecord, but it runs on the database passed in
        // and does not catch errors.
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)"
                , "ExaminationDetailTable"
                , "ID"
                , "EXAMINATION_NAME"
                , "HOMEWORK_PUB_TIME_ID"
                , "PUB_TEACHER"
                , "FILE_ID"
                , "FILE_NAME"
                , "CLASS_ID"
                , "IS_READ");
        db.execSQL(sql, new Object[]{
                record.getId(),
                record.getExamName(),
                record.getTimestamp(),
                record.getPublisher(),
                record.getFileId(),
                record.getFileName(),
                record.getClassId(),
                record.getIsRead()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Only creates the table if it is absent; an existing table keeps its current columns.
        onCreate(db);
    }
}
