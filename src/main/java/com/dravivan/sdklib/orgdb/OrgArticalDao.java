/*
 * Records which articles belong to which organization in OrgArticalTable (content id, org id,
 * publish time) and reads them back joined with ArticalTable to build OrgArtical objects. Both
 * save paths run inside DbTxUtils.executeInTx and delete by content id before inserting, so after
 * a save a content id has one row. Reads use the database from DatabaseManager, return at most ten
 * articles newest first, and catch exceptions, so a failed query gives the same null as an empty
 * one.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.OrgArticleStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrgArticalDao implements OrgArticleStore {

    private static final String TAG = OrgArticalDao.class.getSimpleName();

    /**
     * Lazily created single instance; getInstance is synchronized so two threads calling it at the
     * same time cannot each create one.
     */
    private static OrgArticalDao instance;

    private OrgArticalDao() {
    }

    static synchronized OrgArticalDao getInstance() {
        if (instance == null) {
            instance = new OrgArticalDao();
        }
        return instance;
    }

    @Override
    public List<OrgArtical> getArticles(String orgId, long pubTime) {
        List<OrgArtical> contents = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql;
        // Zero or a negative pubTime means the first page with no time bound; a positive value
        // means older than that time.
        if (pubTime <= 0) {
            sql = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s = %s.%s where %s = ? order by %s desc limit 10",
                    "OrgArticalTable", "ArticalTable", "OrgArticalTable", "ARTICAL_ID",
                    "ArticalTable", "ARTICAL_ID", "ORG_ID", "ARTICAL_PUB_TIME");
        } else {
            // Locale.US keeps %d as plain ASCII digits, since pubTime is written straight into the
            // SQL. For example, pubTime 5000 adds ARTICAL_PUB_TIME < 5000, so passing the oldest
            // time of the last page fetches the next ten older rows; rows whose time equals 5000
            // are left out.
            sql = String.format(Locale.US,
                    "select * from %s left join %s on %s.%s = %s.%s where %s = ? and %s < %d order by %s desc limit 10",
                    "OrgArticalTable", "ArticalTable", "OrgArticalTable", "ARTICAL_ID",
                    "ArticalTable", "ARTICAL_ID", "ORG_ID", "ARTICAL_PUB_TIME", pubTime, "ARTICAL_PUB_TIME");
        }

        try {
            cursor = db.rawQuery(sql, new String[]{orgId});

            // On a fresh cursor moveToNext lands on the first row; if there is none the list is
            // never created and null is returned.
            if (cursor != null && cursor.moveToNext()) {
                contents = new ArrayList<>();
                do {
                    OrgArtical artical = new OrgArtical();
                    artical.setOrgId(orgId);
                    // select * puts the three OrgArticalTable columns first (0 ARTICAL_ID, 1
                    // ORG_ID, 2 ARTICAL_PUB_TIME); indices 3 and up come from the joined
                    // ArticalTable, so they follow that table's column order.
                    artical.setPubTime(cursor.getLong(2));
                    artical.setContentId(cursor.getString(0));
                    artical.setTitle(cursor.getString(6));
                    artical.setPublisherId(cursor.getInt(4));
                    artical.setLogo(cursor.getString(7));
                    artical.setUrl(cursor.getString(8));
                    // Only a stored value of exactly 1 counts as read; 0 or any other number is
                    // unread.
                    artical.setReaded(cursor.getInt(10) == 1);
                    artical.setContentType(cursor.getInt(9));
                    artical.setIsHasDetail(cursor.getInt(14));

                    contents.add(artical);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contents;
    }

    @Override
    public void saveArticle(final OrgArtical article) {
        // Deleting by content id first means saving an article that is already stored replaces its
        // row instead of adding a second one.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                deleteArtical(article, db);
                insertArtical(article, db);
            }
        });
    }

    @Override
    public OrgArtical getArticle(String orgId, String contentId, long pubTime) {
        OrgArtical artical = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Matches on both org and content id; if several rows match, the loop overwrites artical
        // each time, so the last row read is returned.
        String sql = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s = %s.%s where %s = ? and %s.%s = ?", "OrgArticalTable",
                "ArticalTable", "OrgArticalTable", "ARTICAL_ID", "ArticalTable",
                "ARTICAL_ID", "ORG_ID", "OrgArticalTable", "ARTICAL_ID");
        try {
            cursor = db.rawQuery(sql, new String[]{orgId, contentId});

            if (cursor != null && cursor.moveToNext()) {

                do {
                    artical = new OrgArtical();
                    artical.setOrgId(orgId);
                    artical.setPubTime(cursor.getLong(2));
                    artical.setContentId(cursor.getString(0));
                    artical.setTitle(cursor.getString(6));
                    artical.setPublisherId(cursor.getInt(4));
                    artical.setLogo(cursor.getString(7));
                    artical.setUrl(cursor.getString(8));
                    artical.setReaded(cursor.getInt(10) == 1);
                    artical.setContentType(cursor.getInt(9));
                    artical.setIsHasDetail(cursor.getInt(14));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return artical;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT  ,%s TEXT , %s INTEGER)",
                "OrgArticalTable", "ARTICAL_ID", "ORG_ID", "ARTICAL_PUB_TIME");
        YLog.d(getClass().getName(), sql);

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table and its rows unchanged, so upgrading
        // only creates the table when it is absent.
        onCreate(db);
    }

    @Override
    public void clearByOwner(SQLiteDatabase database, String ownerId) {

        // Uses the caller's database handle, so it runs inside whatever transaction the caller has
        // open.
        database.execSQL(String.format(Locale.getDefault(), "delete from %s where %s = ?", "OrgArticalTable", "ORG_ID"),
                new Object[] { ownerId });
    }

    public void deleteArtical(OrgArtical artical, SQLiteDatabase db) {

        // Filters on content id only, so it removes that article's rows for every organization,
        // not just article's own.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "OrgArticalTable", "ARTICAL_ID");
        db.execSQL(sql, new Object[] { artical.getContentId() });
    }

    public void deleteByOrgId(String orgId, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "OrgArticalTable", "ORG_ID");
        db.execSQL(sql, new Object[] { orgId });

    }

    @Override
    public void saveArticles(String orgId, List<OrgArtical> list) {
        // First clears every row of orgId, then deletes and inserts each article. A content id
        // that appears twice in list ends with one row, because the second delete removes the
        // first insert. Each inserted row takes the article's own getOrgId(), not the orgId
        // argument.
        DbTxUtils.executeInTx((DbTxUtils.TxRunner) SQLiteDatabase -> {
            deleteByOrgId(orgId, SQLiteDatabase);

            for (OrgArtical artical : list) {
                deleteArtical(artical, SQLiteDatabase);
                insertArtical(artical, SQLiteDatabase);
            }
        });
    }

    public void insertArtical(OrgArtical artical, SQLiteDatabase db) {

        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)", "OrgArticalTable", "ARTICAL_ID", "ORG_ID",
                "ARTICAL_PUB_TIME");
        // All three values are bound as parameters; pubTime goes in as a long into the INTEGER
        // column.
        db.execSQL(sql, new Object[] { artical.getContentId(), artical.getOrgId(), artical.getPubTime() });
    }
}
