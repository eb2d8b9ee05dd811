/*
 * Keeps a per-user list of circle shares in CircleUserTable, one row per (share, user) pair with
 * the share's publish time, and reads those lists back joined with CircleTable or
 * CircleAttachTable. Writers take a SQLiteDatabase inside a DbTxUtils transaction. They either add
 * missing pairs after a hasShare check or remove a user's rows first and reinsert them. Readers
 * fetch the database from DatabaseManager themselves and turn joined rows into entities by column
 * position, so they depend on both tables' column order. One lazily created instance is shared
 * through getInstance.
 */
package com.dravivan.sdklib.circle.cache;

import com.dravivan.sdklib.circle.dao.CircleBaseDao;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @description: 动态表公共类
 */
class CircleDao2 implements CircleBaseDao {
    private final static String TAG = CircleDao2.class.getSimpleName();

    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent first
     * calls still build only one object.
     */
    private static CircleDao2 instance = null;

    private CircleDao2() {
    }

    /**
     * 获取单例
     *
     * @return 返回实例
     */
    static synchronized CircleDao2 getInstance() {
        if (instance == null) {
            instance = new CircleDao2();
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The key is the (share, user) pair, so a share can sit in the lists of several user ids.
        final String sqlCreateTab = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER, %s LONG, PRIMARY KEY(%s, %s))",
                "CircleUserTable",
                "SHARE_ID",
                "USER_ID",
                "SHARE_PUB_TIME",
                "SHARE_ID",
                "USER_ID"
        );
        YLog.d(this.getClass().getName(), sqlCreateTab);
        db.execSQL(sqlCreateTab);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {

        // onCreate uses CREATE TABLE IF NOT EXISTS, so an upgrade only creates the table when it
        // is missing and leaves an existing table's columns unchanged.
        onCreate(db);
    }

    @Override
    public void insertCircleBaseWithType(SQLiteDatabase db, CircleBaseEntity entity, int showType) {

        // Locale.US keeps the %d output in ASCII digits, so the SQL literal stays valid under any
        // default locale. The columns are listed as share, time, user, so showType is stored in
        // USER_ID. No existence check is made, so inserting a pair that is already present breaks
        // the primary key and execSQL throws.
        final String sql = String.format(Locale.US,
                "insert into %s (%s,%s,%s) values (?,%d,%d)",
                "CircleUserTable",
                "SHARE_ID",
                "SHARE_PUB_TIME",
                "USER_ID",
                entity.getPubTime(),
                showType
        );
        db.execSQL(sql, new Object[]{entity.getCircleId()});
    }

