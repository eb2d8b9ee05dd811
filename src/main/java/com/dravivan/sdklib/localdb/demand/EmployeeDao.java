/*
 * Keeps employee ids per enterprise and department in EmployeeTable and reads them back as integer
 * lists. listEmployeeIds returns a whole enterprise's ids in a new list. queryEmployeeIds appends
 * one department's ids to a list the caller owns. saveEmployees, reached from
 * DepartmentDao.saveDepartments, starts by reading the department's current ids that way. No data
 * method here is synchronized.
 */
package com.dravivan.sdklib.localdb.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.storage.dao.contract.EmployeeCallback;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 员工
 */
public class EmployeeDao implements EmployeeCallback {
    private static EmployeeDao inst;


    private EmployeeDao() {
    }

    public static synchronized EmployeeDao getInstance() {
        if (inst == null) {
            inst = new EmployeeDao();
        }
        return inst;
    }

    /**
     * Column 0 is IID. The table has no key, so duplicate rows give duplicate ids. An error is
     * logged, and the ids read before it are returned.
     */
    @Override
    public List<Integer> listEmployeeIds(String enterpriseId) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "EmployeeTable",
                "ENTERPRISE_ID");

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(enterpriseId)});

        YLog.d(getClass().getName(), sql);

        List<Integer> userIds = new ArrayList<>();

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        userIds.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userIds;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or NOT NULL constraint, so the same IID can be stored more than once for
        // one department.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s" +
                        " (%s INTEGER," +
                        " %s TEXT," +
                        " %s TEXT)",
                "EmployeeTable",
                "IID",
                "ENTERPRISE_ID",
                "DEPARTMENT_ID");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Binds both ids through String.valueOf, so a null argument is compared as the text "null" and
     * does not match rows whose column is NULL.
     */
    public void queryEmployeeIds(List<Integer> userIds, String enterpriseId, String departmentId) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? and %s = ?",
                "EmployeeTable",
                "ENTERPRISE_ID",
                "DEPARTMENT_ID");

        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql,
                new String[]{String.valueOf(enterpriseId), String.valueOf(departmentId)});

        YLog.d(getClass().getName(), sql);

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        userIds.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Re-running the IF NOT EXISTS create leaves an existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        this.onCreate(db);
    }

    @Override
    public void saveEmployees(List<UserEntity> stuffs, String enterpriseId, String departmentId) {
        List<Integer> oldIds = new ArrayList<>();
        queryEmployeeIds(oldIds, enterpriseId, departmentId);

        // 已有员工ID，暂未做进一步处理
        for(Integer id: oldIds){
        }


    }

    private static final String TAG = EmployeeDao.class.getSimpleName();

}
