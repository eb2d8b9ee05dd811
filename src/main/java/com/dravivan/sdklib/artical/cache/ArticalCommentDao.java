/*
 * Writes article comment bodies into ArticalCommentTable and creates that table;
 * ArticalCommentIdDao reads them back through a join that relies on this table's column order.
 * saveComment inserts one row at once on the shared DatabaseManager database. saveComments hands a
 * runner to DbTxUtils.executeInTx and inserts each list entry only if no row with the same comment
 * id and publish time exists yet. onCreate and onUpgrade both issue the same CREATE TABLE IF NOT
 * EXISTS statement.
 */
package com.dravivan.sdklib.artical.cache;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.artical.db.api.ArticalCommentWriter;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 图文评论缓存数据库操作
 */

public class ArticalCommentDao implements ArticalCommentWriter {
    private static final String TAG = ArticalCommentDao.class.getSimpleName();

    private static ArticalCommentDao instance;

    private ArticalCommentDao() {

    }

    /**
     * Package-private and synchronized, so only classes in this package get the instance and
     * concurrent first calls cannot create two.
     */
    static synchronized ArticalCommentDao getInstance() {
        if (null == instance) {
            instance = new ArticalCommentDao();
        }
        return instance;
    }

    /**
     * Inserts on the database passed in, so the row joins whatever work the caller is doing on it;
     * unlike saveComment, SQL errors propagate to the caller.
     */
    private void insertComment(ArticalComment comment, SQLiteDatabase database) {
        String sql = String
                .format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                        "ArticalCommentTable",
                        "COMMENT_ID",
                        "COMMENT_DATA",
                        "PUB_TIME",
                        "PUB_USER_ID",
                        "PUB_USER_NICK",
                        "TARGET_COMMENT_ID",
                        "TARGET_COMMENT_DATA",
                        "REPLY_USER_NAME");
        database.execSQL(sql, new Object[]{
                comment.getCommentId(),
                comment.getCommentData(),
                comment.getTimestamp(),
                comment.getPubUserId(),
                comment.getPubUserNick(),
                comment.getTargetCommentId(),
                comment.getTargetCommentData(),
                comment.getReplyUserName()
        });
    }

    /**
     * A row counts as already stored only when both COMMENT_ID and PUB_TIME match, so the same
     * comment id with another timestamp is inserted again. Query errors are printed and reported
     * as false, which lets the caller insert.
     */
    private boolean hasComment(ArticalComment comment, SQLiteDatabase database) {
        Cursor cursor = null;
        // Locale.US keeps the %d timestamp in ASCII digits, because it is written into the SQL
        // text rather than bound; the comment id goes through the ? placeholder.
        String sql = String.format(Locale.US, "select count(*) from %s where %s=? and %s = %d",
                "ArticalCommentTable",
                "COMMENT_ID",
                "PUB_TIME",
                comment.getTimestamp());
        String[] args = new String[]{comment.getCommentId()};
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
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void saveComment(ArticalComment comment) {
        // Does no duplicate check, so saving the same comment twice stores two rows.
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String
                .format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                        "ArticalCommentTable",
                        "COMMENT_ID",
                        "COMMENT_DATA",
                        "PUB_TIME",
                        "PUB_USER_ID",
                        "PUB_USER_NICK",
                        "TARGET_COMMENT_ID",
                        "TARGET_COMMENT_DATA",
                        "REPLY_USER_NAME");

        // SQL errors are only printed, so the caller gets no signal that the row was not written.
        try {
            sqLiteDatabase.execSQL(sql, new Object[]{
                    comment.getCommentId(),
                    comment.getCommentData(), comment.getTimestamp(),
                    comment.getPubUserId(), comment.getPubUserNick(),
                    comment.getTargetCommentId(), comment.getTargetCommentData(),
                    comment.getReplyUserName()
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // This column order fixes the cursor positions 3 to 10 that
        // ArticalCommentIdDao.listComments reads after its join, so reordering columns here breaks
        // that read.
        String sql = String.format(
                Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s ( %s TEXT ,%s TEXT ,%s LONG  , %s INTEGER ,%s TEXT , %s TEXT ,%s TEXT ,%s TEXT)",
                "ArticalCommentTable",
                "COMMENT_ID",
                "COMMENT_DATA",
                "PUB_TIME",
                "PUB_USER_ID",
                "PUB_USER_NICK",
                "TARGET_COMMENT_ID",
                "TARGET_COMMENT_DATA",
                "REPLY_USER_NAME");
        YLog.d(this.getClass().getName(), sql);
        database.execSQL(sql);
    }


    @Override
    public void saveComments(List<ArticalComment> list) {
        // Each check and insert uses the database handed to the runner, so hasComment sees rows
        // inserted earlier in the same loop and duplicates within the list are skipped too.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (ArticalComment comment : list) {
                    if (!hasComment(comment, database)) {
                        insertComment(comment, database);
                    }
                }
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Because creation uses IF NOT EXISTS, an upgrade leaves an existing table and its rows as
        // they are and only creates the table when it is missing.
        onCreate(database);
    }
}
