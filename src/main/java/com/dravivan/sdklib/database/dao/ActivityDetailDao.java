/*
 * Stores class activity details in the IActivityDetailTable SQLite table through WCDB, behind a
 * lazily created singleton. onCreate builds the nine-column table. saveActivityDetail replaces any
 * row with the same ACTIVITY_ID by deleting it and then inserting the entity. The two readers take
 * the database from DatabaseManager and map rows back to ActivityDeatilEntity by column position,
 * while writes use the handle given by DbTxUtils.executeInTx or by the caller.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.classdb.api.ActivityDetailRepository;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 班级活动数据操作类<br/>
 */

public class ActivityDetailDao implements ActivityDetailRepository {

    private static ActivityDetailDao instance;

    private ActivityDetailDao() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test keeps two
     * threads that both saw null from each building an instance.
     */
    public static ActivityDetailDao getInstance() {
        if (instance == null) {
            synchronized (ActivityDetailDao.class) {
                if (instance == null) {
                    instance = new ActivityDetailDao();
                }
            }
        }
        return instance;
    }

    @Override
    public ActivityDeatilEntity getActivityDetail(String activityId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "IActivityDetailTable", "ACTIVITY_ID",activityId);

        Cursor cursor = null;

        ActivityDeatilEntity entity = null;

        try {

            cursor = db.rawQuery(sql, new String[]{activityId});
            // Only the first matching row is read. If there is no match, or an exception happens
            // before the entity is built, null is returned.
            if (cursor != null && cursor.moveToFirst()) {

                entity = new ActivityDeatilEntity();
                // Indexes follow the column order of onCreate, because select * returns columns in
                // declaration order: 5 is APPLY_FINSH_TIME, 6 ACTIVITY_FINSH_TIME, 7
                // ACTIVITY_PUBLISH_TIME and 8 ACTIVITY_START_TIME.
                entity.setContentID(cursor.getString(0));
                entity.setActivityTitle(cursor.getString(1));
                entity.setActivityType(cursor.getInt(2));
                entity.setActivityLogo(cursor.getString(3));
                entity.setActivityUrl(cursor.getString(4));
                entity.setApplyTime(cursor.getLong(5));
                entity.setFinshTimel(cursor.getLong(6));
                entity.setPublishTime(cursor.getLong(7));
                entity.setStartTime(cursor.getLong(8));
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
    public List<ActivityDeatilEntity> listActivityDetails(long timeFrom) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<ActivityDeatilEntity> entities = new ArrayList<>();

        String sql = null;

        // A timeFrom of zero or less asks for the 20 newest rows by publish time. A positive value
        // asks for the next 15 strictly older rows: timeFrom 1500 gives where
        // ACTIVITY_PUBLISH_TIME < 1500.
        if (timeFrom <= 0) {
            sql = String.format(Locale.getDefault(), "select * from %s  order by %s desc limit 20", "IActivityDetailTable", "ACTIVITY_PUBLISH_TIME");
        } else {
            // Locale.US keeps the %d digits ASCII. timeFrom is written into the SQL text, so
            // rawQuery gets null arguments.
            sql = String.format(Locale.US, "select * from %s  where %s < %d " +
                            "order by %s desc limit 15", "IActivityDetailTable", "ACTIVITY_PUBLISH_TIME",
                    timeFrom, "ACTIVITY_PUBLISH_TIME");
        }
        try {
            cursor = db.rawQuery(sql, null);
            // On a fresh cursor, moveToNext lands on the first row. If the result is empty or an
            // exception occurs, the list built so far is returned, which may be empty but is not
            // null.
            if (cursor != null && cursor.moveToNext()) {
                do {
                    ActivityDeatilEntity entity = new ActivityDeatilEntity();
                    entity.setContentID(cursor.getString(0));
                    entity.setActivityTitle(cursor.getString(1));
                    entity.setActivityType(cursor.getInt(2));
                    entity.setActivityLogo(cursor.getString(3));
                    entity.setActivityUrl(cursor.getString(4));
                    entity.setApplyTime(cursor.getLong(5));
                    entity.setFinshTimel(cursor.getLong(6));
                    entity.setPublishTime(cursor.getLong(7));
                    entity.setStartTime(cursor.getLong(8));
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

    @Override
    public void saveActivityDetail(final ActivityDeatilEntity entity) {

        // The delete and the insert share one db handle inside the runner. The table has no key,
        // so without the delete, repeated saves of one id would leave duplicate rows.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {

                deleteById(entity.getContentID(), db);

                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?)",
                        "IActivityDetailTable",
                        "ACTIVITY_ID",
                        "ACTIVITY_TITLE",
                        "ACTIVITY_TYPE",
                        "ACTIVITY_LOGO",
                        "ACTIVITY_URL",
                        "APPLY_FINSH_TIME",
                        "ACTIVITY_FINSH_TIME",
                        "ACTIVITY_PUBLISH_TIME",
                        "ACTIVITY_START_TIME");

                // Values follow the column list above. The time fields go into TEXT columns, and
                // the readers read them back with getLong.
                db.execSQL(sql, new Object[]{
                        entity.getContentID(),
                        entity.getActivityTitle(),
                        entity.getActivityType(),
                        entity.getActivityLogo(),
                        entity.getActivityUrl(),
                        entity.getApplyTime(),
                        entity.getFinshTimel(),
                        entity.getPublishTime(),
                        entity.getStartTime(),
                });
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // This column order fixes the cursor indexes used by both readers, so adding or moving a
        // column means updating those indexes.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT)",
                "IActivityDetailTable",
                "ACTIVITY_ID",
                "ACTIVITY_TITLE",
                "ACTIVITY_TYPE",
                "ACTIVITY_LOGO",
                "ACTIVITY_URL",
                "APPLY_FINSH_TIME",
                "ACTIVITY_FINSH_TIME",
                "ACTIVITY_PUBLISH_TIME",
                "ACTIVITY_START_TIME");

        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);

    }

    /**
     * Uses the caller's db, so it runs inside the caller's transaction. An id with no matching row
     * deletes nothing.
     */
    public void deleteById(String contentId, SQLiteDatabase db) {

        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?", "IActivityDetailTable",
                "ACTIVITY_ID");
        YLog.d(sql);
        db.execSQL(sql, new Object[]{contentId});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table and its rows as they are.
        onCreate(db);
    }
}
