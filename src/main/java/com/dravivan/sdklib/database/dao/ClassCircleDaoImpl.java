/*
 * Stores class-circle posts in the ClassCircleTable SQLite table and reads them back as
 * ClassCircleEntity objects, behind a single lazily created instance. Each entity's attached files
 * become a JSON array string and its likes become a comma-separated list of user IDs, and the
 * reverse helpers rebuild both when a row is read. Inserts of one post or a list go through
 * DbTxUtils.executeInTx and skip any ID that already has a row. Later changes to a post's detail
 * text, text fields or likes are single UPDATE statements on the shared database from
 * DatabaseManager. Reads pick columns by position, so the column order in onCreate must match
 * every reader.
 */
package com.dravivan.sdklib.database.dao;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.ClassCircleInteractionRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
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
 * 班级圈实体DAO对象
 */

public class ClassCircleDaoImpl implements ClassCircleInteractionRepository {
    /**
     * Created on first use by getInstance and kept for the life of the process; the private
     * constructor leaves getInstance as the only way in.
     */
    private static ClassCircleDaoImpl instance = null;

    private ClassCircleDaoImpl() {
    }

    public static ClassCircleDaoImpl getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a second
        // thread that waited on the lock from building another one.
        if (instance == null) {
            synchronized (ClassCircleDaoImpl.class) {
                if (instance == null) {
                    instance = new ClassCircleDaoImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void saveClassCircle(final ClassCircleEntity entity) {
        // The runner receives the database from DbTxUtils and does the existence check and the
        // insert against it.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // A post whose ID already has a row is left untouched, so saving it again does not
                // update its stored fields.
                if (!exists(db, entity.getId())) {
                    String sql = String.format(Locale.getDefault(),
                            "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?)",
                            "ClassCircleTable",
                            "ID",
                            "PUBLISHER",
                            "CLASS_ID",
                            "CONTENT",
                            "FILES",
                            "LIKES",
                            "TIMESTAMP",
                            "CONTENT_DETAIL_FLAG",
                            "TXT_FILE_ID",
                            "CONTENT_DETAIL",
                            "IS_TXT_DOWNLOAD",
                            "TXT_STRING");

                    List<FileParam> paramList = entity.getFiles();
                    List<Integer> likesList = entity.getLikes();
                    // Values are bound in the same order as the twelve column names above; both
                    // booleans are written as 1 or 0.
                    db.execSQL(sql, new Object[]{entity.getId(),
                            entity.getPublisher(),
                            entity.getClassId(),
                            entity.getTitle(),
                            filesToJson(paramList),
                            likesToString(likesList),
                            entity.getTimestamp(),
                            entity.isHasDetail() ? 1 : 0,
                            entity.getTxtFileId(),
                            entity.getDetail(),
                            entity.isTxtDownload() ? 1 : 0,
                            entity.getTxtString()
                    });
                }
            }
        });
    }

