/*
 * Keeps a per-class index of class circle posts in ClassCircleIdTable (ID, CLASS_ID, TIMESTAMP)
 * through one lazily created shared instance. Saves write only that index and skip IDs already
 * present. Listing joins the index with ClassCircleTable on ID and maps each combined row by
 * column position into ClassCircleEntity. The file list is decoded from JSON and likes from a
 * comma-separated string. onCreate creates only the index table, so listing also needs
 * ClassCircleTable to exist.
 */
package com.dravivan.sdklib.database.dao;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.ClassCircleRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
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

public class ClassCircleDao implements ClassCircleRepository {

    private ClassCircleDao() {

    }

    private static ClassCircleDao instance = null;

    /**
     * Uses the same double-checked lazy creation as ClassAlbumDao2: the check inside the class
     * lock stops two threads creating separate instances.
     */
    public static ClassCircleDao getInstance() {
        if (null == instance) {
            synchronized (ClassCircleDao.class) {
                if (null == instance) {
                    instance = new ClassCircleDao();
                }
            }
        }
        return instance;
    }

	/**
	 * Pages circles of a class newest first, ten at a time, using the index table's TIMESTAMP as
	 * the cursor. A positive timestamp returns only strictly older entries; zero or negative
	 * returns the latest ten. The left join keeps index rows with no matching ClassCircleTable
	 * row, whose joined columns then read as null or 0. Returns null when nothing matches; if a
	 * row fails to map, the exception is printed and the rows read so far are returned.
	 */
	@Override
	public List<ClassCircleEntity> listClassCircles(int classId, long timestamp) {
	    List<ClassCircleEntity> classCircleEntities = null;
	    String sql = String.format(Locale.US,
                "select * from %s " +
                        "left join %s " +
                        "on %s.%s = %s.%s " +
                        "where  %s.%s = %d and %s.%s < %d " +
                        "order by %s desc limit 10","ClassCircleIdTable",
                "ClassCircleTable",
                "ClassCircleIdTable","ID",
                "ClassCircleTable","ID",
                "ClassCircleIdTable","CLASS_ID",
                classId,
                "ClassCircleIdTable","TIMESTAMP",
                timestamp,
                "TIMESTAMP");
	    if (timestamp <= 0) {
	        sql = String.format(Locale.US,
                    "select * from %s " +
                            "left join %s " +
                            "on %s.%s = %s.%s " +
                            "where %s.%s = %d  " +
                            "order by %s desc limit 10","ClassCircleIdTable",
                    "ClassCircleTable",
                    "ClassCircleIdTable","ID",
                    "ClassCircleTable","ID",
                    "ClassCircleIdTable","CLASS_ID",
                    classId,
                    "TIMESTAMP");
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql,null);
            if (cursor != null && cursor.moveToFirst()) {
                classCircleEntities = new ArrayList<>();
                do {
                    ClassCircleEntity entity = new ClassCircleEntity();
                    readEntity(cursor,entity);
                    classCircleEntities.add(entity);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return classCircleEntities;
	}

	/**
	 * Writes each circle's index row via insertCircle within one DbTxUtils call; each row takes
	 * its CLASS_ID from its own entity.
	 */
	@Override
	public void saveClassCircles(final int classId, final List<ClassCircleEntity> entities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (ClassCircleEntity entity : entities) {

                    insertCircle(entity,db);

                }
            }
        });
	}

	/**
	 * Inserts a single index row only if the ID is new; an existing row keeps its old CLASS_ID and
	 * TIMESTAMP.
	 */
	@Override
	public void saveClassCircle(final ClassCircleEntity classCircle) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                if (!existsById(db, classCircle.getId())) {
                    db.execSQL(String.format(Locale.getDefault(),
                            "insert into %s " +
                                    "(%s,%s,%s) values " +
                                    "(?,?,?)", "ClassCircleIdTable",
                            "ID",
                            "CLASS_ID",
                            "TIMESTAMP"),
                            new Object[]{
                                    classCircle.getId(),
                                    classCircle.getClassId(),
                                    classCircle.getTimestamp()
                            });
                }
            }
        });
	}

    /**
     * Uses the db handed to the runner, so the existence check and the insert share one handle.
     */
    private void insertCircle(ClassCircleEntity entity,SQLiteDatabase db) {
        if (!existsById(db, entity.getId())) {
            db.execSQL(String.format(Locale.getDefault(),
                    "insert into %s " +
                            "(%s,%s,%s) values " +
                            "(?,?,?)", "ClassCircleIdTable",
                    "ID",
                    "CLASS_ID",
                    "TIMESTAMP"),
                    new Object[]{
                            entity.getId(),
                            entity.getClassId(),
                            entity.getTimestamp()
                    });
        }
    }

    /**
     * Decodes the circle's file JSON into FileParam objects. Null, empty text or an empty array
     * give null, and text that is not a JSON array is printed as a JSONException with null
     * returned.
     */
    private List<FileParam> parseFiles(String files) {
	    List<FileParam> entities = null;
	    if (!TextUtils.isEmpty(files)) {
            try {
                JSONArray objects = new JSONArray(files);
                if (objects.length() > 0) {
                    entities = new ArrayList<>();
                    for (int i = 0; i < objects.length(); i++) {
                        FileParam entity = new FileParam();
                        JSONObject object = objects.optJSONObject(i);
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

    /**
     * Splits a comma-separated like list into integers, for example "3,7,12" gives [3, 7, 12],
     * while null or empty gives null. A part that is not a plain number, including one with a
     * space, throws NumberFormatException, which is not caught here.
     */
    private List<Integer> parseLikes(String likes) {
        List<Integer> liks = null;
        if (!TextUtils.isEmpty(likes)) {
            liks = new ArrayList<>();
            for (String like : likes.split(",")) {
                liks.add(Integer.valueOf(like));
            }
        }
        return liks;
    }

    /**
     * Reads by position from the joined select *. Indexes 0 to 2 are the index table's ID,
     * CLASS_ID and TIMESTAMP, and higher indexes count on through ClassCircleTable's columns in
     * their declared order, so a schema change to either table shifts them. Both boolean flags are
     * true only when the stored value is exactly 1.
     */
    private void readEntity(Cursor cursor,ClassCircleEntity entity) {
        entity.setId(cursor.getString(0));
        entity.setTimestamp(cursor.getLong(2));
        entity.setClassId(cursor.getInt(5));
        entity.setTitle(cursor.getString(6));
        entity.setDetail(cursor.getString(12));
        entity.setTxtFileId(cursor.getString(11));
        entity.setHasDetail(cursor.getInt(10) == 1);
        entity.setPublisher(cursor.getInt(4));
        entity.setFiles(parseFiles(cursor.getString(7)));
        entity.setLikes(parseLikes(cursor.getString(8)));
        entity.setTxtDownload(cursor.getInt(13) ==  1);
        entity.setTxtString(cursor.getString(14));
    }

    /**
     * Checks ClassCircleIdTable only, on the handle it is given, and locks this shared instance
     * while doing so; query errors propagate to the caller.
     */
    private synchronized boolean existsById(SQLiteDatabase db, String id) {
        String sql = String.format("select * from %s where %s=?",
                "ClassCircleIdTable", "ID");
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

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps an existing table as it is, which is why onUpgrade can simply call
        // this again.
        String creatSql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (" +
                "%s TEXT PRIMARY KEY, " +
                "%s TEXT ," +
                "%s LONG )","ClassCircleIdTable",
                "ID","CLASS_ID",
                "TIMESTAMP");
        YLog.d(creatSql);
        db.execSQL(creatSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }

}
