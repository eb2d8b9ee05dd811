/*
 * Stores demand attachments in DemandAttachTable, one row per file. Each row is keyed by an
 * autoincrement ATTACH_ID and linked to its demand by DEMAND_ID. DemandPushDao reads an entry's
 * attachment list through loadAttachments. Both push DAOs call deleteByDemandId when they delete a
 * demand row. onCreate and onUpgrade use the database handle passed in; the other methods use
 * DatabaseManager's shared database.
 */
package com.dravivan.sdklib.localdb.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.storage.dao.contract.DaoContract;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 诉求附件
 */
class DemandAttachDao implements DaoContract {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls cannot build two
     * instances.
     */
    private static DemandAttachDao inst;


    private DemandAttachDao() {
    }

    public static synchronized DemandAttachDao getInstance() {
        if (inst == null) {
            inst = new DemandAttachDao();
        }
        return inst;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s" +
                        " (%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " %s TEXT NOT NULL," +
                        " %s TEXT NOT NULL," +
                        " %s INTEGER," +
                        " %s TEXT)",
                "DemandAttachTable",
                "ATTACH_ID",
                "DEMAND_ID",
                "ATTACH_FILE_ID",
                "ATTACH_FILE_TYPE",
                "ATTACH_FILE_DURATION");
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Upgrade only re-runs the IF NOT EXISTS create, so an existing table keeps its columns
        // unchanged.
        this.onCreate(db);
    }

    public synchronized void deleteByDemandId(String demandId) {
        final String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "DemandAttachTable",
                "DEMAND_ID");
        // String.valueOf turns a null id into the text "null", so a null argument deletes only
        // rows whose DEMAND_ID is that text.
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{String.valueOf(demandId)});
    }

    /**
     * Appends to the caller's list without clearing it. Columns are read by position in CREATE
     * TABLE order: 2 is the file id, 3 the type, 4 the duration. An exception is printed and
     * swallowed, leaving in the list the rows read so far.
     */
    public synchronized void loadAttachments(String demandId, List<FileParam> files) {
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .rawQuery(String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "DemandAttachTable",
                "DEMAND_ID"), new String[]{String.valueOf(demandId)});
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FileParam param = new FileParam();
                        param.setFileId(cursor.getString(2));
                        param.setFileType(cursor.getInt(3));
                        param.setDuration(cursor.getInt(4));
                        files.add(param);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