    /**
     * Uses the database it is given, not DatabaseManager's, so the check runs in the caller's
     * context and sees rows inserted earlier in that same runner.
     */
    private synchronized boolean exists(SQLiteDatabase db, String circleId) {
        String sql = String.format("select * from %s where %s=?",
                "ClassCircleTable",
                "ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{circleId});
            if (cursor == null) {
                return false;
            } else {
                // Any row at all with this ID counts as present; the row's contents are not read.
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
            return false;
        } finally {
            // Closing in finally releases the cursor on every return path, including the early
            // returns above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public ClassCircleEntity getClassCircle(String circleID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "ClassCircleTable", "ID");
        Cursor cursor = null;
        ClassCircleEntity entity = null;
        try {
            // The ID is bound as a parameter rather than formatted into the SQL text.
            cursor = db.rawQuery(sql, new String[]{circleID});

            if (cursor != null && cursor.moveToFirst()) {
                entity = new ClassCircleEntity();
                entity.setId(circleID);
                // Columns are read by position in the order onCreate defines: 0 ID, 1 PUBLISHER, 2
                // CLASS_ID, 3 CONTENT, 4 FILES, 5 LIKES, 6 TIMESTAMP, 7 CONTENT_DETAIL_FLAG, 8
                // TXT_FILE_ID, 9 CONTENT_DETAIL, 10 IS_TXT_DOWNLOAD, 11 TXT_STRING.
                entity.setTimestamp(cursor.getLong(6));
                entity.setClassId(cursor.getInt(2));
                entity.setFiles(filesFromJson(cursor.getString(4)));

                entity.setTxtFileId(cursor.getString(8));
                // Only a stored 1 reads as true; 0 or any other integer gives false.
                entity.setHasDetail(cursor.getInt(7) == 1);
                entity.setPublisher(cursor.getInt(1));

                entity.setDetail(cursor.getString(9));

                entity.setTitle(cursor.getString(3));
                entity.setLikes(likesFromString(cursor.getString(5)));
                entity.setTxtDownload(cursor.getInt(10) == 1);
                entity.setTxtString(cursor.getString(11));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when no row has this ID or when the query itself fails.
        return entity;
    }

    @Override
    public void updateCircleContent(String circleID, String content) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "ClassCircleTable",
                "CONTENT_DETAIL",
                "ID");
        try {
            // Updating an ID with no row changes nothing and raises no error.
            db.execSQL(sql, new Object[]{content, circleID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeCircleReply(String circleID, String replyID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?,%s = ? where %s = ?",
                "ClassCircleTable",
                "TXT_STRING",
                "IS_TXT_DOWNLOAD",
                "ID");

        try {
            // Writes the given replyID into TXT_STRING and sets IS_TXT_DOWNLOAD to 1 in a single
            // statement.
            db.execSQL(sql, new Object[]{replyID, 1, circleID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateCircleState(String circleID, int userID) {
        // Reads the stored list and then writes it back in two separate statements, not under one
        // lock or runner.
        String str = queryLikes(circleID);
        // The user ID goes to the front of the list: stored "5,7" and user 3 give "3,5,7", and an
        // empty or missing value gives "3". An ID already in the list is added again.
        setLikesRaw(circleID, TextUtils.isEmpty(str) ? userID + "" : userID + "," + str);
    }

    @Override
    public void updateCircleMembers(String circleID, List<Integer> userIDList) {
        // Replaces the whole likes list; a null or empty list stores null.
        setLikesRaw(circleID, likesToString(userIDList));
    }

    @Override
    public void saveClassCircleList(final List<ClassCircleEntity> apiResults) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // The existence check sees rows inserted earlier in this loop, so if the list
                // repeats an ID only its first entity is stored.
                for (ClassCircleEntity entity : apiResults) {
                    insertEntity(entity, db);
                }
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // ID is the primary key, so the table holds at most one row per post; the column order
        // here fixes the positions getClassCircle reads by.
        String format = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s INTEGER ,%s TEXT ,%s TEXT,%s TEXT ,%s TEXT,%s LONG,%s INTEGER,%s TEXT,%s TEXT,%s INTEGER,%s TEXT)",
                "ClassCircleTable",
                "ID",
                "PUBLISHER",
                "CLASS_ID",
                "CONTENT",
                "FILES",
                "LIKES",
                "TIMESTAMP",
                "CONTENT_DETAIL_FLAG",
                "TXT_FILE_ID",
                "CONTENT_DETAIL",
                "IS_TXT_DOWNLOAD",
                "TXT_STRING");
        YLog.d(format);

        database.execSQL(format);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Only creates the table if it is missing; an existing table keeps its columns as they
        // are.
        onCreate(database);
    }

    private void insertEntity(ClassCircleEntity entity, SQLiteDatabase db) {
        if (!exists(db, entity.getId())) {
            String sql = String.format(Locale.getDefault(),
                    "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?)",
                    "ClassCircleTable",
                    "ID",
                    "PUBLISHER",
                    "CLASS_ID",
                    "CONTENT",
                    "FILES",
                    "LIKES",
                    "TIMESTAMP",
                    "CONTENT_DETAIL_FLAG",
                    "TXT_FILE_ID",
                    "CONTENT_DETAIL",
                    "IS_TXT_DOWNLOAD",
                    "TXT_STRING");

            List<FileParam> paramList = entity.getFiles();
            List<Integer> likesList = entity.getLikes();
            // Binds the same twelve values as saveClassCircle, except that CONTENT_DETAIL_FLAG
            // gets isHasDetail() passed straight through instead of 1 or 0.
            db.execSQL(sql, new Object[]{entity.getId(),
                    entity.getPublisher(),
                    entity.getClassId(),
                    entity.getTitle(),
                    filesToJson(paramList),
                    likesToString(likesList),
                    entity.getTimestamp(),
                    entity.isHasDetail(),
                    entity.getTxtFileId(),
                    entity.getDetail(),
                    entity.isTxtDownload() ? 1 : 0,
                    entity.getTxtString()
            });
        }
    }

    /**
     * Two files with IDs "a" and "b" and types 1 and 2 give
     * [{"fileId":"a","fileType":1},{"fileId":"b","fileType":2}]; a null or empty list gives null.
     */
    private String filesToJson(List<FileParam> paramList) {
        String jsonString = null;
        try {
            if (paramList != null && !paramList.isEmpty()) {
                JSONArray array = new JSONArray();
                for (FileParam param : paramList) {
                    JSONObject obj = new JSONObject();
                    obj.put("fileId", param.getFileId());
                    obj.put("fileType", param.getFileType());
                    array.put(obj);
                }
                jsonString = array.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Returns null for a null or empty string, for "[]" and on a JSON parse error, so callers get
     * null rather than an empty list.
     */
    private List<FileParam> filesFromJson(String json) {
        List<FileParam> params = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);

                if (array.length() > 0) {
                    params = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        FileParam param = new FileParam();
                        JSONObject obj = array.optJSONObject(i);
                        // optString gives "" when fileId is absent and optInt gives 0 when
                        // fileType is absent.
                        param.setFileId(obj.optString("fileId"));
                        param.setFileType(obj.optInt("fileType"));
                        params.add(param);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    private String likesToString(List<Integer> likesList) {
        String str = null;
        if (likesList != null && !likesList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Integer num : likesList) {
                // Every ID gets a trailing comma, and the last one is removed afterwards: [3,5]
                // builds "3,5," and ends as "3,5".
                builder.append(num).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            str = builder.toString();
        }
        return str;
    }

    private List<Integer> likesFromString(String str) {
        List<Integer> list = null;
        if (!TextUtils.isEmpty(str)) {
            list = new ArrayList<Integer>();
            // String.split drops trailing empty pieces, so "3,5," still yields two IDs; a piece
            // that is not a number makes Integer.valueOf throw NumberFormatException.
            String[] strArr = str.split(",");
            for (String s : strArr) {
                list.add(Integer.valueOf(s));
            }
        }
        return list;
    }

    private void setLikesRaw(String circleID, String likesInfo) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "ClassCircleTable",
                "LIKES",
                "ID");
        try {
            // A null likesInfo binds SQL NULL and clears the column.
            db.execSQL(sql, new Object[]{likesInfo, circleID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw comma-separated string, or null when the row is missing, the column is NULL
     * or the query fails.
     */
    private String queryLikes(String circleID) {
        String state = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                "LIKES",
                "ClassCircleTable",
                "ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{circleID});
            if (cursor != null && cursor.moveToFirst()) {
                state = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }
}
