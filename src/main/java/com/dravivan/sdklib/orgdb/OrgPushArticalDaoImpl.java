/*
 * Keeps an index of pushed articles, each row holding an article id, its organization and its
 * publish time, in OrgPushArticalTable through a lazily created singleton. insertArticle replaces
 * any row with the same id inside a DbTxUtils transaction, and clearArticles trims the table to
 * the 200 newest by publish time. saveArticleBatch reads pages of the index joined with
 * ArticalTable for article details. Methods given a database run on that connection and let
 * exceptions out, while the others use DatabaseManager's shared database and print SQLExceptions.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.ArticleBatchStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class OrgPushArticalDaoImpl implements ArticleBatchStore {

    private static OrgPushArticalDaoImpl instance;
    private static final String tag = OrgPushArticalDaoImpl.class.getSimpleName();

    private OrgPushArticalDaoImpl() {
    }

    /**
     * Lazy singleton, synchronized on the class so concurrent first calls share one instance.
     */
    static synchronized OrgPushArticalDaoImpl getInstance() {
        if (instance == null) {
            instance = new OrgPushArticalDaoImpl();
        }
        return instance;
    }

    /**
     * No key is declared, so one row per ARTICAL_ID holds only through insertArticle deleting
     * before it inserts.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        String sql_create =
                String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT  ," +
                                "%s TEXT , %s INTEGER)",
                        "OrgPushArticalTable",
                        "ARTICAL_ID",
                        "ORG_ID",
                        "ARTICAL_PUB_TIME"
                );
        YLog.d(this.getClass().getName(), sql_create);
        db.execSQL(sql_create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }

    @Override
    public void insertArticle(final OrgArtical artical) {

        // Delete and insert run in one transaction body, so an article already present ends with a
        // single fresh row instead of a duplicate.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                delete(artical, database);
                insert(artical, database);
            }
        });
    }

    public void insert(OrgArtical artical, SQLiteDatabase database) {

        String innsertSql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                "OrgPushArticalTable",
                "ARTICAL_ID",
                "ORG_ID",
                "ARTICAL_PUB_TIME"

        );
        database.execSQL(innsertSql, new Object[]{
                artical.getContentId(),
                artical.getOrgId(),
                artical.getPubTime()
        });
    }


    public void delete(OrgArtical artical, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "OrgPushArticalTable",
                "ARTICAL_ID"
        );
        database.execSQL(sql, new Object[]{artical.getContentId()});
    }

    /**
     * Deletes each row ranked 201st or later when ordered by ARTICAL_PUB_TIME descending, and only
     * while more than 200 rows exist. For example with 250 rows the subquery skips the newest 200,
     * returns the 50 oldest ids, and those rows are deleted; with 200 or fewer the outer count
     * test removes nothing.
     */
    @Override
    public void clearArticles() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        //超过200条时，只保留发布时间最新的200条
        String sql_delete_arr = String.format(Locale.getDefault(), "delete from %s where (select count(%s) from %s)> 200 and %s in " +
                        "(select %s from %s order by %s desc limit (select count(%s) from %s) offset 200)",
                "OrgPushArticalTable",
                "ARTICAL_ID",
                "OrgPushArticalTable",
                "ARTICAL_ID",
                "ARTICAL_ID",
                "OrgPushArticalTable",
                "ARTICAL_PUB_TIME",
                "ARTICAL_ID",
                "OrgPushArticalTable"
        );
        YLog.d("DEVTAG", "sql" + sql_delete_arr);
        try {
            database.execSQL(sql_delete_arr);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of one organization on the caller's database; exceptions are not caught.
     */
    @Override
    public void clearArticlesByOwner(SQLiteDatabase sSQLiteDatabase, String orgId) {
        String sql_delete_arr = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "OrgPushArticalTable",
                "ORG_ID"
        );
        sSQLiteDatabase.execSQL(sql_delete_arr, new Object[]{orgId});
    }

    /**
     * Only reads: it appends to the given list up to 30 rows whose ORG_ID differs from orgId,
     * newest first, each joined to its ArticalTable row by ARTICAL_ID. With pubTime above 0 only
     * rows published strictly before it are returned, so passing the smallest publish time of the
     * previous batch yields the next older 30. A pubTime of 0 or below drops that filter and
     * starts from the newest.
     */
    @Override
    public void saveArticleBatch(List<OrgArtical> artical, String orgId, long pubTime) {
        SQLiteDatabase sSQLiteDatabase = DatabaseManager.getInstance().getDatabase();
        int limit = 30;
        String select = String.format(Locale.getDefault(), "select * from %s left join " +
                        "%s on %s.%s = %s.%s where %s < %d and %s != ? order by %s desc limit %d ",
                "OrgPushArticalTable",//主表
                "ArticalTable",
                "OrgPushArticalTable",
                "ARTICAL_ID",
                "ArticalTable",
                "ARTICAL_ID",
                "ARTICAL_PUB_TIME", pubTime,
                "ORG_ID",
                "ARTICAL_PUB_TIME",
                limit
        );

        if (pubTime <= 0) {
            select = String.format(Locale.getDefault(), "select * from %s left join " +
                            "%s on %s.%s = %s.%s where %s != ? order by %s desc limit %d ",
                    "OrgPushArticalTable",//主表
                    "ArticalTable",
                    "OrgPushArticalTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "ORG_ID",
                    "ARTICAL_PUB_TIME",
                    limit
            );
        }

        Cursor cusor = null;
        try {
            cusor = sSQLiteDatabase.rawQuery(select, new String[]{String.valueOf(orgId)});
            // Indexes 0 to 2 are this table's columns in CREATE order and later indexes come from
            // the joined ArticalTable columns, which are null for an article with no match. On an
            // exception the items already appended stay in the list.
            if (cusor != null && cusor.moveToFirst()) {
                do {
                    OrgArtical item = new OrgArtical();
                    item.setOrgId(cusor.getString(1));
                    item.setPubTime(cusor.getLong(2));
                    item.setUrl(cusor.getString(8));
                    item.setTitle(cusor.getString(6));
                    item.setPublisherId(cusor.getInt(4));
                    item.setContentId(cusor.getString(0));
                    item.setContentType(cusor.getInt(9));
                    item.setLogo(cusor.getString(7));
                    item.setReaded(cusor.getInt(10) == 1);
                    item.setOrgID(cusor.getString(13));
                    artical.add(item);
                } while (cusor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cusor != null) {
                cusor.close();
            }
        }
    }


    /**
     * Removes the article's row by content id rather than changing it; an SQLException is printed
     * and not rethrown.
     */
    @Override
    public void updateArticle(OrgArtical artical) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql_delete = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "OrgPushArticalTable",
                "ARTICAL_ID"
        );
        try {
            database.execSQL(sql_delete, new Object[]{artical.getContentId()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
