/*
 * Stores pushed demand records in DemandPushTable and reads them back as DemandPushEntry objects,
 * with each entry's attachments loaded through DemandAttachDao. onCreate builds the table, and the
 * read methods build SQL with String.format while binding the enterprise id as a parameter. They
 * fill the caller's list through toEntry. A handle-type flag of 0 selects rows whose
 * DEMAND_HANDLE_RESULT is 0, and any other value selects non-zero rows. Database errors are logged
 * and swallowed, so a failure leaves the list partly filled or the count at 0.
 */
package com.dravivan.sdklib.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.demand.api.DemandCallback;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 新需求记录数据操作类
 */
class DemandPushStore implements DemandCallback
{

    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    private static DemandPushStore sInstance;

    private DemandPushStore()
    {

    }

    /**
     * Synchronized so two threads calling it at once cannot each create an instance.
     */
    static synchronized DemandPushStore getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new DemandPushStore();
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase pDataBase)
    {
        // toEntry reads these columns by position 0 to 8, so adding or reordering a column here
        // means changing toEntry too. IF NOT EXISTS makes a second call do nothing.
        String sqlCreateTable = String.format(Locale.getDefault(),
                                                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER)",
                                                "DemandPushTable",
                                                "DEMAND_ID",
                                                "ENTERPRISE_ID",
                                                "DEMAND_TYPE",
                                                "CONTENT_DESC",
                                                "ORIGINATOR",
                                                "LUNCH_TIME",

                                                "DEMAND_HANDLE_RESULT",
                                                "DEMAND_HANDLER_ID",
                                                "DEMAND_IS_READ");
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
        // Only reruns the create statement, so an existing table keeps its old layout; no columns
        // are added or altered.
        onCreate(pDataBase);
    }

    @Override
    public synchronized void deleteDemand(String demand_id)
    {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                                                                                            "DemandPushTable",
                                                                                            "DEMAND_ID");
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try
        {
            dataBase.execSQL(sql, new Object[]{demand_id});
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // 删除关联的附件info
        DemandAttachDao.getInstance().deleteByDemandId(demand_id);
    }

    @Override
    public void notifyDemandRead(String demand_id)
    {
        // getDemandCount counts only rows with DEMAND_IS_READ = 0, so this takes the demand out of
        // the unread count.
        String sql = "update DemandPushTable set DEMAND_IS_READ=1 where DEMAND_ID=?";
        YLog.d(sql);
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        try
        {
            dataBase.execSQL(sql, new Object[]{demand_id});
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void pushDemands(List<DemandPushEntry> result, String pEnterpriseId, int pHandleType)
    {
        // Only rows whose DEMAND_HANDLER_ID equals this id are returned.
        int localUserId = AuthServiceLocator.getAuthService().getSelfId();
        String sql = "";
        // 0 asks for pending demands (result = 0); any other value asks for handled ones (result
        // != 0).
        if (pHandleType == 0)
        {
            // Locale.US keeps %d as ASCII digits in the SQL. For example, with localUserId 42 the
            // tail reads "DEMAND_HANDLER_ID = 42 order by LUNCH_TIME desc", which puts the newest
            // first.
            sql = String.format(Locale.US, "select * from %s where %s = %d "
                                                                                                                        + "and %s = ? and %s = %d order by %s desc",
                                                                                                                    // 1 table 2 field 3 num 4 field
                                                                                                                    // 5 field  6 num  7 field
                                                                                                                    "DemandPushTable",
                                                                                                                    "DEMAND_HANDLE_RESULT",
                                                                                                                    0,
                                                                                                                    "ENTERPRISE_ID",
                                                                                                                    "DEMAND_HANDLER_ID",
                                                                                                                    localUserId,
                                                                                                                    "LUNCH_TIME");
        }
        else
        {
            sql = String.format(Locale.US, "select * from %s where %s != %d "
                                                                                                                        + "and %s = ? and %s = %d order by %s desc",
                                                                                                                    // 1 table 2 field 3 num 4 field
                                                                                                                    // 5 field  6 num  7 field
                                                                                                                    "DemandPushTable",
                                                                                                                    "DEMAND_HANDLE_RESULT",
                                                                                                                    0,
                                                                                                                    "ENTERPRISE_ID",
                                                                                                                    "DEMAND_HANDLER_ID",
                                                                                                                    localUserId,
                                                                                                                    "LUNCH_TIME");
        }

        YLog.d(sql);
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try
        {
            cursor = dataBase.rawQuery(sql, new String[]{pEnterpriseId});
            // An empty result makes moveToFirst return false, and the list is left untouched.
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    // Appends to the caller's list without clearing it, unlike pushDemandsPaged.
                    result.add(toEntry(cursor));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void pushDemandsPaged(List<DemandPushEntry> result, String searchKey, int pHandleType, int pTye, int pOrder, int pDemandId, String pEnterpriseId)
    {
        // Clears first, so the list holds only this query's rows, or nothing if the query fails.
        result.clear();

        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        String queryBySize = "select * from %s where ";
        String args[] = null;
        if (searchKey != null)
        {
            queryBySize += "CONTENT_DESC like ? and ";
            // The key is wrapped in wildcards and bound, not formatted into the text. For example,
            // "pump" becomes "%pump%" and matches any description containing it.
            args = new String[]{"%" + searchKey + "%"};
        }
        // 1 如果是待处理=0，如果是全部！=0
        if (pHandleType == 0)
        {
            queryBySize += "%s = 0 ";
        }
        else
        {
            queryBySize += "%s != 0 ";
        }

        // 2 不是0 才进行条件添加
        if (pTye != 0)
        {
            queryBySize += "and DEMAND_TYPE = " + pTye + " ";
        }
        if (pDemandId != 0)
        {
            queryBySize += "and ORIGINATOR = " + pDemandId + " ";
        }
        queryBySize += "and ENTERPRISE_ID = ? ";
        // Parameter order must follow the order of the ? marks: the search pattern if present,
        // then the enterprise id.
        args = args == null ? new String[]{pEnterpriseId} : new String[]{args[0], pEnterpriseId};

        // 3 排序方式：0 时按时间降序
        if (pOrder == 0)
        {
            queryBySize += "order by LUNCH_TIME desc";
        }

        // Example: pHandleType 1, pTye 3, no search key, pDemandId 0 and pOrder 0 give "select *
        // from DemandPushTable where DEMAND_HANDLE_RESULT != 0 and DEMAND_TYPE = 3 and
        // ENTERPRISE_ID = ? order by LUNCH_TIME desc". No DEMAND_HANDLER_ID condition is added
        // here, so rows for every handler match.
        queryBySize = String.format(Locale.getDefault(), queryBySize, "DemandPushTable", "DEMAND_HANDLE_RESULT");
        YLog.d(queryBySize);
        Cursor cursor = null;
        try
        {
            cursor = dataBase.rawQuery(queryBySize, args);
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    result.add(toEntry(cursor));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized int getDemandCount(String pEnterpriseId)
    {
        Cursor cursor = null;
        int size = 0;
        int localUserId = AuthServiceLocator.getAuthService().getSelfId();
        // Counts rows that are unread, unhandled, in the given enterprise and assigned to the
        // local user.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d and %s = %d and %s = ? and %s = %d",
                                                                                                                                        "DemandPushTable",
                                                                                                                                        "DEMAND_IS_READ",
                                                                                                                                        0,      // 未读
                                                                                                                                        "DEMAND_HANDLE_RESULT",
                                                                                                                                        0,      // 未处理
                                                                                                                                        "ENTERPRISE_ID",
                                                                                                                                        "DEMAND_HANDLER_ID",
                                                                                                                                        localUserId);
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        try
        {
            cursor = dataBase.rawQuery(sql, new String[]{pEnterpriseId});
            if (cursor != null && cursor.moveToFirst())
            {
                // count(*) always yields one row, so size stays 0 only when nothing matches or the
                // query fails.
                size = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            YLog.e(e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return size;
    }

    @Override
    public synchronized List<FileParam> getDemandFiles(String pDemandId)
    {
        // A fresh list on each call, filled by DemandAttachDao with the attachments for this
        // demand id.
        ArrayList<FileParam> result = new ArrayList<>();
        DemandAttachDao.getInstance().queryAttachFiles(pDemandId, result);
        return result;
    }

    /**
     * i works like pHandleType elsewhere: 0 for pending rows, anything else for handled ones. No
     * handler condition applies, and distinct gives each originator once.
     */
    @Override
    public synchronized void pushDemandReceipts(List<Integer> pResult, int i, String pEnterpriseId)
    {
        String sql = "";
        if (i == 0)
        {
            sql = String.format(Locale.US, "select distinct ORIGINATOR from %s where %s = %d and %s = ?",
                                                                        // 1 table 2 field 3 num 4 field
                                                                        "DemandPushTable",
                                                                        "DEMAND_HANDLE_RESULT",
                                                                        0,
                                                                        "ENTERPRISE_ID");
        }
        else
        {
            sql = String.format(Locale.US, "select distinct ORIGINATOR from %s where %s != %d and %s = ?",
                                                                        // 1 table 2 field 3 num 4 field
                                                                        "DemandPushTable",
                                                                        "DEMAND_HANDLE_RESULT",
                                                                        0,
                                                                        "ENTERPRISE_ID");
        }

        YLog.d(sql);
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try
        {
            cursor = dataBase.rawQuery(sql, new String[]{pEnterpriseId});
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    // ORIGINATOR is declared INTEGER and read back as an int user id.
                    pResult.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

    }

    /**
     * Relies on select * returning columns in the order onCreate declares. Each entry triggers its
     * own attachment query, so N rows cost N extra queries, run while the caller's lock is held.
     */
    private DemandPushEntry toEntry(Cursor cursor)
    {
        DemandPushEntry entry = new DemandPushEntry();
        entry.setDemandId(cursor.getString(0));
        entry.setEnterPriseId(cursor.getString(1));
        entry.setDemandType(cursor.getInt(2));
        entry.setDesc(cursor.getString(3));
        entry.setOriginator(cursor.getInt(4));
        // LUNCH_TIME is read as a long; an SQLite INTEGER holds up to 64 bits.
        entry.setLunchTime(cursor.getLong(5));
        entry.setHandleResult(cursor.getInt(6));
        entry.setHandlerId(cursor.getInt(7));
        entry.setIsRead(cursor.getInt(8));

        // 附件查询
        DemandAttachDao.getInstance().queryAttachFiles(entry.getDemandId(), entry.getAttaths());
        return entry;
    }
}
