/*
 * Keeps the homework index in HomeWorkTable, one row per homework holding its ID, class and
 * publish time. It reads pages of that table joined with HomeworkDetailTable, whose rows another
 * DAO writes. saveHomeWorkList replaces rows by deleting and reinserting each ID through
 * DbTxUtils.executeInTx, using the database that call supplies. listHomeWorks returns up to ten
 * entries per call, newest publish time first, and the caller gets the next page by passing the
 * oldest publish time it already has. fillEntity reads the joined row by position, so it depends
 * on both tables keeping the column order of their create statements.
 */
package com.dravivan.sdklib.database.dao;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.HomeWorkRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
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

public class HomeWorkDaoImpl implements HomeWorkRepository {

    /**
     * Lazily created shared instance; the class has no other fields.
     */
    private static HomeWorkDaoImpl instance;

    private HomeWorkDaoImpl() {

    }

    /**
     * The second null check inside the class lock stops a thread that waited for the lock from
     * creating another instance.
     */
    public static HomeWorkDaoImpl getInstance() {
        if(instance == null) {
            synchronized (HomeWorkDaoImpl.class) {
                if(instance == null) {
                    instance = new HomeWorkDaoImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Turns HOMEWORK_FILES JSON array text into FileParam objects. Null or empty text, an empty
     * array and text that does not parse all give null. Missing keys give "" for fileId and 0 for
     * fileType.
     */
    private List<FileParam> parseFiles(String file) {
        try {
            List<FileParam> fileParams = null;
            if(!TextUtils.isEmpty(file)) {
                JSONArray jsonArray = new JSONArray(file);
                if( jsonArray.length() >0 ) {
                    fileParams = new ArrayList<>();
                    for(int i=0; i< jsonArray.length(); i++) {
                        FileParam fileParam = new FileParam();
                        JSONObject object = jsonArray.optJSONObject(i);
                        fileParam.setFileId(object.optString("fileId"));
                        fileParam.setFileType(object.optInt("fileType"));
                        fileParams.add(fileParam);
                    }
                }
            }
            return fileParams;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps one joined row. Indexes 0 to 2 are HomeWorkTable's ID, CLASS_ID and
     * HOMEWORK_PUB_TIME_ID. From index 3 the row goes on with HomeworkDetailTable's ID, publisher,
     * subject, content, files and read flag, so publisher is 4 and the read flag is 8. When the
     * left join finds no detail row, those detail columns are NULL.
     */
    private void fillEntity(Cursor cursor, HomeWorkEntity homeWorkEntity) {
        String id = cursor.getString(0);
        int class_id = cursor.getInt(1);
        // The timestamp is the index table's publish time, not the detail table's
        // HOMEWORK_TIMESTAMP at index 9.
        long time = cursor.getLong(2);
        homeWorkEntity.setId(id);
        homeWorkEntity.setClassID(class_id);
        homeWorkEntity.setTimestamp(time);
        //HOMEWORK_PUBLISHER, HOMEWORK_SUBJECT, HOMEWORK_CONTENT, HOMEWORK_FILES, HOMEWORK_READ
        homeWorkEntity.setContent(cursor.getString(6));
        homeWorkEntity.setSubject(cursor.getString(5));
        homeWorkEntity.setPublishTeacher(cursor.getInt(4));
        homeWorkEntity.setFiles(parseFiles(cursor.getString(7)));
        homeWorkEntity.setPublishTeacher(cursor.getInt(4));
        homeWorkEntity.setIsRead(cursor.getInt(8));
    }

    /**
     * Returns null, not an empty list, when no row matches or the query throws; exceptions are
     * only printed.
     */
    @Override
    public List<HomeWorkEntity> listHomeWorks(int classID, long timestamp) {
        List<HomeWorkEntity> homeWorkEntities = null;
        String sql;
        // Zero or below asks for the first page. For example, listHomeWorks(5, 0) gives the ten
        // newest rows of class 5. If the last of them has publish time 900, listHomeWorks(5, 900)
        // gives the next ten, all with a publish time strictly below 900.
        if(timestamp <= 0L) {
            // classID and timestamp are put into the SQL text with %d under Locale.ROOT, which
            // keeps the digits ASCII, so rawQuery gets no bound arguments.
            sql = String.format(Locale.ROOT, "select * from %s left join %s on %s.%s = %s.%s  where %s.%s = %d order by %s desc limit 10", "HomeWorkTable", "HomeworkDetailTable",
                    "HomeWorkTable", "ID", "HomeworkDetailTable", "ID", "HomeWorkTable", "CLASS_ID", classID, "HOMEWORK_PUB_TIME_ID");
        } else {
            sql = String.format(Locale.ROOT, "select * from %s left join %s on %s.%s = %s.%s where %s.%s < %d and %s.%s = %d" +
                            " order by %s desc limit 10",
                    "HomeWorkTable", "HomeworkDetailTable", "HomeWorkTable", "ID", "HomeworkDetailTable", "ID",
                    "HomeWorkTable", "HOMEWORK_PUB_TIME_ID", timestamp, "HomeWorkTable", "CLASS_ID", classID,
                    "HOMEWORK_PUB_TIME_ID");
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            // moveToFirst returns false when there are no rows, which leaves the result null.
            if(cursor != null && cursor.moveToFirst()) {
                homeWorkEntities = new ArrayList<>();
                do{
                    HomeWorkEntity homeWorkEntity = new HomeWorkEntity();
                    fillEntity(cursor, homeWorkEntity);
                    homeWorkEntities.add(homeWorkEntity);
                }while (cursor.moveToNext());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }
        return homeWorkEntities;
    }

    /**
     * Writes only the three index columns. The table has no key constraint, so the ID must be
     * deleted first, as saveHomeWorkList does, or duplicate rows build up.
     */
    public void insert(HomeWorkEntity homeWorkEntity, SQLiteDatabase sqLiteDatabase) {
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                "HomeWorkTable", "ID", "CLASS_ID", "HOMEWORK_PUB_TIME_ID");
        sqLiteDatabase.execSQL(sql, new Object[]{homeWorkEntity.getId(), homeWorkEntity.getClassID(), homeWorkEntity.getTimestamp()});
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // ID has no primary key or unique constraint; one row per ID depends on the
        // delete-then-insert in saveHomeWorkList.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT" +
                ", %s INTEGER ,%s TEXT)", "HomeWorkTable", "ID", "CLASS_ID", "HOMEWORK_PUB_TIME_ID");
        YLog.d(this.getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Reruns the create statement only, so an existing table is left unchanged.
        onCreate(database);
    }

    /**
     * Removes every row with this ID through the database passed in, which inside saveHomeWorkList
     * is the one executeInTx supplies.
     */
    public void deleteById(String id, SQLiteDatabase sqLiteDatabase) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "HomeWorkTable", "ID");
        sqLiteDatabase.execSQL(sql, new Object[]{id});
    }

    /**
     * Each entity's old row is deleted before the new one is inserted, so a stored ID is replaced,
     * and a list that holds the same ID twice leaves the last entry. The list must be non-null.
     */
    @Override
    public void saveHomeWorkList(final List<HomeWorkEntity> entities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase sqLiteDatabase) {
                for(HomeWorkEntity entity : entities) {
                    deleteById(entity.getId(), sqLiteDatabase);
                    insert(entity, sqLiteDatabase);
                }
            }
        });
    }
}
