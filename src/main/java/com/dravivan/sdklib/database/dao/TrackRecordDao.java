/*
 * Stores growth track records in TrackRecordTable, keyed by a TEXT ID primary key, through a
 * singleton DAO. saveTrackRecord first calls hasRecord to look up the ID and inserts only when no
 * row exists. So the first save of an ID wins, and later saves of the same ID are ignored, not
 * updated. getTrackRecord maps the columns of one row back to a TrackRecordEntity by position.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.classdb.api.TrackRecordRepository;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

/**
 * 成长轨迹数据访问操作类<br/>
 */

public class TrackRecordDao implements TrackRecordRepository {

    private static TrackRecordDao instance;

    private TrackRecordDao(){}

    public static TrackRecordDao getInstance(){
        if(instance == null) {
            synchronized (TrackRecordDao.class) {
                // The second null check under the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null)
                    instance = new TrackRecordDao();
            }
        }
        return instance;
    }

    /**
     * Returns true as soon as one row matches. Exceptions are not caught here and reach the
     * caller, but the finally block still closes the cursor.
     */
    private synchronized boolean hasRecord(SQLiteDatabase database ,String id) {

        String sql = String.format("select * from %s where %s=?","TrackRecordTable", "ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{id});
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
    public TrackRecordEntity getTrackRecord(String id) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "TrackRecordTable", "ID");

        Cursor cursor = null;

        TrackRecordEntity entity = null;

        try {

            // If the ID has no row, or an exception occurs first, null is returned.
            cursor = db.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {

                entity = new TrackRecordEntity();
                entity.setId(id);
                // Indexes follow onCreate's order: 1 TRACK_NAME, 2 TIMESTAMP, 3 PUBLISHER, 4
                // FILE_NAME, 5 FILE_ID, 6 CLASS_ID.
                entity.setRecordName(cursor.getString(1));
                entity.setFileID(cursor.getString(5));
                entity.setTimestamp(cursor.getLong(2));
                entity.setPublisher(cursor.getInt(3));
                entity.setClassID(cursor.getInt(6));
                entity.setFileName(cursor.getString(4));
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
    public void saveTrackRecord(TrackRecordEntity entity) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // The check avoids the exception that the ID primary key would raise on a duplicate
        // insert. An existing record keeps its old values.
        if(!hasRecord(database ,entity.getId())) {

            String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                    "TrackRecordTable",
                    "ID",
                    "TRACK_NAME",
                    "TIMESTAMP",
                    "PUBLISHER",
                    "FILE_NAME",
                    "FILE_ID",
                    "CLASS_ID");

            // Values follow the column list of the insert. TIMESTAMP is a TEXT column that
            // getTrackRecord reads back with getLong.
            database.execSQL(sql, new Object[]{
                    entity.getId(),
                    entity.getRecordName(),
                    entity.getTimestamp(),
                    entity.getPublisher(),
                    entity.getFileName(),
                    entity.getFileID(),
                    entity.getClassID()
            });
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Only ID is a key. The column order here sets the indexes getTrackRecord uses.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY,%s TEXT, %s TEXT ,%s INTEGER,%s TEXT,%s TEXT,%s INTEGER)",
                "TrackRecordTable",
                "ID",
                "TRACK_NAME",
                "TIMESTAMP",
                "PUBLISHER",
                "FILE_NAME",
                "FILE_ID",
                "CLASS_ID"
        );

        YLog.d(sql);
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table and its rows as they are.
        onCreate(db);
    }
}
