/*
 * Persists announcement records in AfficheDetailTable, a singleton DAO over WCDB. Each entity's
 * list of FileParam is flattened into a JSON array string in the AFFICHE_FILES column and rebuilt
 * on read. Writes delete any row with the same ID before inserting, which keeps one row per ID
 * because the table has no key. saveAffiche and saveAfficheList do this inside
 * DbTxUtils.executeInTx. getClassInfo reads a row joined with AfficheIDTable. The three update
 * methods change single columns in place, each using DatabaseManager's database and printing any
 * SQLException.
 */
package com.dravivan.sdklib.database.dao;

import android.text.TextUtils;

import com.dravivan.sdklib.classdb.api.ClassAfficheRepository;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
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

public class AfficheDao implements ClassAfficheRepository {

    /**
     * Created on first getInstance call, under the class lock, and reused afterwards.
     */
    private static AfficheDao instance;

    private AfficheDao() {
    }

    public static AfficheDao getInstance() {
        if (instance == null) {
            synchronized (AfficheDao.class) {
                if (instance == null) {
                    instance = new AfficheDao();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty list gives null, so the column stays NULL. A list with one file with id "a"
     * and type 2 gives [{"fileId":"a","fileType":2}]. If a JSONException occurs, null is also
     * returned.
     */
    private String serializeFiles(List<FileParam> fileParams) {
        String fileStr = null;
        if (fileParams != null && !fileParams.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (FileParam fileParam : fileParams) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fileId", fileParam.getFileId());
                    jsonObject.put("fileType", fileParam.getFileType());
                    jsonArray.put(jsonObject);
                }
                fileStr = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fileStr;
    }

    /**
     * Reverses serializeFiles. Null, empty text, an empty array or malformed JSON all yield null
     * rather than an empty list. A missing fileId becomes "" and a missing fileType becomes 0,
     * from optString and optInt.
     */
    private List<FileParam> parseFiles(String str) {
        List<FileParam> list = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                if (jsonArray.length() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FileParam param = new FileParam();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        param.setFileId(jsonObject.optString("fileId"));
                        param.setFileType(jsonObject.optInt("fileType"));
                        list.add(param);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public ClassInfoEntity getClassInfo(String classInfoID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // A left join keeps the detail row even when AfficheIDTable has no match for the ID.
        String sql = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s = %s.%s where %s.%s = ?",
                "AfficheDetailTable",
                "AfficheIDTable",
                "AfficheDetailTable", "ID",
                "AfficheIDTable", "ID",
                "AfficheDetailTable", "ID");


        AfficheEntity entity = null;

        Cursor cursor = null;
        try {
            // Whatever entity is built is returned as the declared ClassInfoEntity. If there is no
            // row or an exception occurs first, the result is null.
            cursor = db.rawQuery(sql, new String[]{classInfoID});
            if (cursor != null && cursor.moveToFirst()) {
                entity = new AfficheEntity();
                entity.setId(classInfoID);
                // column 16 comes from the joined AfficheIDTable
                entity.setTimestamp(cursor.getLong(16));
                // Indexes 0 to 13 are AfficheDetailTable's columns in onCreate order, and the
                // joined columns start at 14. The title comes from AFFICHE_CONTENT at index 3, and
                // the detail from AFFICHE_CONTENT_DETAIL at index 9.
                entity.setClassID(cursor.getInt(2));
                entity.setFiles(parseFiles(cursor.getString(5)));
                entity.setTitle(cursor.getString(3));
                entity.setPublishTeacher(cursor.getInt(1));
                entity.setDetail(cursor.getString(9));
                entity.setIsRead(cursor.getInt(6));
                // Boolean flags are stored as INTEGER 1 or 0, and only 1 reads as true.
                entity.setHasDetail(cursor.getInt(8) == 1);
                entity.setTxtFileId(cursor.getString(4));
                entity.setTxtDownload(cursor.getInt(10) == 1);
                entity.setTxtString(cursor.getString(11));
                entity.setAccessoryID(cursor.getString(12));
                entity.setAccessorySuffix(cursor.getString(13));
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

    @Override
    public void saveAffiche(final AfficheEntity entity) {
      DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
        @Override
        public void run(SQLiteDatabase db) {
          deleteById(entity.getId(), db);
          String sql = String.format(Locale.getDefault(),
              "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
              "AfficheDetailTable",
              "ID",
              "AFFICHE_PUBLISHER",
              "CLASS_ID",
              "AFFICHE_CONTENT",
              "AFFICHE_TXT_FILE_ID",
              "AFFICHE_FILES",
              "AFFICHE_READ",
              "AFFICHE_TIMESTAMP",
              "HAS_DETAIL",
              "AFFICHE_CONTENT_DETAIL",
              "IS_TXT_DOWNLOAD",
              "TXT_STRING",
              "ACCESSORY_ID",
              "ACCESSORY_SUFFIX");

          // The array order must match the column list. The booleans are written as 1 or 0, and
          // the files are written as the JSON string from serializeFiles.
          db.execSQL(sql, new Object[]{entity.getId(),
              entity.getPublishTeacher(),
              entity.getClassID(),
              entity.getTitle(),
              entity.getTxtFileId(),
              serializeFiles(entity.getFiles()),
              entity.getIsRead(),
              entity.getTimestamp(),
              entity.isHasDetail() ? 1 : 0,
              entity.getDetail(),
              entity.isTxtDownload() ? 1 : 0,
              entity.getTxtString(),
              entity.getAccessoryID(),
              entity.getAccessorySuffix()});
        }
      });
    }

    /**
     * Does the same delete and insert as saveAffiche, but on a db the caller provides. This lets
     * saveAfficheList write many entities with one handle inside one executeInTx run.
     */
    public void insertEntity(AfficheEntity entity, SQLiteDatabase db) {
        deleteById(entity.getId(), db);
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "AfficheDetailTable",
                "ID",
                "AFFICHE_PUBLISHER",
                "CLASS_ID",
                "AFFICHE_CONTENT",
                "AFFICHE_TXT_FILE_ID",
                "AFFICHE_FILES",
                "AFFICHE_READ",
                "AFFICHE_TIMESTAMP",
                "HAS_DETAIL",
                "AFFICHE_CONTENT_DETAIL",
                "IS_TXT_DOWNLOAD",
                "TXT_STRING",
                "ACCESSORY_ID",
                "ACCESSORY_SUFFIX");

        db.execSQL(sql, new Object[]{entity.getId(),
                entity.getPublishTeacher(),
                entity.getClassID(),
                entity.getTitle(),
                entity.getTxtFileId(),
                serializeFiles(entity.getFiles()),
                entity.getIsRead(),
                entity.getTimestamp(),
                entity.isHasDetail() ? 1 : 0,
                entity.getDetail(),
                entity.isTxtDownload() ? 1 : 0,
                entity.getTxtString(),
                entity.getAccessoryID(),
                entity.getAccessorySuffix()});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order defines the indexes getClassInfo reads.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s INTEGER,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s TEXT,%s INTEGER,%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s TEXT)",
                "AfficheDetailTable",
                "ID",
                "AFFICHE_PUBLISHER",
                "CLASS_ID",
                "AFFICHE_CONTENT",
                "AFFICHE_TXT_FILE_ID",
                "AFFICHE_FILES",
                "AFFICHE_READ",
                "AFFICHE_TIMESTAMP",
                "HAS_DETAIL",
                "AFFICHE_CONTENT_DETAIL",
                "IS_TXT_DOWNLOAD",
                "TXT_STRING",
                "ACCESSORY_ID",
                "ACCESSORY_SUFFIX");

        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Takes the caller's db, so it joins the insert that follows it.
     */
    public void deleteById(String contentId, SQLiteDatabase db) {
        String sql = String
                .format(Locale.getDefault(), "delete from %s where %s = ?", "AfficheDetailTable",
                        "ID");
        YLog.d(sql);
        db.execSQL(sql, new Object[]{contentId});
    }

    @Override
    public void setAfficheSource(String classInfoID, String source) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Storing the text also sets IS_TXT_DOWNLOAD to 1, so the two columns change together. An
        // ID with no row updates nothing.
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ?,%s = ? where %s = ?",
                "AfficheDetailTable",
                "TXT_STRING",
                "IS_TXT_DOWNLOAD",
                "ID");

        try {
            db.execSQL(sql, new Object[]{source, 1, classInfoID});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void saveAfficheList(final List<AfficheEntity> entities) {
      // A null or empty list returns without opening a transaction. If the list holds the same ID
      // twice, the later entity replaces the earlier one, because each insert deletes first.
      if(entities != null && !entities.isEmpty()){
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
          @Override
          public void run(SQLiteDatabase db) {
            for (int i = 0; i < entities.size(); i++) {
              insertEntity(entities.get(i), db);
            }
          }
        });
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table unchanged.
        onCreate(db);
    }

    @Override
    public void removeAffiche(String classInfoID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // The row is not deleted. AFFICHE_READ is set to 1 for that ID.
        String sql = String
                .format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "AfficheDetailTable",
                        "AFFICHE_READ", "ID");
        try {
            db.execSQL(sql, new Object[]{1, classInfoID});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void removeAfficheFor(String classInfoID, String content) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Overwrites AFFICHE_CONTENT_DETAIL for the ID with the given content and leaves the other
        // columns unchanged.
        String sql = String
                .format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "AfficheDetailTable",
                        "AFFICHE_CONTENT_DETAIL", "ID");
        try {
            db.execSQL(sql, new Object[]{content, classInfoID});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
