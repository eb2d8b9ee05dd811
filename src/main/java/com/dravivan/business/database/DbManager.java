/*
 * Keeps one process-wide SQLiteDatabase, opened writable through DbHelper, shared by every DAO.
 * init must run before getInstance, which otherwise throws IllegalStateException; later init calls
 * do nothing. In debug builds the helper is given a DbContext wrapper instead of the plain
 * context. After closeDatabase, the next getDatabase reopens the database from the same helper.
 */
package com.dravivan.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;

/**
 * @ClassName: DbManager
 * @Description: 封装打开关闭数据库,保证只有一个SQLiteDatabase
 */
public class DbManager {
    private static DbManager instance;
    private static SQLiteDatabase mDatabase;
    private static SQLiteOpenHelper mDbHelper;

    /**
     * Only the first call creates the helper and opens the database; the context passed later is
     * ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DbManager();
            if (YueyunConfigs.IS_DEBUG) {
                mDbHelper = new DbHelper(new DbContext(context));
            } else {
                mDbHelper = new DbHelper(context);
            }

            mDatabase = mDbHelper.getWritableDatabase();
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("database has not init");
        }
        return instance;
    }

    /**
     * Reopens lazily, so callers may keep using the manager after closeDatabase.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            mDatabase = mDbHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase() {
        // Nulling the field is what lets getDatabase detect the close and reopen.
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }
}
