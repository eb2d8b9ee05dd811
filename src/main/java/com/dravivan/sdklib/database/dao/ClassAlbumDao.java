/*
 * Stores album notifications in ClassALbumNotifyTable, each with an id, timestamp, files,
 * publisher, class and album name. saveClassAlbumInfo inserts a row with the file list serialized
 * to a JSON array by serializeFiles, and getClassAlbumInfo finds a row by id and timestamp and
 * rebuilds the list with parseFiles. A single lazily created instance serves all callers.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.ClassAlbumInfoRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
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

public class ClassAlbumDao implements ClassAlbumInfoRepository {

    private static ClassAlbumDao instance;

    private ClassAlbumDao(){}

    public static ClassAlbumDao getInstance(){
        if (instance == null){
            synchronized (ClassAlbumDao.class){
                if (instance == null){
                    instance = new ClassAlbumDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first row matching both id and timestamp, or null when none matches or the query
     * fails; the returned object is a ClassAlbumInfoEntity.
     */
    @Override
    public ClassInfoEntity getClassAlbumInfo(String id, long timestamp) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? and %s = ? ",
                "ClassALbumNotifyTable",
                "ID",
                "TIMESTAMP");
        ClassAlbumInfoEntity classAlbumInfoEntity = null;
        try {
            // The timestamp is bound as text, 12345 becomes "12345"; TIMESTAMP is declared LONG,
            // which SQLite gives NUMERIC affinity, so the text is compared as the number.
            cursor = db.rawQuery(sql, new String[] { id,timestamp
            		+ ""});
            if (cursor != null && cursor.moveToFirst()) {
                classAlbumInfoEntity = new ClassAlbumInfoEntity();
                // The id comes from the argument, not from column 0, which already equals it by
                // the WHERE clause.
                classAlbumInfoEntity.setId(id);
                classAlbumInfoEntity.setTimestamp(cursor.getLong(1));
                classAlbumInfoEntity.setFiles(parseFiles(cursor.getString(2)));
                classAlbumInfoEntity.setPublisher(cursor.getInt(3));
                classAlbumInfoEntity.setClassId(cursor.getInt(4));
                classAlbumInfoEntity.setAlbumName(cursor.getString(5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return classAlbumInfoEntity;
    }

    /**
     * Inserts without deleting first, so saving the same id and timestamp twice leaves two rows,
     * and getClassAlbumInfo then reads only the first one found.
     */
    @Override
    public void saveClassAlbumInfo(ClassAlbumInfoEntity entity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?)",
                "ClassALbumNotifyTable",
                "ID",
                "TIMESTAMP",
                "FILES_JSON",
                "PUBLISHER",
                "CLASS_ID",
                "ALBUM_NAME");
        // Only wcdb's SQLException is caught here; other exceptions reach the caller.
        try {
            db.execSQL(sql, new Object[] { entity.getId(), entity.getTimestamp(),serializeFiles(entity.getFiles())
            		,entity.getPublisher(),entity.getClassId(),entity.getAlbumName()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s LONG ," +
                        "%s TEXT ,%s INTEGER,%s INTEGER,%s TEXT)",
                "ClassALbumNotifyTable",
                "ID",
                "TIMESTAMP",
                "FILES_JSON",
                "PUBLISHER",
                "CLASS_ID",
                "ALBUM_NAME");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }

    /**
     * A null or empty list is stored as NULL instead of "[]"; otherwise each file becomes an
     * object like {"fileId":"a","fileType":1} in the array.
     */
    private <T extends FileParam> String serializeFiles(List<T> files) {
        String filesJson = null;
        try {
            if (files == null || files.isEmpty()) {
                return null;
            }
            JSONArray jsonArray = new JSONArray();
            for (T file : files) {
                JSONObject object = new JSONObject();
                object.put("fileId", file.getFileId());
                object.put("fileType", file.getFileType());
                jsonArray.put(object);
            }
            filesJson = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filesJson;
    }
    
    /**
     * Text that is not a JSON array, an empty string included, throws in the constructor, is
     * logged and gives null, as does an empty array.
     */
    private List<FileParam> parseFiles(String filesJson) {
        List<FileParam> files = null;
        // an album saved without files has a NULL files column
        if (filesJson == null) {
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
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // optString and optInt fall back to an empty string and 0 when a key is missing.
                file.setFileId(jsonObject.optString("fileId"));
                file.setFileType(jsonObject.optInt("fileType"));
                files.add(file);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return files;
    }
}
