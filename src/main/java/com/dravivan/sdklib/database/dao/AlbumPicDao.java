/*
 * Keeps each album's picture list in ClassAlbumPicTable and hands it back newest first in pages of
 * up to 100. saveAlbumPics first deletes every row of the album, then inserts the given pictures
 * one by one inside a DbTxUtils.executeInTx runner, skipping any picture whose file id is already
 * stored. A single lazily created instance serves all callers, and rows are mapped back to
 * entities by column position in readRow.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.AlbumPicRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumPicDao implements AlbumPicRepository {

    private static AlbumPicDao instance;

    private AlbumPicDao(){}

    public static AlbumPicDao getInstance(){
        if (instance == null){
            synchronized (AlbumPicDao.class){
                if (instance == null){
                    instance = new AlbumPicDao();
                }
            }
        }
        return instance;
    }

    /**
     * A picture is skipped when its FILE_ID exists anywhere in the table, under this album or any
     * other, so the same file is not stored twice even across albums.
     */
    private void insertRow(AlbumPicEntity data, SQLiteDatabase db) {
        if(hasPic(db,data.getFileId())){
            return;
        }
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s) values (?,?,?,?,?)",
                "ClassAlbumPicTable",
                "ALBUM_ID",
                "TIMESTAMP",
                "FILE_ID",
                "PUBLISHER",
                "FILE_TYPE");
        // A failure of a single insert is logged and swallowed, so the remaining pictures in the
        // loop are still inserted.
        try {
            db.execSQL(sql, new Object[] { data.getAlbumId(),data.getTimestamp(), data.getFileId()
                    ,data.getPublisher(),data.getFileType()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes follow onCreate's column order: ALBUM_ID 0, TIMESTAMP 1, FILE_ID 2, PUBLISHER 3,
     * FILE_TYPE 4.
     */
    private void readRow(Cursor cursor, AlbumPicEntity entity) {
        entity.setPublisher(cursor.getInt(3));
        entity.setAlbumId(cursor.getString(0));
        entity.setFileId(cursor.getString(2));
        entity.setFileType(cursor.getInt(4));
        entity.setTimestamp(cursor.getLong(1));
    }

    /**
     * Returns true as soon as one row with the file id is found; the cursor is closed in finally
     * even on that early return.
     */
    private synchronized boolean hasPic(SQLiteDatabase db,String fileId){
        Cursor cursor = null;
        String sql = String.format("select * from %s where %s=?",
                "ClassAlbumPicTable",
                "FILE_ID");
        try{
            cursor = db.rawQuery(sql,new String[]{fileId});
            if(cursor != null && cursor.moveToFirst()){
                return true;
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }


    @Override
    public List<AlbumPicEntity> listAlbumPics(String albumId,long startTimestamp) {
        String sql = null;
        // A startTimestamp of zero or less returns the newest 100 pictures; a positive value
        // returns up to 100 strictly older ones, so the last timestamp of one page continues the
        // listing.
        if (startTimestamp <= 0) {
            sql = String.format(Locale.getDefault(), "select * from %s where %s = ? order by %s desc limit 100",
                    "ClassAlbumPicTable", "ALBUM_ID",
                    "TIMESTAMP");

        } else {
            // The timestamp is formatted into the SQL with Locale.US for ASCII digits, while the
            // album id stays a bound argument.
            sql = String.format(Locale.US, "select * from %s where %s < %d and %s = ? order by %s desc limit 100",
                    "ClassAlbumPicTable", "TIMESTAMP", startTimestamp,
                    "ALBUM_ID", "TIMESTAMP");
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<AlbumPicEntity> dataList = null;
        try {
            cursor = db.rawQuery(sql, new String[]{albumId});
            // Null is returned, not an empty list, when the album has no matching rows or the
            // query fails.
            if (cursor != null && cursor.moveToFirst()) {
                dataList = new ArrayList<>();
                do {
                    AlbumPicEntity data = new AlbumPicEntity();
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

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s LONG ," +
                        "%s TEXT ,%s INTEGER,%s INTEGER)",
                "ClassAlbumPicTable",
                "ALBUM_ID",
                "TIMESTAMP",
                "FILE_ID",
                "PUBLISHER",
                "FILE_TYPE");
        YLog.d(sql);
        db.execSQL(sql);
    }

    public void deleteByAlbum(String albumId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "ClassAlbumPicTable",
                "ALBUM_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{albumId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveAlbumPics(final List<AlbumPicEntity> picList,final String albumId) {
        // The delete runs before the empty check and outside the runner, so saving a null or empty
        // list clears the album's pictures.
        deleteByAlbum(albumId);
        if (picList == null || picList.isEmpty()) {
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase db) {
                for (AlbumPicEntity pic : picList) {
                    insertRow(pic, db);
                }
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }
}
