/*
 * Links employee ids to enterprise-department pairs in EmployeeTable and turns them into
 * UserEntity objects. queryEmployeeIds collects the ids for one pair. pushUsers then resolves each
 * id through the message DAO and appends the users in the order the ids came back. DepartmentStore
 * calls pushUsers once per department it reads.
 */
package com.dravivan.sdklib.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.demand.api.UserCallback;
import com.dravivan.sdklib.dao2.DaoProvider;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数据库操作类
 */
public class EmployeeStore implements UserCallback
{

    private static EmployeeStore sInstance;

    private EmployeeStore()
    {

    }

    public static synchronized EmployeeStore getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new EmployeeStore();
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase pDataBase)
    {
        // No primary key or uniqueness is declared. A repeated row gives a repeated id, and so a
        // repeated user in pushUsers.
        String sqlCreateTable = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER, %s TEXT, %s TEXT)",
                                "EmployeeTable",
                                "IID",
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

    public void queryEmployeeIds(List<Integer> ids, String pEnterpriseId, String pDepartmentId)
    {
        // Selects every column but reads only column 0, so IID must stay first in the table.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ?", // 1 table 2 field 3 field
                                                        "EmployeeTable",
                                                        "ENTERPRISE_ID",
                                                        "DEPARTMENT_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        YLog.d(sql);
        try
        {
            cursor = database.rawQuery(sql, new String[]{pEnterpriseId, pDepartmentId});
            if(cursor != null && cursor.moveToFirst())
            {
                do
                {
                    ids.add(cursor.getInt(0));
                }while(cursor.moveToNext());
            }
        }
        catch (Exception e) {
            YLog.e(e);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    @Override
    public void pushUsers(List<UserEntity> pResult, String pEnterpriseId, String pDepartmentId)
    {
        // 1 查询部门下员工ID向
        List<Integer> ids = new ArrayList<>();
        // On a query error the failure is logged and ids stays empty, so nothing is added to
        // pResult.
        queryEmployeeIds(ids, pEnterpriseId, pDepartmentId);

        // 2 查询用户信息
        for (Integer id: ids)
        {
            // The returned entity is appended without a check, so pResult gains exactly one
            // element per id.
            UserEntity entity = DaoProvider.getMessageDao().queryUserBasic(id);
            pResult.add(entity);
        }
    }
}
