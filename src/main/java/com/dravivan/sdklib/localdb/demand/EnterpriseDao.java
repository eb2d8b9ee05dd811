/*
 * Stores enterprise rows in a local WCDB table and reads them back as EnterpriseEntity objects.
 * One lazily created instance supplies the table-creation hooks and three read methods. Each read
 * method runs a raw query on the database from DatabaseManager and maps rows through readEntity by
 * column position. The read methods are synchronized on that instance, so reads through it never
 * overlap. Each cursor is closed in a finally block. Errors while reading rows are logged rather
 * than thrown.
 */
package com.dravivan.sdklib.localdb.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.storage.dao.contract.EnterpriseContract;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class EnterpriseDao implements EnterpriseContract {

    private static final String TAG = EnterpriseDao.class.getSimpleName();

    private static EnterpriseDao instance;

    private EnterpriseDao() {
    }

    /**
     * Synchronized so two threads calling at the same moment cannot each see null and build
     * separate instances.
     */
    public static synchronized EnterpriseDao getInstance() {
        if (instance == null) {
            instance = new EnterpriseDao();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the cursor indexes that readEntity uses with "select *": 0
        // id, 1 name, 2 longitude, 3 latitude, 4 manager flag, 5 department sync time. Inserting
        // or reordering a column means updating readEntity to match.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT NOT NULL, %s TEXT NOT NULL, %s FLOAT, %s FLOAT," +
                        "%s INTEGER, %s INTEGER)",
                "EnterpriseTable", "ENTERPRISE_ID",
                "ENTERPRISE_NAME",
                "ENTERPRISE_LONGITUDE", "ENTERPRISE_LATITUDE",
                "IS_MANAGER",
                "DEPARTMENT_SYNC_TIME");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Upgrading only creates the table when it is absent. An existing table keeps its old
        // columns, and no data is migrated.
        onCreate(db);
    }


    @Override
    public synchronized void loadAll(List<EnterpriseEntity> params) {
        String sql = String.format(Locale.getDefault(), "select * from %s",
                "EnterpriseTable");

        YLog.d(TAG, sql);

        // The query runs outside the try, so an exception raised by rawQuery itself reaches the
        // caller. Only failures while stepping through or reading the cursor are caught.
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        EnterpriseEntity enterpriseEntity = readEntity(cursor);
                        params.add(enterpriseEntity);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized int count() {
        // Stays 0 when the cursor is null, has no first row, or throws while being read. An empty
        // table and a failed read therefore look the same to the caller.
        int count = 0;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s",
                "EnterpriseTable");

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return count;
    }

    @Override
    public synchronized List<EnterpriseEntity> queryByIds(List<String> enterpiseIds) {
        List<EnterpriseEntity> enterpriseEntities = new ArrayList<>();
        // Runs one query per id, and results follow input order. An id with no row adds nothing,
        // so the result can be shorter than the input. Only the first matching row per id is read.
        // Duplicate ids repeat, so ids ["a","b","a"] with only "a" stored return two copies of
        // "a". An empty list returns an empty list without touching the database.
        for (int i = 0; i < enterpiseIds.size(); i++) {
            String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                    "EnterpriseTable", "ENTERPRISE_ID");
            YLog.d(TAG, sql);
            Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql,
                    new String[]{String.valueOf(enterpiseIds.get(i))});
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        EnterpriseEntity enterpriseEntity = readEntity(cursor);
                        enterpriseEntities.add(enterpriseEntity);
                    }
                }
            } catch (Exception e) {
                YLog.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }


        return enterpriseEntities;
    }


    /**
     * Reads by position, so index 2 feeds longitude and index 3 feeds latitude, matching the
     * column order in onCreate. The manager flag and sync time are read as int.
     */
    private EnterpriseEntity readEntity(Cursor cursor) {
        EnterpriseEntity enterpriseEntity = new EnterpriseEntity();
        enterpriseEntity.setEnterpriseId(cursor.getString(0));
        enterpriseEntity.setEnterpriseName(cursor.getString(1));
        enterpriseEntity.setLatitude(cursor.getFloat(3));
        enterpriseEntity.setLongitude(cursor.getFloat(2));
        enterpriseEntity.setEnterpriseManager(cursor.getInt(4));
        enterpriseEntity.setDepartmentSyncTime(cursor.getInt(5));
        return enterpriseEntity;
    }

}
