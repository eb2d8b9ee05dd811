/*
 * Stores and loads growing-album entries in IGrowingAlbumTable, one row per text ID. Callers use
 * the shared instance, and the table is made by onCreate or onUpgrade. saveGrowingAlbum writes a
 * row only when hasRecord finds no row with that ID, so later saves of the same ID leave the first
 * row as it is. The attached file list is kept in the FILES column as JSON array text, written by
 * encodeFiles and read back by decodeFiles. getGrowingAlbum reads columns by position, which ties
 * it to the column order of the create statement.
 */
package com.dravivan.sdklib.database.dao;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.GrowingAlbumRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowingAlbumDaoImpl implements GrowingAlbumRepository {

    /**
     * Lazily created shared instance; the class has no other fields, so it carries no other state.
     */
    private static GrowingAlbumDaoImpl instance;

    private GrowingAlbumDaoImpl() {

    }

    /**
     * Creates the instance on the first call inside a class-level lock; the second null check
     * inside the lock stops a thread that waited for the lock from building a second instance.
     */
    public static GrowingAlbumDaoImpl getInstance() {
        if(instance == null) {
            synchronized (GrowingAlbumDaoImpl.class) {
                if(instance == null) {
                    instance = new GrowingAlbumDaoImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Writes each FileParam as an object with fileId and fileType keys and returns the array as
     * text; for example, one file with id "a" and type 2 gives [{"fileId":"a","fileType":2}]. A
     * null or empty list yields null, so FILES is stored as NULL rather than "[]". A JSONException
     * is printed and also yields null.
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
     * Reverses encodeFiles. Null or empty text, an empty array and text that does not parse as a
     * JSON array all give null rather than an empty list. Missing keys fall back to the org.json
     * defaults, "" for fileId and 0 for fileType.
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
     * Looks up one row by ID through a bound parameter. It returns null when no row matches or
     * when any exception occurs, because the exception is only printed.
     */
    @Override
    public GrowingAlbumEntity getGrowingAlbum(String id) {
        Cursor cursor = null;
        GrowingAlbumEntity growingAlbumEntity = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        //ID,STUDENT_ID,CONTENT,PUBLISHER,TIMESTAMP,CLASS_ID,FILES
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "IGrowingAlbumTable", "ID");

        try {
            cursor = database.rawQuery(sql, new String[]{id});
            if(null != cursor && cursor.moveToFirst()) {
                growingAlbumEntity = new GrowingAlbumEntity();
                // The ID comes from the argument, so column 0 is skipped; indexes 1 to 6 follow
                // the create order, with FILES at 6.
                growingAlbumEntity.setId(id);
                growingAlbumEntity.setStudentID(cursor.getInt(1));
                growingAlbumEntity.setContent(cursor.getString(2));
                growingAlbumEntity.setPublisher(cursor.getInt(3));
                growingAlbumEntity.setTimestamp(cursor.getLong(4));
                growingAlbumEntity.setClassID(cursor.getInt(5));
                growingAlbumEntity.setFiles(decodeFiles(cursor.getString(6)));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a column throws.
            if(cursor != null) {
                cursor.close();
            }
        }
        return growingAlbumEntity;
    }

    /**
     * True when the query returns at least one row. Unlike getGrowingAlbum it catches nothing, so
     * a query failure reaches saveGrowingAlbum's caller. The method lock is on the shared
     * instance.
     */
    private synchronized boolean hasRecord(SQLiteDatabase database, String id) {
        String sql = String.format("select * from %s where %s=?", "IGrowingAlbumTable", "ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{id});
            if(null != cursor && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    @Override
    public void saveGrowingAlbum(GrowingAlbumEntity entity) {
        //ID,STUDENT_ID,CONTENT,PUBLISHER,TIMESTAMP,CLASS_ID,FILES
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Insert-if-absent: an entity whose ID is already stored is skipped with no error, so new
        // content, files or timestamp for that ID are not written.
        if(!hasRecord(database, entity.getId())) {
            String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                    "IGrowingAlbumTable", "ID", "STUDENT_ID", "CONTENT", "PUBLISHER", "TIMESTAMP", "CLASS_ID", "FILES");
            // Values are bound in the order of the column list; FILES gets encodeFiles output,
            // which is null for an empty file list.
            database.execSQL(sql, new Object[]{entity.getId(), entity.getStudentID(), entity.getContent(), entity.getPublisher(),
                    entity.getTimestamp(), entity.getClassID(), encodeFiles(entity.getFiles())});
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // ID is the primary key, so the table itself rejects a second row with the same ID. IF NOT
        // EXISTS lets this run again on an existing database.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY,%s INTEGER, %s TEXT" +
                " ,%s INTEGER,%s TEXT,%s INTEGER,%s TEXT)", "IGrowingAlbumTable", "ID", "STUDENT_ID", "CONTENT", "PUBLISHER", "TIMESTAMP", "CLASS_ID", "FILES");
        YLog.d(sql);
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Upgrade only reruns the create statement, so an existing table keeps its columns and
        // rows, and only a missing table is created.
        onCreate(database);
    }
}
