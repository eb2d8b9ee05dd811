/*
 * Keeps, per article, a list of comment ids with their publish times in ArticalCommentIdTable and
 * reads pages of full comments by left-joining that table with ArticalCommentTable.
 * saveCommentBases adds ids not yet stored, while replaceCommentBases first deletes the article's
 * ids and then adds the list; both run their steps on the database handed to a
 * DbTxUtils.executeInTx runner. listComments returns at most 20 comments, newest first, older than
 * a given timestamp. markCommentRead removes an id row, so that comment drops out of later pages.
 */
package com.dravivan.sdklib.artical.cache;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.artical.db.api.ArticalCommentStore;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图文评论id数据库操作
 */

public class ArticalCommentIdDao implements ArticalCommentStore {
    private static final String TAG = ArticalCommentIdDao.class.getSimpleName();

    private static ArticalCommentIdDao instance;

    private ArticalCommentIdDao() {

    }

    /**
     * Package-private and synchronized, so only this package gets the instance and concurrent
     * first calls cannot create two.
     */
    static synchronized ArticalCommentIdDao getInstance() {
        if (null == instance) {
            instance = new ArticalCommentIdDao();
        }
        return instance;
    }

    /**
     * Removes every id row of the article; it is called only from replaceCommentBases' runner,
     * before the new list is inserted.
     */
    private void deleteByArticalId(String articalId, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=?", "ArticalCommentIdTable", "ARTICAL_ID");
        database.execSQL(sql, new Object[]{articalId});
    }

    /**
     * Matches on COMMENT_ID alone, across all articles, so an id already stored under another
     * article is not added for this one. Query errors are printed and yield false, which lets the
     * caller insert.
     */
    private boolean hasComment(CommentBase commentBase, SQLiteDatabase database) {
        Cursor cursor = null;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s=?",
                "ArticalCommentIdTable", "COMMENT_ID");
        String[] args = new String[]{commentBase.getCommentId()};

        try {
            cursor = database.rawQuery(sql, args);
            if (null != cursor && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Pages backwards in time: pass 0 or less for the first page, then the PUB_TIME of the last
     * comment returned to get the next 20 older ones, since the condition is strictly less than.
     * Returns null, not an empty list, when no row matches or the query fails.
     */
    @Override
    public List<ArticalComment> listComments(String articalId, long timestamp) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String tableCommentId = "ArticalCommentIdTable";
        String tableComment = "ArticalCommentTable";

        String column_commentId = "COMMENT_ID";
        // Formatted with Locale.US so the number appears as ASCII digits inside the SQL text; the
        // article id is bound separately.
        String condition = String.format(Locale.US, "%s.%s<%d", tableCommentId, "PUB_TIME", timestamp);

        // The left join keeps id rows that have no stored comment body; their ArticalCommentTable
        // columns come back null.
        String sql = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s=%s.%s where %s=? and %s order by %s.%s desc limit 20",
                tableCommentId,
                tableComment,
                tableCommentId, column_commentId,
                tableComment, column_commentId,
                "ARTICAL_ID",
                condition,
                tableCommentId, "PUB_TIME");

        //第一次加载评论
        if (timestamp <= 0) {
            sql = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s=%s.%s where %s=? order by %s.%s desc limit 20",
                    tableCommentId,
                    tableComment,
                    tableCommentId, column_commentId,
                    tableComment, column_commentId,
                    "ARTICAL_ID",
                    tableCommentId, "PUB_TIME");
        }

        List<ArticalComment> comments = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{articalId});
            if (cursor != null && cursor.moveToFirst()) {
                comments = new ArrayList<>();

                do {
                    ArticalComment comment = new ArticalComment();
                    // Indexes assume select * yields the three id-table columns (0 ARTICAL_ID, 1
                    // COMMENT_ID, 2 PUB_TIME) followed by the eight ArticalCommentTable columns
                    // starting at 3, so 4 is COMMENT_DATA, 6 PUB_USER_ID and 7 PUB_USER_NICK;
                    // reordering either CREATE TABLE shifts these positions.
                    comment.setArticalId(cursor.getString(0));
                    comment.setCommentId(cursor.getString(1));
                    // The timestamp comes from the id table's PUB_TIME, the same column the paging
                    // condition and ordering use, so it can be passed back as the next page's
                    // bound.
                    comment.setTimestamp(cursor.getLong(2));

                    comment.setPubUserId(cursor.getInt(6));
                    comment.setCommentData(cursor.getString(4));
                    comment.setPubUserNick(cursor.getString(7));

                    comment.setTargetCommentId(cursor.getString(8));
                    comment.setTargetCommentData(cursor.getString(9));
                    comment.setReplyUserName(cursor.getString(10));

                    comments.add(comment);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return comments;
    }

    @Override
    public void saveComment(ArticalComment comment) {
        // Inserts directly with no duplicate check, so repeated calls store repeated id rows; SQL
        // errors are only printed.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                "ArticalCommentIdTable",
                "ARTICAL_ID",
                "COMMENT_ID",
                "PUB_TIME"
        );
        try {
            database.execSQL(sql, new Object[]{comment.getArticalId(), comment.getCommentId(), comment.getTimestamp()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s TEXT  ,%s LONG )",
                "ArticalCommentIdTable",
                "ARTICAL_ID",
                "COMMENT_ID",
                "PUB_TIME");
        YLog.d(this.getClass().getName(), sql);
        database.execSQL(sql);
    }

    /**
     * Deletes the id row on the shared database on its own; the comment body in
     * ArticalCommentTable stays, and SQL errors propagate to the caller.
     */
    @Override
    public void markCommentRead(String comantId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "ArticalCommentIdTable",
                "COMMENT_ID");
        database.execSQL(sql, new Object[]{comantId});
    }

    /**
     * Takes the database as a parameter, so it runs within the caller's runner, and lets SQL
     * errors propagate to that caller.
     */
    public void insertCommentId(String articalId, CommentBase commentBase, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                "ArticalCommentIdTable",
                "ARTICAL_ID",
                "COMMENT_ID",
                "PUB_TIME");
        database.execSQL(sql, new Object[]{articalId, commentBase.getCommentId(), commentBase.getTimestamp()});
    }

    @Override
    public void saveCommentBases(String articalId, List<CommentBase> list) {
        // Because checks and inserts share the runner's database, an id repeated within the list
        // is inserted only once.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (CommentBase base : list) {
                    if (!hasComment(base, database)) {
                        insertCommentId(articalId, base, database);
                    }
                }
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Because creation uses IF NOT EXISTS, an upgrade leaves an existing table untouched and
        // only creates a missing one.
        onCreate(database);
    }

    @Override
    public void replaceCommentBases(String articalId, List<CommentBase> list) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                // Deletion comes first so hasComment no longer finds this article's old ids and
                // they are re-added with the list's timestamps; ids stored under other articles
                // still block insertion.
                deleteByArticalId(articalId, database);
                for (CommentBase base : list) {
                    if (!hasComment(base, database)) {
                        insertCommentId(articalId, base, database);
                    }
                }
            }
        });
    }
}
