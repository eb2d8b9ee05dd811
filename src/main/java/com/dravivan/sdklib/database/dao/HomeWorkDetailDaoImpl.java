/*
 * Stores full homework details in HomeworkDetailTable: publisher, subject, content, attached
 * files, read flag, timestamp and class for each homework ID. Both save paths run deleteById and
 * then an insert with the same column list, so writing an ID replaces its row. saveHomeWork and
 * saveHomeWorkList run that work through DbTxUtils.executeInTx, while insertWithDatabase runs it
 * on whatever database the caller passes. Attached files are kept as JSON array text through
 * encodeFiles and decodeFiles, and getHomeWorkClass reads columns by their position in create
 * order. removeHomeWork only sets the read flag to 1 and leaves the row in place.
 */
package com.dravivan.sdklib.database.dao;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.HomeWorkStatusRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkDetailDaoImpl implements HomeWorkStatusRepository {

    /**
     * Lazily created shared instance; the class has no other fields.
     */
    private static HomeWorkDetailDaoImpl instance;

    private HomeWorkDetailDaoImpl() {

    }

    /**
     * The second null check inside the class lock stops a thread that waited for the lock from
     * creating another instance.
     */
    public static HomeWorkDetailDaoImpl getInstance() {
        if(instance == null) {
            synchronized (HomeWorkDetailDaoImpl.class) {
                if(instance == null) {
                    instance = new HomeWorkDetailDaoImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Writes the file list as JSON array text of objects with fileId and fileType keys. A null or
     * empty list yields null, so HOMEWORK_FILES stays NULL. A JSONException is printed and also
     * yields null.
     */
    private String encodeFiles(List<FileParam> fileParams) {
        String result = null;
        try {
            if(fileParams != null && !fileParams.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for(FileParam fileParam : fileParams) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fileId", fileParam.getFileId());
                    jsonObject.put("fileType", fileParam.getFileType());
                    jsonArray.put(jsonObject);
                }
                result = jsonArray.toString();
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reverses encodeFiles. Null or empty text, "[]" and text that does not parse each give null.
     * A missing fileId or fileType reads as "" or 0.
     */
    private List<FileParam> decodeFiles(String content) {
        List<FileParam> result = null;
        try {
            if(!TextUtils.isEmpty(content)) {
                JSONArray jsonArray = new JSONArray(content);
                if(jsonArray.length() > 0) {
                    result = new ArrayList<>();
                    for(int i = 0; i < jsonArray.length(); i++) {
                        FileParam fileParam = new FileParam();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        fileParam.setFileId(jsonObject.optString("fileId"));
                        fileParam.setFileType(jsonObject.optInt("fileType"));
                        result.add(fileParam);
                    }
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a HomeWorkEntity but returns it through the ClassInfoEntity type, so a caller must
     * cast it to reach the homework fields. Returns null when the ID is absent or the query
     * throws.
     */
    @Override
    public ClassInfoEntity getHomeWorkClass(String id) {
        Cursor cursor = null;
        HomeWorkEntity result = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? ", "HomeworkDetailTable", "ID");
        try {
            cursor = database.rawQuery(sql, new String[]{id});
            if(null != cursor && cursor.moveToFirst()) {
                result = new HomeWorkEntity();
                result.setId(id);
                // Indexes follow the create order: 0 ID, 1 HOMEWORK_PUBLISHER, 2 HOMEWORK_SUBJECT,
                // 3 HOMEWORK_CONTENT, 4 HOMEWORK_FILES, 5 HOMEWORK_READ, 6 HOMEWORK_TIMESTAMP, 7
                // CLASS_ID. Reordering the create statement would quietly shift these.
                result.setTimestamp(cursor.getLong(6));
                result.setClassID(cursor.getInt(7));
                result.setFiles(decodeFiles(cursor.getString(4)));
                result.setContent(cursor.getString(3));
                result.setPublishTeacher(cursor.getInt(1));
                result.setSubject(cursor.getString(2));
                result.setIsRead(cursor.getInt(5));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Delete then insert makes this a replace keyed by ID, since the table has no key constraint.
     * Both statements use the database that executeInTx hands in.
     */
    @Override
    public void saveHomeWork(final HomeWorkEntity entity) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                deleteById(entity.getId(), database);
                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) " +
                                "values (?,?,?,?,?,?,?,?)", "HomeworkDetailTable", "ID",
                        "HOMEWORK_PUBLISHER", "HOMEWORK_SUBJECT",
                        "HOMEWORK_CONTENT", "HOMEWORK_FILES", "HOMEWORK_READ",
                        "HOMEWORK_TIMESTAMP", "CLASS_ID");
                // Values are bound in the order of the column list; an empty file list is stored
                // as NULL.
                database.execSQL(sql, new Object[]{entity.getId(), entity.getPublishTeacher(), entity.getSubject(), entity.getContent(),
                        encodeFiles(entity.getFiles()), entity.getIsRead(), entity.getTimestamp(), entity.getClassID()});
            }
        });
    }

    /**
     * Does the same replace as saveHomeWork, but on the caller's database and with no executeInTx
     * call of its own, which lets saveHomeWorkList write many rows within a single executeInTx
     * call.
     */
    public void insertWithDatabase(HomeWorkEntity entity, SQLiteDatabase database) {
        deleteById(entity.getId(), database);
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) " +
                        "values (?,?,?,?,?,?,?,?)", "HomeworkDetailTable", "ID",
                "HOMEWORK_PUBLISHER", "HOMEWORK_SUBJECT",
                "HOMEWORK_CONTENT", "HOMEWORK_FILES", "HOMEWORK_READ",
                "HOMEWORK_TIMESTAMP", "CLASS_ID");
        database.execSQL(sql, new Object[]{entity.getId(), entity.getPublishTeacher(), entity.getSubject(), entity.getContent(),
                encodeFiles(entity.getFiles()), entity.getIsRead(), entity.getTimestamp(), entity.getClassID()});
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // ID has no primary key or unique constraint, so one row per ID depends on every writer
        // deleting first.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT " +
                        ",%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s TEXT,%s INTEGER)",
                "HomeworkDetailTable", "ID", "HOMEWORK_PUBLISHER",
                "HOMEWORK_SUBJECT", "HOMEWORK_CONTENT", "HOMEWORK_FILES",
                "HOMEWORK_READ", "HOMEWORK_TIMESTAMP", "CLASS_ID");
        YLog.d(this.getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Reruns the create statement only; an existing table keeps its columns and rows.
        onCreate(database);
    }

    /**
     * Removes every row with the ID through the database passed in. Only the SQL text is logged,
     * not the ID.
     */
    public void deleteById(String id, SQLiteDatabase sqLiteDatabase) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "HomeworkDetailTable", "ID");
        YLog.d(sql);
        sqLiteDatabase.execSQL(sql, new Object[]{id});
    }

    /**
     * Deletes nothing: it binds 1 to HOMEWORK_READ for the given ID. When no row matches, nothing
     * changes. A failing statement is printed, not thrown.
     */
    @Override
    public void removeHomeWork(String id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "HomeworkDetailTable", "HOMEWORK_READ", "ID");
        try {
            database.execSQL(sql, new Object[]{1, id});
        } catch (SQLException w) {
            w.printStackTrace();
        }
    }

    @Override
    public void saveHomeWorkList(final List<HomeWorkEntity> entities) {
        // Null or empty input returns before executeInTx is called, so no database work is done.
        if(entities == null || entities.isEmpty()) {
            return;
        }

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                // Each entity goes through insertWithDatabase, so a repeated ID in the list leaves
                // the last entity's row.
                for(int i = 0; i < entities.size(); i++) {
                    insertWithDatabase(entities.get(i), database);
                }
            }
        });
    }
}
