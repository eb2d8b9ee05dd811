/*
 * Keeps enterprise id and name pairs in EnterpriseTable and reads them back as EntInfo objects
 * through toEntInfo. saveEntInfos reads every row and appends it to the caller's list. getEntCount
 * counts the rows, and getEntInfosByIds looks up each requested id with a separate query. The read
 * methods synchronize on the shared instance, and database errors are logged and swallowed,
 * leaving partial results or a count of 0.
 */
package com.dravivan.sdklib.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.demand.api.EntInfoCallback;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 企业信息存储操作类
 */
class EnterpriseStore implements EntInfoCallback
{

    private final static String TAG = EnterpriseStore.class.getSimpleName();

    private static EnterpriseStore sInstance;

    private EnterpriseStore()
    {

    }

    public static synchronized EnterpriseStore getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new EnterpriseStore();
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase pDataBase)
    {
        // ENTERPRISE_ID is the primary key that EntLocationsTable's foreign key points to.
        // toEntInfo reads the two columns in this order.
        String sqlCreateTable = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL PRIMARY KEY, %s TEXT NOT NULL)",
                "EnterpriseTable",
                "ENTERPRISE_ID",
                "ENTERPRISE_NAME");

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
    public void onUpgrade(SQLiteDatabase pDataBase) {
        onCreate(pDataBase);
    }

    @Override
    public synchronized void saveEntInfos(List<EntInfo> pResult)
    {
        Cursor cursor = null;
        String sql = String.format(Locale.getDefault(), "select * from %s", "EnterpriseTable");
        YLog.d(sql);
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        try
        {
            cursor = dataBase.rawQuery(sql, null);
            // An empty table returns early without adding anything; the finally block still closes
            // the cursor.
            if(cursor == null || !cursor.moveToFirst())
            {
                return;
            }

            do
            {
                pResult.add(toEntInfo(cursor));
            }while(cursor.moveToNext());
        }catch(Exception e)
        {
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
    public synchronized int getEntCount()
    {
        Cursor cursor = null;
        int count = 0;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s", "EnterpriseTable");
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        try
        {
            // No placeholders appear, so no arguments are passed.
            cursor = dataBase.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }catch(Exception e)
        {
            YLog.e(e);
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }

        return count;
    }

    @Override
    public synchronized List<EntInfo> getEntInfosByIds(List<String> pEntIds)
    {
        List<EntInfo> result = new ArrayList<>();
        // One query per id. Ids not found are skipped, so the result can be shorter than pEntIds
        // while keeping the input order, and a repeated id gives a repeated entry.
        for(int i=0; i<pEntIds.size(); i++)
        {
            String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                                                                        // 1 table 2 field
                    "EnterpriseTable",
                    "ENTERPRISE_ID");
            YLog.d(sql);
            SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
            Cursor cursor = null;
            try
            {
                cursor = dataBase.rawQuery(sql, new String[]{pEntIds.get(i)});
                if(cursor != null && cursor.moveToFirst())
                {
                    // The primary key allows at most one row per id, so only the first row is
                    // read.
                    result.add(toEntInfo(cursor));
                }
            }catch(Exception e)
            {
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

        return result;
    }

    /**
     * Index 0 is the id and index 1 the name, matching the column order in onCreate.
     */
    private EntInfo toEntInfo(Cursor cursor)
    {
        EntInfo entInfo = new EntInfo();
        entInfo.setEntId(cursor.getString(0));
        entInfo.setEntName(cursor.getString(1));
        return entInfo;
    }
}
