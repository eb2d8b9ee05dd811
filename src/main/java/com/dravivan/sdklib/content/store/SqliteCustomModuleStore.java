/*
 * Caches custom-topic articles as flat rows in CustomModuleTable and reads them back in pages of
 * 10, ordered by publish time, newest first. saveArticals replaces each article's row in one
 * transaction by deleting and then inserting it. queryArticals takes the oldest publish time of
 * the previous page to fetch the next page. onCreate builds the table, and onUpgrade also adds the
 * two school columns when the table lacks them. Read and write errors are printed, not thrown.
 */
package com.dravivan.sdklib.content.store;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.content.store.api.ContentArticalCache;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自定义主题资讯数据缓存类
 */


public class SqliteCustomModuleStore implements ContentArticalCache {

    /**
     * Lazily built shared instance; getInstance is synchronized so that only one is ever created.
     */
    private static SqliteCustomModuleStore instance;

    private SqliteCustomModuleStore() {

    }

    private static final String tag = SqliteCustomModuleStore.class.getSimpleName();

    public synchronized static SqliteCustomModuleStore getInstance() {
        if (instance == null) {
            instance = new SqliteCustomModuleStore();
        }
        return instance;
    }

    @Override
    public List<ContentArtical> queryArticals(long publishTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<ContentArtical> list = new ArrayList<ContentArtical>();
        String sql;
        // A value of 0 or below returns the newest 10 rows. A positive value returns the 10
        // highest rows whose publish time compares below it, printed in ASCII digits through
        // Locale.US.
        if (publishTime <= 0) {
            sql = String.format(Locale.getDefault(), "select * from %s  order by %s desc limit 10",
                    "CustomModuleTable",
                    "CONTENT_PUBLISH_TIME_ID"
            );
        } else {
            sql = String.format(Locale.US, "select * from %s  where %s < %d order by %s desc limit 10",
                    "CustomModuleTable",
                    "CONTENT_PUBLISH_TIME_ID",
                    publishTime,
                    "CONTENT_PUBLISH_TIME_ID"
            );
        }


        try {
            cursor = db.rawQuery(sql, null);
            // Indices 0 to 9 follow the column order that onCreate declares. The publish time is
            // TEXT and is parsed, so a null or non-numeric value throws, ends the loop in the
            // catch, and the rows read so far are returned.
            if (cursor != null && cursor.moveToNext()) {
                do {
                    ContentArtical artical = new ContentArtical();
                    artical.setContentId(cursor.getString(0));
                    artical.setContentPubTime(Long.parseLong(cursor.getString(1)));
                    artical.setLogo(cursor.getString(2));
                    artical.setTitle(cursor.getString(3));
                    artical.setUrl(cursor.getString(4));
                    artical.setLabel(cursor.getString(5));
                    artical.setPhotoCount(cursor.getString(6));
                    artical.setIsHotspot(cursor.getInt(7));
                    artical.setSchoolID(cursor.getInt(8));
                    artical.setSchoolName(cursor.getString(9));
                    list.add(artical);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public void insertArtical(ContentArtical artical, SQLiteDatabase db) {
        // All ten values are bound as parameters in the declared column order. A failure is
        // printed, and the batch goes on.
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                        "values (?,?,?,?,?,?,?,?,?,?)",
                "CustomModuleTable",
                "CONTENT_ID",
                "CONTENT_PUBLISH_TIME_ID",
                "LOGO_ID",
                "TITLE_ID",
                "URL_ID",
                "LABEL_ID",
                "PHOTO_COUNT_ID",
                "HOSSPOT_ID",
                "SCHOOL_ID",
                "SCHOOL_NAME_ID"
                );

        try {
            db.execSQL(sql, new Object[]{
                    artical.getContentId(),
                    artical.getContentPubTime(),
                    artical.getLogo(),
                    artical.getTitle(),
                    artical.getUrl(),
                    artical.getLabel(),
                    artical.getPhotoCount(),
                    artical.getIsHotspot(),
                    artical.getSchoolID(),
                    artical.getSchoolName()
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT  ,%s TEXT,%s TEXT , %s TEXT ,  %s TEXT , %s TEXT , %s TEXT ,%s INTEGER,%s INTEGER, %s TEXT)",
                "CustomModuleTable",
                "CONTENT_ID",
                "CONTENT_PUBLISH_TIME_ID",
                "LOGO_ID",
                "TITLE_ID",
                "URL_ID",
                "LABEL_ID",
                "PHOTO_COUNT_ID",
                "HOSSPOT_ID",
                "SCHOOL_ID",
                "SCHOOL_NAME_ID"
                );
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);

    }

    /**
     * Takes its database from DatabaseManager rather than from a parameter. It removes every row
     * with the id, so the insert that follows leaves only one.
     */
    public void deleteArtical(String articalId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "CustomModuleTable",
                "CONTENT_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{articalId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void saveArticals(final List<ContentArtical> articals) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Delete followed by insert acts as a replace keyed by content id, because the
                // table declares no unique constraint.
                for (ContentArtical artical : articals) {
                    deleteArtical(artical.getContentId());
                    insertArtical(artical, db);
                }
            }
        });

    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // onCreate first creates a missing table with all ten columns. The checks below then add
        // SCHOOL_ID and SCHOOL_NAME_ID only when the table lacks them, so a second run changes
        // nothing.
        onCreate(db);
        //在老版本上增加
        if (!DatabaseManager.columnExists(db, "CustomModuleTable", "SCHOOL_ID")){
            db.execSQL("alter table CustomModuleTable add SCHOOL_ID INTEGER");
        }
        if (!DatabaseManager.columnExists(db, "CustomModuleTable", "SCHOOL_NAME_ID")){
            db.execSQL("alter table CustomModuleTable add SCHOOL_NAME_ID TEXT");
        }
    }
}
