/*
 * Stores announcement ids in AfficheIDTable, one row per id with its class and publish timestamp,
 * and reads them back joined with AfficheDetailTable in pages of ten, newest first. A single
 * lazily created instance serves all callers. Saves replace by id: each entity's old row is
 * deleted and a new one inserted inside a DbTxUtils.executeInTx runner. Reads map each joined row
 * by column position in readRow, and parseFiles turns the JSON array of files held in that row
 * into FileParam objects.
 */
package com.dravivan.sdklib.database.dao;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.AfficheRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfficheDao2 implements AfficheRepository {

    private static AfficheDao2 instance;

    private AfficheDao2(){}

    /**
     * The null check outside the lock avoids locking once the instance exists; the second check
     * inside stops two threads that both saw null from each creating an instance.
     */
    public static AfficheDao2 getInstance(){
        if (instance == null){
            synchronized (AfficheDao2.class){
                if (instance == null){
                    instance = new AfficheDao2();
                }
            }
        }
        return instance;
    }

    @Override
    public List<AfficheEntity> listAffiches(int classId, long startTimestamp) {
        String sql = null;

        // A startTimestamp of zero or less asks for the first page; otherwise only rows published
        // strictly before it are returned, so passing the timestamp of the last row of one page,
        // say 500, fetches the next ten below 500.
        if (startTimestamp <= 0) {
            // classId and the timestamp are formatted straight into the SQL, so no bind arguments
            // are passed; Locale.US keeps %d as plain ASCII digits whatever the device locale.
            sql = String.format(Locale.US,
                    "select * from %s left join %s on " +
                            "%s.%s = %s.%s  where " +
                            "%s.%s = %d order by %s desc limit 10",
                    "AfficheIDTable",
                    "AfficheDetailTable",
                    "AfficheIDTable",
                    "ID",
                    "AfficheDetailTable",
                    "ID",
                    "AfficheIDTable",
                    "CLASS_ID",
                    classId,
                    "HOMEWORK_PUB_TIME_ID");
        } else {
            sql = String.format(Locale.US,
                    "select * from %s left join %s on " +
                            "%s.%s = %s.%s where " +
                            "%s.%s < %d and " +
                            " %s.%s = %d order by %s desc limit 10",
                    "AfficheIDTable",
                    "AfficheDetailTable",
                    "AfficheIDTable",
                    "ID",
                    "AfficheDetailTable",
                    "ID",
                    "AfficheIDTable",
                    "HOMEWORK_PUB_TIME_ID",
                    startTimestamp,
                    "AfficheIDTable",
                    "CLASS_ID",
                    classId,
                    "HOMEWORK_PUB_TIME_ID");
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<AfficheEntity> dataList = null;
        try {
            cursor = db.rawQuery(sql, null);
            // dataList is created only when at least one row exists, so the caller gets null, not
            // an empty list, both for no rows and when the query throws.
            if (cursor != null && cursor.moveToFirst()) {
                dataList = new ArrayList<>();
                do {
                    AfficheEntity data = new AfficheEntity();
                    readRow(cursor, data);
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Reads by position from a select * join: indexes 0 to 2 are AfficheIDTable's ID, CLASS_ID and
     * HOMEWORK_PUB_TIME_ID in the order onCreate declares them, and index 3 onward follows
     * AfficheDetailTable's column order, so adding or reordering columns in either table shifts
     * the reads here.
     */
    private void readRow(Cursor cursor, AfficheEntity data) {
        String string = cursor.getString(0);
        long timeStamp = cursor.getLong(2);
        data.setId(string);
        data.setTimestamp(timeStamp);
        data.setClassID(cursor.getInt(1));
        data.setTitle(cursor.getString(6));
        data.setPublishTeacher(cursor.getInt(4));
        data.setFiles(parseFiles(cursor.getString(8)));
        data.setDetail(cursor.getString(12));
        data.setIsRead(cursor.getInt(9));
        // Flags are stored as integers and only the value 1 counts as true; any other value gives
        // false.
        data.setHasDetail(cursor.getInt(11) == 1);
        data.setTxtFileId(cursor.getString(7));
        data.setTxtDownload(cursor.getInt(13) == 1);
        data.setTxtString(cursor.getString(14));
        data.setAccessoryID(cursor.getString(15));
        data.setAccessorySuffix(cursor.getString(16));
    }

    @Override
    public void saveAffiche(final AfficheEntity data) {
        // Deleting by id before inserting makes the save act as a replace, since the table
        // declares no key that would reject a second row with the same ID.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase db) {
                deleteRow(data.getId(), db);
                insertRow(data, db);
            }
        });
    }

    @Override
    public void saveAfficheList(final List<AfficheEntity> dataList) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase db) {
                // Each entity is replaced in list order, so if two entries share an id the later
                // one is the row that remains.
                for (AfficheEntity data : dataList) {
                    deleteRow(data.getId(), db);
                    insertRow(data, db);
                }
            }
        });
    }


    /**
     * Writes only the id, class id and timestamp; the title, files, detail and other fields of the
     * entity are not stored by this method.
     */
    public  void insertRow(AfficheEntity data, SQLiteDatabase db) {

        String insertSql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "AfficheIDTable",
                "ID",
                "CLASS_ID",
                "HOMEWORK_PUB_TIME_ID");

        db.execSQL(insertSql, new Object[] { data.getId(), data.getClassID(), data.getTimestamp()});
    }

    public void deleteRow(String id, SQLiteDatabase db) {
        String deleteSql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "AfficheIDTable",
                "ID");

        db.execSQL(deleteSql, new Object[] { id});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement a no-op on an existing table, which lets onUpgrade
        // call it again without losing rows; it also means an existing table keeps its old
        // columns.
        String createSql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER ," +
                         "%s TEXT)",
                "AfficheIDTable",
                "ID",
                "CLASS_ID",
                "HOMEWORK_PUB_TIME_ID");

        YLog.d(getClass().getName(), createSql);
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }

    /**
     * Turns a JSON array such as [{"fileId":"a","fileType":1}] into FileParam objects; a null or
     * empty string and an empty array all give null rather than an empty list.
     */
    private List<FileParam> parseFiles(String filesJson) {
        List<FileParam> files = null;

        if (TextUtils.isEmpty(filesJson)) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(filesJson);
            if (jsonArray.length() <= 0) {
                return null;
            }
            files = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                FileParam file = new FileParam();
                // optString and optInt return an empty string and 0 when a key is missing, so
                // incomplete entries still produce a FileParam.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                file.setFileId(jsonObject.optString("fileId"));
                file.setFileType(jsonObject.optInt("fileType"));
                files.add(file);
            }
        } catch (JSONException e) {
            // When the text is not a JSON array the constructor throws before files is assigned,
            // so the method returns null.
            e.printStackTrace();
        }
        return files;
    }


}
