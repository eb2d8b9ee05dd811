/*
 * Stores collections (saved links with title, logo, org and article ids) in CollectionTable, keyed
 * by COLLECT_ID, and reads them back in pages ordered by TIMESTAMP. Bulk and single writes run
 * inside DbTxUtils transactions on the database those transactions pass in. replaceCollections and
 * insertCollection merge through saveEntity, which drops rows that share the URL or id before
 * inserting, while insertCollections clears the whole table first. Lookups and deleteCollection
 * fetch the database from DatabaseManager; lookups catch exceptions and answer null or false. One
 * lazily built instance is shared through getInstance.
 */
package com.dravivan.sdklib.circle.cache;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CollectionDao implements com.dravivan.sdklib.circle.dao.CollectionDao {

    private final static String TAG = CollectionDao.class.getSimpleName();

    /**
     * Built once by the synchronized getInstance.
     */
    private static CollectionDao instance = null;

    private CollectionDao() {
    }

    /**
     * 获取单例
     *
     * @return 返回实例
     */
    static synchronized CollectionDao getInstance() {
        if (instance == null) {
            instance = new CollectionDao();
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // TIMESTAMP holds the collect time and drives paging order. The "select *" readers below
        // look columns up by name, because an upgraded table has TIMESTAMP as its last column.
        final String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT , %s LONG,%s TEXT,%s TEXT)",

                "CollectionTable",
                "COLLECT_ID",
                "TITLE",
                "URL",
                "LOGO",
                "TIMESTAMP",
                "ORG_ID",
                "ARTICLE_ID"
        );
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void replaceCollections(final List<CollectionEntity> collections) {
        // Merges into the table rather than clearing it; a null or empty list just commits an
        // empty transaction.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                if (collections==null||collections.isEmpty()) {
                    return;
                }
                for (CollectionEntity collection : collections) {
                    saveEntity(db, collection);
                }
            }
        });
    }

    /**
     * Clearing both keys first keeps at most one row per URL and per id. For example, with a
     * stored row (id A, url U), saving (id B, url U) deletes A through the URL, deletes any old B,
     * then inserts B, so collecting the same link under a new id replaces the old row instead of
     * adding a second one.
     */
    private void saveEntity(SQLiteDatabase db, CollectionEntity collection) {
        // Rows with the same URL and the row with the same id are removed before the insert.
        if (existsUrl(db, collection.getUrl())) {
            deleteByUrl(db, collection.getUrl());
        }
        deleteById(db, collection.getCollectId());
        insertEntity(db, collection);
    }

    @Override
    public void insertCollection(final CollectionEntity collection) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                saveEntity(db, collection);
            }
        });
    }

    @Override
    public void insertCollections(final List<CollectionEntity> collections) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Clearing first makes the list the table's whole content, so a null or empty list
                // leaves the table empty. insertEntity does not deduplicate, so two entries with
                // the same COLLECT_ID break the primary key and execSQL throws.
                clearTable(db);
                if (collections==null||collections.isEmpty()) {
                    return;
                }
                for (CollectionEntity collection : collections) {

                    insertEntity(db, collection);
                }
            }
        });
    }

    /**
     * Counts rows whose URL equals the argument; saveEntity uses it as the guard before
     * deleteByUrl.
     */
    private boolean existsUrl(SQLiteDatabase db, String url) {

        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s = ?",
                "CollectionTable",
                "URL"
        );

        YLog.d(TAG, sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{url});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 插入一条收藏
     *
     * @param db         数据库
     * @param collection 收藏信息
     */
    private void insertEntity(SQLiteDatabase db, CollectionEntity collection) {
        final String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                "CollectionTable",
                "COLLECT_ID",
                "LOGO",
                "TITLE",
                "URL",
                "TIMESTAMP",
                "ORG_ID",
                "ARTICLE_ID"

        );

        // The values must stay in the order of the column list above, which differs from the
        // table's create order (LOGO comes before TITLE here).
        Object[] bindArgs = {
                collection.getCollectId(),
                collection.getLogo(),
                collection.getTitle(),
                collection.getUrl(),
                collection.getCollectTime(),
                collection.getOrgId(),
                collection.getArticleId()
        };
        YLog.d(TAG, sql);
        db.execSQL(sql, bindArgs);
    }

    @Override
    public List<CollectionEntity> findCollectionsSince(long timestamp) {

        Cursor cursor = null;
        // Query for the first page, used when the timestamp is zero or negative: the ten newest
        // rows.
        String sqlOld = String.format(Locale.getDefault(),
                "select * from %s order by %s desc limit 10",
                "CollectionTable",
                "TIMESTAMP"
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Later pages: rows with TIMESTAMP strictly below the given value, newest first, ten at a
        // time. For example, passing 500 returns up to ten rows stamped below 500.
        String sql = String.format(Locale.US,
                "select * from %s where %s<%d order by %s desc limit 10",

                "CollectionTable",

                "TIMESTAMP",
                timestamp,
                "TIMESTAMP"
        );
        if (timestamp <= 0) {
            sql = sqlOld;
        }

        // Stays null when no row matches or the query throws, so callers must check for null
        // rather than for an empty list.
        List<CollectionEntity> result = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<>();
                do {

                    CollectionEntity item = new CollectionEntity();
                    item.setCollectId(cursor.getString(cursor.getColumnIndex("COLLECT_ID")));
                    item.setArticleId(cursor.getString(cursor.getColumnIndex("ARTICLE_ID")));
                    // Rows that existed before the upgrade have a NULL TIMESTAMP. SQLite sorts
                    // NULL lowest, so they come last, and the < test never matches NULL, so they
                    // show up only on the first page and only if they fall within its ten rows.
                    item.setCollectTime(cursor.getLong(cursor.getColumnIndex("TIMESTAMP")));
                    item.setLogo(cursor.getString(cursor.getColumnIndex("LOGO")));
                    item.setOrgId(cursor.getString(cursor.getColumnIndex("ORG_ID")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
                    item.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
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
    public CollectionEntity findCollection(String articleId) {

        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The argument is matched against COLLECT_ID; the first matching row is returned, or null
        // when none matches.
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s=? ",
                "CollectionTable",
                "COLLECT_ID"

        );

        CollectionEntity item = null;
        try {
            cursor = db.rawQuery(sql, new String[]{articleId});
            if (cursor != null && cursor.moveToFirst()) {

                item = new CollectionEntity();
                item.setCollectId(cursor.getString(cursor.getColumnIndex("COLLECT_ID")));
                item.setArticleId(cursor.getString(cursor.getColumnIndex("ARTICLE_ID")));
                item.setCollectTime(cursor.getLong(cursor.getColumnIndex("TIMESTAMP")));
                item.setLogo(cursor.getString(cursor.getColumnIndex("LOGO")));
                item.setOrgId(cursor.getString(cursor.getColumnIndex("ORG_ID")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
                item.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // onCreate runs first so the ALTER always has a table to change; on a freshly created
        // table the column already exists and the ALTER is skipped.
        onCreate(db);
        if (!DatabaseManager.columnExists(db, "CollectionTable", "TIMESTAMP")) {
            final String sql = String.format(Locale.getDefault(),
                    "ALTER TABLE %s ADD %s LONG ",
                    "CollectionTable",
                    "TIMESTAMP");
            db.execSQL(sql);
        }
    }

    @Override
    public String getCollectTitle(String url) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Returns the COLLECT_ID of the first row with that URL, or null when none matches or the
        // query fails.
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s=?",
                "COLLECT_ID",
                "CollectionTable",
                "URL"

        );

        Cursor cursor = null;
        String title = null;
        try {
            cursor = db.rawQuery(sql, new String[]{url});
            if (cursor != null && cursor.moveToFirst()) {

                title = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return title;
    }

    /**
     * Works on the caller's database, so insertCollections can clear and refill the table in one
     * transaction.
     */
    public void clearTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "delete from %s ", "CollectionTable");
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    private void deleteById(SQLiteDatabase db, String id) {
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ? ",
                "CollectionTable",
                "COLLECT_ID"
        );
        db.execSQL(sql, new Object[]{id});
    }

    private void deleteByUrl(SQLiteDatabase db, String url) {
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ? ",
                "CollectionTable",
                "URL"
        );
        db.execSQL(sql, new Object[]{url});
    }

    @Override
    public void deleteCollection(String collectId) {
        // Runs outside a transaction; SQL errors are printed and dropped, and an unknown id
        // deletes nothing.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ? ",
                "CollectionTable",
                "COLLECT_ID"
        );
        try {
            db.execSQL(sql, new Object[]{collectId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCollectionStored(String ArticleId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // True when any row carries this ARTICLE_ID; false when none does or the query throws.
        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s=?",
                "CollectionTable",
                "ARTICLE_ID");
        Cursor cursor = null;

        try {

            cursor = db.rawQuery(sql, new String[]{ArticleId});
            if (cursor != null && cursor.moveToFirst()) {

                int total = cursor.getInt(0);
                return total > 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    @Override
    public boolean isCollectionPinned(String share_id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Same count test as isCollectionStored, but on COLLECT_ID.
        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s=?",
                "CollectionTable",
                "COLLECT_ID");
        Cursor cursor = null;

        try {

            cursor = db.rawQuery(sql, new String[]{share_id});
            if (cursor != null && cursor.moveToFirst()) {

                int total = cursor.getInt(0);
                return total > 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

}
