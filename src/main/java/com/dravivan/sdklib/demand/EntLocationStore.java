/*
 * Creates EntLocationsTable, which holds latitude and longitude per enterprise id and is linked to
 * EnterpriseTable by a foreign key. Deleting or renaming an enterprise id cascades to its location
 * rows. Only table creation is shown; there are no read or write methods.
 */
package com.dravivan.sdklib.demand;

import com.dravivan.sdklib.demand.api.DefaultCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

/**
 * 企业位置表操作类
 */
class EntLocationStore implements DefaultCallback
{

    private static EntLocationStore sInstance;

    private EntLocationStore()
    {

    }

    public static synchronized EntLocationStore getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new EntLocationStore();
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase pDataBase)
    {
        // The referenced EnterpriseTable.ENTERPRISE_ID is its primary key. SQLite enforces the
        // cascade only when foreign keys are enabled on the connection.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s FLOAT, %s FLOAT, foreign key (%s) references %s(%s) on delete cascade on update cascade)",
                "EntLocationsTable",
                "ENT_ID",
                "LATITUDE",
                "LONGITUDE",
                "ENT_ID",
                "EnterpriseTable", "ENTERPRISE_ID");
        YLog.d(sql);
        // Not wrapped in a try, unlike the other stores, so a failure here reaches the caller of
        // onCreate or onUpgrade.
        pDataBase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase pDataBase) {
        onCreate(pDataBase);
    }
}