    @Override
    public void deleteCircleBase(SQLiteDatabase db, String shareId) {

        // Only SHARE_ID is matched, so the share is removed from every user's list at once.
        final String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "CircleUserTable",
                "SHARE_ID"
        );
        db.execSQL(sql, new Object[]{shareId});

    }

    @Override
    public void replaceCircleBasesOfType(final int userId, final List<CircleBaseEntity> entities) {

        // Null or empty input returns before any transaction is opened. Existing rows for the user
        // are never removed here; the method only adds pairs that are missing.
        if (entities==null||entities.isEmpty()) {
            return;
        }

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {

                // hasShare checks the (share, user) pair, the table's key.
                for (CircleBaseEntity circleBaseEntity : entities) {
                    // 增加查询,避免重复添加
                    if(!hasShare(db,circleBaseEntity.getCircleId(),userId)) {
                        // The check runs inside the same transaction, so a share repeated in the
                        // list is inserted once: the second hasShare call already sees the first
                        // insert.
                        insertUserRow(circleBaseEntity, db, userId);
                    }
                }
            }
        });
    }

    /**
     * The caller supplies the open database, usually inside a transaction; an existing (share,
     * user) pair makes execSQL throw.
     */
    public void insertUserRow(CircleBaseEntity circleBaseEntity, SQLiteDatabase db, int userId) {
        final String sql = String.format(Locale.US,
                "insert into %s (%s,%s,%s) values (?,%d,%d)",
                "CircleUserTable",
                "SHARE_ID",
                "SHARE_PUB_TIME",
                "USER_ID",
                circleBaseEntity.getPubTime(),
                userId
        );

        db.execSQL(sql, new Object[]{circleBaseEntity.getCircleId()});
    }

    /**
     * The share id is bound as an argument while the user id is formatted into the SQL as a
     * number.
     */
    private boolean hasShare(SQLiteDatabase db, String circleId, int userId) {

        String sql = String.format(Locale.US,
                "select count(*) from %s where %s=? and %s=%d",
                "CircleUserTable",
                "SHARE_ID",
                "USER_ID",
                userId
        );

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{circleId});
            // An empty cursor counts as no row.
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count>0;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void insertCircleBasesOfType(final int userId, final List<CircleBaseEntity> entities) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                //清空 对应类型数据
                deleteUser(db, userId);
                if (entities==null||entities.isEmpty()) {
                    return;
                }
                for (CircleBaseEntity circle : entities) {

                    insertUserRow(circle, db, userId);
                }
            }
        });
    }

    @Override
    public List<CircleEntity> findCirclesByTypeSince(int userId, long pubTime) {

        Cursor cursor = null;

        // Paging by time: rows strictly older than pubTime, newest first, ten at a time. For
        // example, pubTime 1000 returns up to ten of the user's rows with SHARE_PUB_TIME below
        // 1000; passing the oldest time already received fetches the next page.
        String sql = String.format(Locale.US,
                "select * from %s left join %s on %s.%s = %s.%s where %s < %d and %s = %d order by %s desc limit 10",

                "CircleUserTable",

                "CircleTable",

                "CircleUserTable",
                "SHARE_ID",

                "CircleTable",
                "SHARE_ID",

                "SHARE_PUB_TIME",
                pubTime,
                "USER_ID",
                userId,
                "SHARE_PUB_TIME"
        );

        // Zero or a negative time asks for the first page, the user's ten newest rows.
        if (pubTime <= 0) {
            sql = String.format(Locale.US,
                    "select * from %s left join %s on %s.%s = %s.%s where %s = %d order by %s desc limit 10",

                    "CircleUserTable",

                    "CircleTable",

                    "CircleUserTable",
                    "SHARE_ID",

                    "CircleTable",
                    "SHARE_ID",

                    "USER_ID",
                    userId,
                    "SHARE_PUB_TIME"
            );

        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        List<CircleEntity> result = null;
        // Returns null, not an empty list, when no row matches or the query throws, so callers
        // must check for null.
        try {
            cursor = db.rawQuery(sql, null);
            // Because of the left join, a user row with no CircleTable match still yields an
            // entity, built from null CircleTable columns.
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<>();
                do {

                    CircleEntity item = new CircleEntity();
                    fillEntity(cursor, item);
                    result.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public List<FileParam> findFileParams(int userId) {
        Cursor cursor = null;

        // Picks the newest three attachments across the user's shares, skipping ATTACH_FILE_TYPE 2
        // and 7. For a share with no attachment row, the != tests compare against NULL and are
        // never true, so only shares that have attachments appear.
        String sql = String.format(Locale.US,
                "select * from %s left join %s on %s.%s = %s.%s where %s = %d and  %s != %d and %s != %d order by %s desc limit 3",

                "CircleUserTable",

                "CircleAttachTable",

                "CircleUserTable",
                "SHARE_ID",

                "CircleAttachTable",
                "SHARE_ID",

                "USER_ID",
                userId,
                "ATTACH_FILE_TYPE",
                2,
                "ATTACH_FILE_TYPE",
                7,
                "SHARE_PUB_TIME"
        );

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<FileParam> result = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<>();
                do {

                    FileParam item = new FileParam();
                    // Positions 0 to 2 hold CircleUserTable's columns, so 5 and 6 are the third
                    // and fourth columns of CircleAttachTable.
                    item.setFileId(cursor.getString(5));
                    item.setFileType(cursor.getInt(6));
                    result.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other readers, an exception returns null here and drops any rows already
            // read.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public CircleEntity findCircleByType(int showType, String shareId) {

        Cursor cursor = null;

        // Matches on share id alone; when several users list the share, only the first row the
        // cursor returns is used.
        String sql = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s = %s.%s where %s.%s = ?",

                "CircleUserTable",
                "CircleTable",
                "CircleUserTable",
                "SHARE_ID",
                "CircleTable",
                "SHARE_ID",
                "CircleUserTable",
                "SHARE_ID"
        );

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        CircleEntity item = null;
        try {
            cursor = db.rawQuery(sql, new String[]{shareId});
            if (cursor != null && cursor.moveToFirst()) {

                item = new CircleEntity();
                fillEntity(cursor, item);
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Columns 0 to 2 are CircleUserTable's share id, user id and publish time in create order, and
     * later positions come from CircleTable. Adding or reordering a column in either table shifts
     * these indices.
     */
    private void fillEntity(Cursor cursor, CircleEntity item) {

        item.setCircleId(cursor.getString(0));

        item.setPubTime(cursor.getLong(2));
        item.setCircleTitle(cursor.getString(6));
        item.setContentTitle(cursor.getString(10));
        item.setDetailContent(cursor.getString(12));
        item.setFileContentId(cursor.getString(13));

        item.setCommentCount(cursor.getInt(11));
        item.setPariseCount(cursor.getInt(7));
        // 是否有附件信息
        item.setContentId(cursor.getString(17));
        item.setHasAttachs(cursor.getInt(14) == 1);


        // Reading has a write side effect: an entity with attachments is handed to the file-param
        // DAO before its hasContent, link, publisher and logo fields are set.
        if (item.isHasAttachs()) {
            DaoFactory.getFileParamDao().insertCircleEntity(item);
        }

        item.setHasContent(cursor.getInt(8) == 1);
        item.setLinkUrl(cursor.getString(15));

        item.setPubUserId(cursor.getInt(4));

        item.setPicLogo(cursor.getString(16));
    }

    private void deleteUser(SQLiteDatabase db, int userId) {
        // The user id is formatted straight into the SQL as a number, under Locale.US.
        final String sql = String.format(Locale.US,
                "delete from %s where %s = %d",
                "CircleUserTable",
                "USER_ID",
                userId);

        db.execSQL(sql);
    }


}
