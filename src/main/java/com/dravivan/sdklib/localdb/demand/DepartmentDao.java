/*
 * Keeps departments per enterprise in DepartmentTable and loads them for callers. saveDepartments
 * first reads the enterprise's departments into the caller's list. Then, for each department in
 * that list, it hands the department's staff list and id to EmployeeDao through DaoFactory. The
 * query must therefore finish before any employee handling runs.
 */
package com.dravivan.sdklib.localdb.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.storage.dao.contract.DepartmentCallback;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 部门
 */
class DepartmentDao implements DepartmentCallback {
    private static DepartmentDao inst;


    private DepartmentDao() {
    }

    public static synchronized DepartmentDao getInstance() {
        if (inst == null) {
            inst = new DepartmentDao();
        }
        return inst;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (ENTERPRISE_ID, DEPARTMENT_ID) lets one department id exist under
        // several enterprises, but not twice under one.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s" +
                        " (%s TEXT NOT NULL," +
                        " %s TEXT NOT NULL," +
                        " %s TEXT NOT NULL," +
                        " primary key (%s, %s))",
                "DepartmentTable",
                "ENTERPRISE_ID",
                "DEPARTMENT_ID",
                "DEPARTMENT_NAME",
                "ENTERPRISE_ID",
                "DEPARTMENT_ID");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        this.onCreate(db);
    }

    // 按企业ID读取部门，并交给员工表处理各部门员工
    @Override
    public void saveDepartments(List<DepartmentEntity> departments, String enterpriseId) {
        String sql = String.format(Locale.getDefault(),
                "Select * from %s where %s = ?",
                "DepartmentTable",
                "ENTERPRISE_ID");

        DatabaseManager dbMgr = DatabaseManager.getInstance();
        String[] selectArgs = new String[]{enterpriseId};
        // Departments are appended with only their id and name set, from columns 1 and 2. There is
        // no catch, so a query error propagates after finally closes the cursor.
        Cursor cursor = dbMgr.getDatabase().rawQuery(sql, selectArgs);


        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DepartmentEntity dep = new DepartmentEntity();
                        dep.setDepartmentId(cursor.getString(1));
                        dep.setDepartmentName(cursor.getString(2));
                        departments.add(dep);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Walks the whole list, including any entries the caller put in before the query, passing
        // each one's getStuffs() and department id.
        for(int index = 0; index < departments.size(); ++index){
            DaoFactory.getEmployeeDao().saveEmployees(departments.get(index).getStuffs(), enterpriseId, departments.get(index).getDepartmentId());
        }
    }
}
