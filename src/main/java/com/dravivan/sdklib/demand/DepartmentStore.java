/*
 * Keeps departments per enterprise in DepartmentTable and, on reading, attaches each department's
 * employees. pushDepartments first appends the department rows to the caller's list. It then asks
 * the employee store from DbStoreFactory to fill each department's getStuffs list with users from
 * EmployeeTable. Unlike DemandPushStore, its methods are not synchronized.
 */
package com.dravivan.sdklib.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.demand.api.DepartmentCallback;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 部门数据库操作类
 */
class DepartmentStore implements DepartmentCallback
{

    private static DepartmentStore sInstance;

    private DepartmentStore()
    {

    }

    public static synchronized DepartmentStore getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new DepartmentStore();
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase pDataBase)
    {
        // The composite key lets one department id exist under several enterprises, while a
        // repeated enterprise-department pair is rejected as a duplicate.
        String sqlCreateTable = String.format(Locale.getDefault(),
                                                            "CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, primary key (%s, %s))",
                                                            "DepartmentTable",
                                                            "ENTERPRISE_ID",
                                                            "DEPARTMENT_ID",
                                                            "DEPARTMENT_NAME",
                                                            "ENTERPRISE_ID",
                                                            "DEPARTMENT_ID");
        YLog.d(sqlCreateTable);
        try
        {
            pDataBase.execSQL(sqlCreateTable);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase pDataBase)
    {
        onCreate(pDataBase);
    }

    @Override
    public void pushDepartments(List<DepartmentEntity> result, String pEnterprsiseId)
    {
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "Select * from %s where %s = ?", // 1 table 2 field
                                                            "DepartmentTable",
                                                            "ENTERPRISE_ID");
        YLog.d();
        Cursor cursor = null;
        try
        {
            cursor = dataBase.rawQuery(sql, new String[]{pEnterprsiseId});
            if(cursor != null && cursor.moveToFirst())
            {
                do
                {
                    DepartmentEntity entity = new DepartmentEntity();
                    // Column 0 (the enterprise id) is not copied; indexes 1 and 2 depend on the
                    // create order.
                    entity.setDepartmentId(cursor.getString(1));
                    entity.setDepartmentName(cursor.getString(2));
                    result.add(entity);
                } while(cursor.moveToNext());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }

        // 遍历部门根据部门ID查询该部门下的用户
        for(int i = 0; i < result.size(); i++)
        {
            // Runs over the whole list, including entries the caller put in before this call. Each
            // department costs one EmployeeTable query plus one user lookup per employee.
            DbStoreFactory.getEmployeeDao().pushUsers(result.get(i).getStuffs(), pEnterprsiseId, result.get(i).getDepartmentId());
        }
    }
}
