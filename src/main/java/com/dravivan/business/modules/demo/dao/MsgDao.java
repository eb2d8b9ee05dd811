/*
 * Stores id-to-text pairs in table "MsgDao", with FIELD_1 as the TEXT primary key holding the id
 * and FIELD_2 holding the text. Each query or write takes the shared database from DbManager, so
 * DbManager.init must have run first. Ids are formatted into the SQL as numbers, while the text
 * value is passed as a bind argument. Writes check isExist first: insertOne skips existing ids,
 * deleteOne skips missing ones, and insertOrUpdateOne picks insert or update from the same check.
 */
package com.dravivan.business.modules.demo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.business.database.DbManager;
import com.dravivan.business.modules.base.IBaseDao;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Package: com.dravivan.business.modules.demo.dao
 * @ClassName: MsgDao
 * @Description: 一对一消息内容
 */
public class MsgDao implements IBaseDao {

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static MsgDao instance;

    private MsgDao() {

    }

    /**
     * The whole check runs under the class lock, so concurrent first calls cannot create two
     * instances.
     */
    public static MsgDao getInstance() {
        synchronized (MsgDao.class) {
            if (instance == null) {
                instance = new MsgDao();
            }
        }

        return instance;
    }


    public static final String TABLE_NAME = "MsgDao";


    public static final String FIELD_1 = "FIELD_1";
    /**
     * Column indexes for rows from "select *", matching the column order in createTable.
     */
    public static final int FIELD_1_INDEX = 0;


    public static final String FIELD_2 = "FIELD_2";
    public static final int FIELD_2_INDEX = 1;


    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless, which upgradeTable relies on.
        String createDemoTableSQL = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT)",
                TABLE_NAME, FIELD_1, FIELD_2);
        YLog.d(createDemoTableSQL);
        db.execSQL(createDemoTableSQL);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db) {
        // Upgrading only creates the table if it is missing; existing rows and columns are kept.
        createTable(db);
    }

    @Override
    public void downgradeTable(SQLiteDatabase db) {

    }

    /*=============================增删改查(CRUDQ语句)==========================*/

    /**
     * 验证记录是否存在
     */
    public boolean isExist(int demoId) {
        // Stays false when the query fails or returns no row.
        boolean isExist = false;

        String querySql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s = %d",
                TABLE_NAME, FIELD_1, demoId);
        YLog.d(querySql);

        SQLiteDatabase database = DbManager.getInstance().getDatabase();

        Cursor actionCursor = null;
        try {
            // count(*) always yields one row, so the result is count > 0: for example, count 0
            // gives false and count 1 gives true.
            actionCursor = database.rawQuery(querySql, null);
            if (actionCursor != null) {
                if (actionCursor.moveToFirst()) {
                    int count = actionCursor.getInt(0);
                    if (count > 0) {
                        isExist = true;
                    } else {
                        isExist = false;
                    }
                }
            }
        } catch (Exception exception) {
            // Errors are logged and swallowed, so a failed query reads as "not present".
            YLog.e(exception);
        } finally {
            if (actionCursor != null) {
                actionCursor.close();
            }
        }
        return isExist;
    }

    /**
     * 更新或者插入
     */
    public void insertOrUpdateOne(int demoId, String demoName) {
        // Runs two existence checks for an insert, since insertOne checks again.
        if (!isExist(demoId)) {
            insertOne(demoId, demoName);
        } else {
            updateOne(demoId, demoName);
        }
    }

    /**
     * 插入
     */
    public void insertOne(int demoId, String demoName) {
        // An id that already exists is skipped silently, so the existing text is kept.
        if (!isExist(demoId)) {
            SQLiteDatabase database = DbManager.getInstance().getDatabase();
            String insertSql = String.format(Locale.getDefault(),
                    "insert into %s (%s, %s) values ('%s', ?)",
                    TABLE_NAME, FIELD_1, FIELD_2, demoId);
            YLog.d(getClass().getName(), insertSql);
            // demoName goes in as a bind argument, so quotes in the text need no escaping.
            database.execSQL(insertSql, new Object[]{demoName});
        }
    }

    /**
     * 更新
     */
    public void updateOne(int demoId, String demoName) {
        // Updating an id that has no row changes nothing and raises no error.
        String updateSql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = %d",
                TABLE_NAME, FIELD_2, FIELD_1, demoId);
        YLog.d(updateSql);

        SQLiteDatabase database = DbManager.getInstance().getDatabase();
        database.execSQL(updateSql, new Object[]{demoName});
    }

    /**
     * 删除一条
     */
    public void deleteOne(int demoId) {
        // Deleting a missing id issues no statement.
        if (isExist(demoId)) {
            String deleteSql = String.format(Locale.getDefault(),
                    "delete from %s where %s = %d",
                    TABLE_NAME, FIELD_1, demoId);
            YLog.d(deleteSql);

            SQLiteDatabase database = DbManager.getInstance().getDatabase();
            database.execSQL(deleteSql);
        }
    }

    /**
     * 删除全部
     */
    public void deleteAll() {
        // Clears every row but keeps the table.
        SQLiteDatabase database = DbManager.getInstance().getDatabase();
        String deleteSql = String.format(Locale.getDefault(),
                "delete from %s",
                TABLE_NAME);
        YLog.d(deleteSql);
        database.execSQL(deleteSql);
    }

    /**
     * 查询全部
     */
    public List<String> queryAll() {
        // Stays null, not an empty list, when the table has no rows, so callers must check for
        // null.
        List<String> demoList = null;
        String querySql = String.format(
                Locale.getDefault(),
                "select * from %s",
                TABLE_NAME);
        YLog.d(querySql);

        SQLiteDatabase database = DbManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(querySql, null);
            if (cursor != null && cursor.moveToFirst()) {
                demoList = new ArrayList<>();
                do {
                    // Only the FIELD_2 text of each row is collected, in cursor order; ids are
                    // dropped.
                    demoList.add(cursor.getString(FIELD_2_INDEX));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return demoList;
    }

    /**
     * 查询一条
     */
    public String queryOne(int demoId) {
        // Returned as null when the id has no row or the query fails.
        String demo = null;

        String querySql = String.format(
                Locale.getDefault(),
                "select * from %s where %s = %d",
                TABLE_NAME, FIELD_1, demoId);
        YLog.d(querySql);

        SQLiteDatabase database = DbManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(querySql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    demo = cursor.getString(FIELD_2_INDEX);
                }
            }
        } catch (Exception exception) {
            YLog.e(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return demo;
    }


}
