/*
 * Reads and maintains pushed demands in DemandPushTable, one row per DEMAND_ID, for the signed-in
 * user. Queries filter by ENTERPRISE_ID and split rows into pending (DEMAND_HANDLE_RESULT 0) and
 * done (non-zero). pushDemands and countDemands also require DEMAND_HANDLER_ID to equal the user
 * id from AuthServiceLocator; pushDemandIds and the paged search do not. Every parsed row loads
 * its attachments from DemandAttachDao, and deleteDemand removes them too. Of the methods filling
 * a caller's list, only pushDemandsPaged clears it first.
 */
package com.dravivan.sdklib.localdb.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.storage.dao.contract.DemandCallback;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class DemandPushDao implements DemandCallback {

    private static DemandPushDao inst;

    private static final String TAG = DemandPushDao.class.getSimpleName();

    private DemandPushDao() {

    }


    static synchronized DemandPushDao getInstance() {
        if (inst == null) {
            inst = new DemandPushDao();
        }

        return inst;
    }

    /**
     * Columns are read by position 0 to 8 in onCreate's order. Each call also runs one attachment
     * query through DemandAttachDao, so parsing n demands costs n extra queries.
     */
    private DemandPushEntry parseEntry(Cursor cursor) {
        DemandPushEntry entry = new DemandPushEntry();
        entry.setDemandId(cursor.getString(0));
        entry.setEnterPriseId(cursor.getString(1));
        entry.setDemandType(cursor.getInt(2));
        entry.setDesc(cursor.getString(3));
        entry.setOriginator(cursor.getInt(4));
        entry.setLunchTime(cursor.getLong(5));
        entry.setHandleResult(cursor.getInt(6));
        entry.setHandlerId(cursor.getInt(7));
        entry.setIsRead(cursor.getInt(8));
        DemandAttachDao.getInstance().loadAttachments(entry.getDemandId(),entry.getAttaths());
        return entry;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        YLog.d("YKBTAG", "createTable()");
        final String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s" +
                        " (%s TEXT PRIMARY KEY," +
                        " %s TEXT," +
                        " %s INTEGER," +
                        " %s TEXT," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s INTEGER)",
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

        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Removes the demand row, then its attachments by the same id.
     */
    @Override
    public synchronized void deleteDemand(String demandId) {
        final String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "DemandPushTable",
                "DEMAND_ID");
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{String.valueOf(demandId)});
        DemandAttachDao.getInstance().deleteByDemandId(demandId);
    }

    /**
     * Appends the distinct ORIGINATOR values, as ints, of this enterprise's demands to demandIds,
     * without clearing the list. isDone 0 means result 0; other values mean non-zero results. No
     * user filter applies.
     */
    @Override
    public synchronized void pushDemandIds(List<Integer> demandIds, int isDone, String enterPriseId) {
        String sql;
        if (isDone == 0) {
            sql = String.format(Locale.ROOT, "select distinct %s from %s where %s = %d and %s = ?",
                    "ORIGINATOR",
                    "DemandPushTable",
                    "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID");
        } else {
            sql = String.format(Locale.ROOT, "select distinct %s from %s where %s != %d and %s = ?",
                    "ORIGINATOR",
                    "DemandPushTable",
                    "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID");
        }
        final DatabaseManager mgr = DatabaseManager.getInstance();
        Cursor cursor = mgr.getDatabase().rawQuery(sql, new String[]{String.valueOf(enterPriseId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        demandIds.add(cursor.getInt(0));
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

    /**
     * Appends the enterprise's demands whose DEMAND_HANDLER_ID is the current user, newest
     * LUNCH_TIME first. isDone 0 picks result 0; other values pick non-zero results. A query error
     * is logged and keeps the rows read so far.
     */
    @Override
    public synchronized void pushDemands(List<DemandPushEntry> demands, String enterprise, int isDone) {
        String sql = "";
        int myId = AuthServiceLocator.getAuthService().getSelfId();
        if (isDone == 0) {
            sql = String.format(Locale.ROOT, "select * from %s where %s = %d and %s = ? and %s = %d order by %s desc",
                    "DemandPushTable",
                    "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID",
                    "DEMAND_HANDLER_ID", myId, "LUNCH_TIME");
        } else {
            sql = String.format(Locale.ROOT, "select * from %s where %s != %d and %s = ? and %s = %d order by %s desc",
                    "DemandPushTable",
                    "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID",
                    "DEMAND_HANDLER_ID", myId, "LUNCH_TIME");

        }

        YLog.d(TAG, sql);

        final DatabaseManager mgr = DatabaseManager.getInstance();
        Cursor cursor = mgr.getDatabase().rawQuery(sql, new String[]{String.valueOf(enterprise)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        demands.add(parseEntry(cursor));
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


    /**
     * Rebuilds the list from a filter assembled step by step. It adds an optional text search,
     * pending or done by isDone, and DEMAND_TYPE and ORIGINATOR only when non-zero. The enterprise
     * filter is always added. lunchTime 0 sorts by LUNCH_TIME descending; any other value adds no
     * ORDER BY.
     */
    @Override
    public synchronized void pushDemandsPaged(List<DemandPushEntry> demands, String searchDesc, int isDone, int demandType, int lunchTime, int originatorId, String selfEnterpriseId) {
        demands.clear();
        final DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getDatabase();
        // Keeps two %s placeholders, the table name and the result column, which String.format
        // fills only after the clause is complete.
        String sql = "select * from %s where ";
        String[] selectArgs = null;

        if (searchDesc != null) {
            sql += "CONTENT_DESC like ? and ";
            // The search text is bound with % wildcards on both sides, so "abc" matches any
            // description containing abc. It goes first in selectArgs because its ? comes first.
            selectArgs = new String[]{"%" + searchDesc + "%",};
        }

        if (isDone == 0) {
            sql += "%s = " + 0 + " ";
        } else {
            sql += "%s != " + 0 + " ";
        }

        if (demandType != 0) {
            sql += "and DEMAND_TYPE = " + demandType + " ";
        }

        if (originatorId != 0) {
            sql += "and ORIGINATOR = " + originatorId + " ";
        }
        sql += "and ENTERPRISE_ID = ? ";
        String enterpriseArg = String.valueOf(selfEnterpriseId);
        // Bind values must follow placeholder order: {like pattern, enterprise} with a search,
        // otherwise {enterprise}.
        selectArgs = selectArgs == null ? new String[]{enterpriseArg} : new String[]{selectArgs[0], enterpriseArg};

        //排序方式：为0时按照发布时间降序排列
        if (lunchTime == 0) {
            sql += "order by LUNCH_TIME desc";
        }

        // Example: searchDesc "abc", isDone 1, demandType 2, originatorId 0 and lunchTime 0 give
        // "select * from DemandPushTable where CONTENT_DESC like ? and DEMAND_HANDLE_RESULT != 0
        // and DEMAND_TYPE = 2 and ENTERPRISE_ID = ? order by LUNCH_TIME desc", with args {"%abc%",
        // enterprise}.
        sql = String.format(Locale.getDefault(), sql, "DemandPushTable", "DEMAND_HANDLE_RESULT");

        YLog.d(TAG, sql);
        Cursor cursor = db.rawQuery(sql, selectArgs);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        demands.add(parseEntry(cursor));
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

    /**
     * Counts unread pending demands: DEMAND_IS_READ 0, result 0, this enterprise and the current
     * user as handler. The count is returned inside try so finally still closes the cursor; an
     * error yields 0.
     */
    @Override
    public synchronized int countDemands(String enterpriseId) {
        int myId = AuthServiceLocator.getAuthService().getSelfId();
        String sql = String.format(Locale.ROOT,
                "select count(*) from %s where %s = %d and %s = %d and %s = ? and %s = %d",
                "DemandPushTable",
                "DEMAND_IS_READ", 0, "DEMAND_HANDLE_RESULT", 0,
                "ENTERPRISE_ID", "DEMAND_HANDLER_ID", myId);
        final DatabaseManager mgr = DatabaseManager.getInstance();
        Cursor cursor = mgr.getDatabase().rawQuery(sql, new String[]{String.valueOf(enterpriseId)});
        try {
            int counter = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    counter = cursor.getInt(0);
                }
            }
            return counter;
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Deletes every pending (result 0) row across all enterprises and users; rows with any other
     * result stay.
     */
    @Override
    public synchronized void clearDemands() {
        final String sql = String.format(Locale.ROOT,
                "delete from %s where %s = %d",
                "DemandPushTable",
                "DEMAND_HANDLE_RESULT",
                0);
        final DatabaseManager mgr = DatabaseManager.getInstance();
        final SQLiteDatabase db = mgr.getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Re-running the IF NOT EXISTS create leaves an existing table's columns unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        this.onCreate(db);
    }

    /**
     * Returns a new list holding the demand's attachments, read straight from DemandAttachDao.
     */
    @Override
    public synchronized List<FileParam> listFiles(String demandId) {
        List<FileParam> files = new ArrayList<>();
        DemandAttachDao.getInstance().loadAttachments(demandId, files);
        return files;
    }

    // 标记为已读
    @Override
    public void cancelDemand(String demandId) {
        // Sets the flag only in DemandPushTable; DemandHandlePushTable keeps its own flag, changed
        // through onHandledWithResult.
        String sql = "update DemandPushTable" +
                " set DEMAND_IS_READ=" + 1 +
                " where DEMAND_ID=?";
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(demandId)});
    }
}
