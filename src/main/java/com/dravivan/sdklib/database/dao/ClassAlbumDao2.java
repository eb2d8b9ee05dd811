/*
 * Caches class album records in a local WCDB table, ClassAlbumTable, keyed by album ID, through
 * one lazily created shared instance. onCreate builds the table and onUpgrade reruns it. Reads go
 * through DatabaseManager's database and map columns by position. Saves go through DbTxUtils, so
 * the existence check and the insert use the same handle. Each album's picture list lives in FILES
 * as a JSON array of fileId/fileType objects: uploadAlbumFiles writes it, and parsePics turns it
 * back into AlbumPicEntity lists when rows are read.
 */
package com.dravivan.sdklib.database.dao;

import android.text.TextUtils;
import android.util.Log;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.ClassAlbumRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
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

/**
 * 班级相册
 */
public class ClassAlbumDao2 implements ClassAlbumRepository {

    private final static String TAG = ClassAlbumDao2.class.getSimpleName();

    private ClassAlbumDao2() {

    }

    private static ClassAlbumDao2 instance = null;

    /**
     * Returns the one shared instance, creating it on first call; the second null check inside the
     * class lock stops two threads that both saw null from each creating an instance.
     */
    public static ClassAlbumDao2 getInstance() {
        if (null == instance) {
            synchronized (ClassAlbumDao2.class) {
                if (null == instance) {
                    instance = new ClassAlbumDao2();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positions that readEntity and getClassAlbum read by index: 0
        // ID, 1 PUBLISHER, 2 CLASS_ID, 3 TITLE, 4 TIMESTAMP, 5 FILES, 6 COVER. Inserting or
        // reordering a column shifts every one of those indexes.
        String creatSql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT PRIMARY KEY, " +
                        "%s INTEGER ," +
                        "%s TEXT ," +
                        "%s TEXT," +
                        "%s LONG," +
                        "%s TEXT," +
                        "%s TEXT)","ClassAlbumTable",
                "ID",
                "PUBLISHER",
                "CLASS_ID",
                "TITLE",
                "TIMESTAMP",
                "FILES",
                "COVER");
        YLog.d(creatSql);
        db.execSQL(creatSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Because the create statement uses IF NOT EXISTS, an existing table is left exactly as it
        // is; upgrading only creates the table when it is absent.
        onCreate(db);
    }

    @Override
    public ClassAlbumEntity getClassAlbum(String id) {
        // Stays null when no row has this ID or the query throws, so callers get null rather than
        // an empty entity.
        ClassAlbumEntity entity = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s " +
                        "where %s = ?","ClassAlbumTable",
                "ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql,new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                entity = new ClassAlbumEntity();
                // The ID comes from the argument rather than column 0, since the row matched it
                // exactly.
                entity.setId(id);
                entity.setTimestamp(cursor.getLong(4));
                entity.setClassId(cursor.getInt(2));
                entity.setAlbumName(cursor.getString(3));
                entity.setCover(cursor.getString(6));
                entity.setPublisher(cursor.getInt(1));
                // The FILES JSON becomes the picture list; see parsePics for the null and
                // malformed cases.
                entity.setFiles(parsePics(cursor.getString(5)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entity;
    }

    /**
     * Pages albums of one class newest first, ten per call. Passing the TIMESTAMP of the last
     * album from the previous page returns the next ten strictly older ones: with albums at 500,
     * 400, 300, a call with 400 starts at 300. The result is null, not an empty list, when nothing
     * matches.
     */
    @Override
    public List<ClassAlbumEntity> listClassAlbums(int classId, long timestamp) {
        List<ClassAlbumEntity> entities = null;
        // Numbers are formatted straight into the SQL with %d under Locale.US, so they are written
        // with ASCII digits whatever the device locale.
        String sql = String.format(Locale.US,
                "select * from %s " +
                        "where %s < %d and %s = %d " +
                        "order by %s desc limit 10","ClassAlbumTable",
                "TIMESTAMP",timestamp,
                "CLASS_ID",classId,
                "TIMESTAMP");
        // A zero or negative timestamp means the first page: the upper bound is dropped and the
        // newest ten albums are returned.
        if (timestamp <= 0) {
            sql = String.format(Locale.US,
                    "select * from %s " +
                            "where %s = %d " +
                            "order by %s desc limit 10","ClassAlbumTable",
                    "CLASS_ID",classId,
                    "TIMESTAMP");
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql,null);
            if (cursor != null && cursor.moveToFirst()) {
                // The list is created only once a first row exists; if readEntity throws partway,
                // the catch below prints it and the albums read so far are returned.
                entities = new ArrayList<>();
                do {
                    ClassAlbumEntity entity = new ClassAlbumEntity();
                    readEntity(cursor,entity);
                    entities.add(entity);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entities;
    }

    /**
     * Removes every album row of the class in one statement; a SQLException is printed and
     * swallowed, so the caller cannot tell whether rows were deleted.
     */
    @Override
    public void deleteClassAlbum(int classId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s " +
                        "where %s = ?","ClassAlbumTable",
                "CLASS_ID");

        try {
            database.execSQL(sql,new Object[]{classId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces an album's picture list. FILES is first set to SQL NULL, so uploadAlbumFiles finds
     * no old entries to append and stores only the given pics. With a null or empty list, the
     * early return in uploadAlbumFiles leaves FILES cleared.
     */
    @Override
    public <T extends FileParam> void uploadAlbumPics(int classId,String albumId,List<T> pics) {
        Log.d(TAG, "addAlbumPics: "+pics);
        updateFiles(albumId,null);
        uploadAlbumFiles(albumId,pics);
    }

    /**
     * Maps a row from select * by column position, in the order onCreate declares the columns.
     */
    private void readEntity(Cursor cursor,ClassAlbumEntity entity) {
        entity.setClassId(cursor.getInt(2));
        entity.setPublisher(cursor.getInt(1));
        entity.setId(cursor.getString(0));
        entity.setCover(cursor.getString(6));
        entity.setAlbumName(cursor.getString(3));
        entity.setTimestamp(cursor.getLong(4));
        entity.setFiles(parsePics(cursor.getString(5)));
    }

    /**
     * Inserts the album only when its ID is absent; an existing row is left untouched, not
     * updated. COVER and FILES are not written here, so a new row starts with both NULL.
     */
    @Override
    public void saveClassAlbum(final ClassAlbumEntity entity) {
        
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                if (!existsById(db, entity.getId())) {
                    db.execSQL(String.format(Locale.getDefault(),
                            "insert into %s " +
                                    "(%s,%s,%s,%s,%s) values " +
                                    "(?,?,?,?,?)", "ClassAlbumTable",
                            "ID",
                            "PUBLISHER",
                            "CLASS_ID",
                            "TITLE",
                            "TIMESTAMP"),
                            new Object[]{
                                    entity.getId(),
                                    entity.getPublisher(),
                                    entity.getClassId(),
                                    entity.getAlbumName(),
                                    entity.getTimestamp()
                            });
                }
            }
        });
    }

    /**
     * Saves each album through insertAlbum within one DbTxUtils call, skipping IDs already stored;
     * unlike saveClassAlbum, this path also writes COVER.
     */
    @Override
    public void saveClassAlbumList(final List<ClassAlbumEntity> entities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (ClassAlbumEntity entity : entities) {
                    insertAlbum(entity,db);
                }
            }
        });
    }

    /**
     * Uses the db handed to the runner rather than DatabaseManager's, so the existence check and
     * the insert run on the same handle.
     */
    private void insertAlbum(ClassAlbumEntity entity,SQLiteDatabase db) {
        if (!existsById(db, entity.getId())) {
            db.execSQL(String.format(Locale.getDefault(),
                    "insert into %s " +
                            "(%s,%s,%s,%s,%s,%s) values " +
                            "(?,?,?,?,?,?)", "ClassAlbumTable",
                    "ID",
                    "PUBLISHER",
                    "CLASS_ID",
                    "TITLE",
                    "TIMESTAMP",
                    "COVER"),
                    new Object[]{
                            entity.getId(),
                            entity.getPublisher(),
                            entity.getClassId(),
                            entity.getAlbumName(),
                            entity.getTimestamp(),
                            entity.getCover()
                    });
        }
    }

    /**
     * Prepends the given files to the album's stored list: the new entries come first, then each
     * old entry in its stored order. For example, stored [A] plus new [B, C] becomes [B, C, A]. If
     * the stored FILES is not valid JSON, the JSONException is printed and nothing is written. For
     * an ID with no row, the final update matches nothing.
     */
    @Override
    public <T extends FileParam> void uploadAlbumFiles(String id, List<T> files) {
        Log.d(TAG, "addAlbumPics: "+files);
        // Null or empty input returns before touching the table, leaving the stored list
        // unchanged.
        if (files == null || files.isEmpty()) {
            return;
        }
        String oldFiles = queryFiles(id);
        try {
            JSONArray array = new JSONArray();
            for (T f : files) {
                JSONObject object = new JSONObject();
                object.put("fileId",f.getFileId());
                object.put("fileType",f.getFileType());
                array.put(object);
            }
            if (!TextUtils.isEmpty(oldFiles)) {
                JSONArray old = new JSONArray(oldFiles);
                for (int i = 0; i < old.length(); i++) {
                    array.put(old.optJSONObject(i));
                }
            }
            updateFiles(id,array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the album's COVER value; null when no row has this ID, COVER is NULL, or the query
     * throws.
     */
    @Override
    public String buildAlbumUrl(String id) {
        String url = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?","COVER",
                "ClassAlbumTable",
                "ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql,new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                url = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return url;
    }

    @Override
    public String buildAlbumThumbUrl(String id) {
        String url = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?","ID",
                "ClassAlbumTable",
                "TITLE");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql,new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                url = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return url;
    }

    /**
     * Writes FILES for one album; a null files value stores SQL NULL, which is how uploadAlbumPics
     * clears the list. It runs on DatabaseManager's database directly, outside any DbTxUtils call,
     * and swallows SQLException.
     */
    private void updateFiles(String id,String files) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"update %s " +
                "set %s = ? " +
                "where %s = ?","ClassAlbumTable",
                "FILES",
                "ID");
        try {
            database.execSQL(sql,new Object[]{files,id});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether a row with this ID exists, using the handle it is given. Being synchronized,
     * it locks this shared instance, so concurrent checks run one at a time. It has no catch, so a
     * query failure propagates to the runner that called it.
     */
    private synchronized boolean existsById(SQLiteDatabase db, String id) {
        String sql = String.format("select * from %s where %s=?",
                "ClassAlbumTable", "ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns the album's raw FILES JSON, or null when the row is missing, FILES is NULL, or the
     * query throws.
     */
    private String queryFiles(String id) {
        String files = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select %s from %s where %s = ? ",
                "FILES","ClassAlbumTable",
                "ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql,new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                files = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return files;
    }

    /**
     * Parses FILES JSON into AlbumPicEntity objects. Null, an empty string or an empty array give
     * null rather than an empty list. A missing fileId becomes an empty string and a missing
     * fileType becomes 0. Text that is not a JSON array yields null; if a later element is not an
     * object, the entries parsed before it are returned.
     */
    private List<AlbumPicEntity> parsePics(String files) {
        List<AlbumPicEntity> entities = null;
        if (!TextUtils.isEmpty(files)) {
            try {
                JSONArray array = new JSONArray(files);
                if (array.length() > 0) {
                    entities = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        AlbumPicEntity entity = new AlbumPicEntity();
                        entity.setFileId(object.optString("fileId"));
                        entity.setFileType(object.optInt("fileType"));
                        entities.add(entity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return entities;
    }
}
