/*
 * Keeps a reading history of article ids in BrowsingHistoryTable and returns it page by page,
 * joined with ArticalTable. addBrowHistory deletes any earlier row for the id and then inserts a
 * new one stamped with the current time, so rows written this way leave one row per article.
 * getBrowHistories reads newest first, ten rows per call, and copies the joined columns into
 * BrowHistory objects by position. onCreate and onUpgrade create the table and clear empties it;
 * the write path gets its database from the runner, while the other methods fetch it from
 * DatabaseManager.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.BrowHistoryStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrowHistoryDao implements BrowHistoryStore {
    private static final String TAG = BrowHistoryDao.class.getSimpleName();
    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent first
     * calls still share one object.
     */
    private static BrowHistoryDao instance;

    public static synchronized BrowHistoryDao getInstance() {
        if (instance == null) {
            instance = new BrowHistoryDao();
        }
        return instance;
    }

    private BrowHistoryDao() {
    }

    /**
     * Returns an empty list when nothing matches, and a partial list if a row fails to parse,
     * because the catch below swallows the error and the rows already added are kept.
     */
    @Override
    public List<BrowHistory> getBrowHistories(int offset) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();


        Cursor cur = null;
        List<BrowHistory> articlHistory = new ArrayList<>();
        // offset is the number of rows to skip and 10 is the page size, so offset 20 gives the
        // 21st to 30th newest rows by BROW_TIME; offset is formatted into the text, which is why
        // rawQuery gets no bind arguments.
        String format = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s = %s.%s order by %s desc limit %s,10",
                "BrowsingHistoryTable",
                "ArticalTable",
                "BrowsingHistoryTable",
                "ARTICAL_ID",
                "ArticalTable",
                "ARTICAL_ID",
                "BROW_TIME",
                offset);

        if (offset <= 0) {
            format = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s = %s.%s order by %s desc limit %s,10",
                    "BrowsingHistoryTable",
                    "ArticalTable",
                    "BrowsingHistoryTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "BROW_TIME",
                    offset);

        }
        try {
            cur = db.rawQuery(format, null);
            if (cur != null && cur.moveToNext()) {
                do {
                    BrowHistory browseHistoryEntity = new BrowHistory();
                    // Indexes 0 to 2 are the history columns in onCreate order (ARTICAL_ID,
                    // PUBLISH_TIME, BROW_TIME); the joined article columns start at index 3.
                    browseHistoryEntity.setContentId(cur.getString(0));
                    // Long.parseLong throws on a null or non-numeric value; the catch below then
                    // ends the loop.
                    browseHistoryEntity.setReadTimeStamp(Long.parseLong(cur.getString(2)));

                    // A history row with no matching article gets null joined columns. Such
                    // rows are skipped so that the rows after them are still read.
                    if (cur.isNull(5)) {
                        continue;
                    }
                    browseHistoryEntity.setPubTime(Long.parseLong(cur.getString(5)));
                    browseHistoryEntity.setTitle(cur.getString(6));
                    browseHistoryEntity.setPublisherId(cur.getInt(4));
                    browseHistoryEntity.setLogo(cur.getString(7));
                    browseHistoryEntity.setUrl(cur.getString(8));
                    // Only the stored value 1 counts as read; any other value, including 0, gives
                    // false.
                    browseHistoryEntity.setReaded(cur.getInt(10) == 1);
                    browseHistoryEntity.setContentType(cur.getInt(9));
                    browseHistoryEntity.setPhotoCount(cur.getString(12));
                    browseHistoryEntity.setOrgID(cur.getString(13));
                    articlHistory.add(browseHistoryEntity);
                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return articlHistory;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so duplicate article ids are kept out only by
        // the delete-then-insert in addBrowHistory.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT  ,%s INTEGER, %s INTEGER)",
                "BrowsingHistoryTable",
                "ARTICAL_ID",
                "PUBLISH_TIME",
                "BROW_TIME");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void addBrowHistory(final String articleId, final long time) {
        // The delete runs before the insert, so re-reading an article replaces its row and the new
        // BROW_TIME moves it to the top of the newest-first order.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                deleteRecord(articleId, db);
                insertRecord(articleId, time, db);
            }
        });
    }

    /**
     * The time argument is stored as PUBLISH_TIME, while BROW_TIME is always the clock at insert;
     * addBrowHistory("a1", 1000) stores ("a1", 1000, now).
     */
    public void insertRecord(String articleId, long time, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "BrowsingHistoryTable",
                "ARTICAL_ID",
                "PUBLISH_TIME",
                "BROW_TIME");
        db.execSQL(sql, new Object[]{articleId, time, System.currentTimeMillis()});
    }

    public void deleteRecord(String articleId, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "BrowsingHistoryTable",
                "ARTICAL_ID");
        db.execSQL(sql, new Object[]{articleId});
    }

    @Override
    public void clear() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Removes every history row but leaves the table; only an SQLException from execSQL is
        // caught and printed.
        String format = String.format(Locale.getDefault(),
                "delete from %s", "BrowsingHistoryTable");
        YLog.d(TAG, format);
        try {
            db.execSQL(format);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so an upgrade adds no
        // columns to it.
        onCreate(db);
    }
}
