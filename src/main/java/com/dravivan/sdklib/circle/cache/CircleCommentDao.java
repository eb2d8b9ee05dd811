/*
 * Caches circle comments in CircleCommentTable, one row per comment id, and converts rows to
 * ShareComment objects. insertComment and deleteComment work on the caller's database handle,
 * while findComment and updateCommentContent get one from DatabaseManager. insertComments checks
 * each id with existsComment before inserting, both on the database passed to its
 * DbTxUtils.executeInTx runner. This matters because COMMENT_ID is the primary key and a plain
 * insert of a known id fails. fillComment reads by column position, so it depends on the order
 * onCreate defines.
 */
package com.dravivan.sdklib.circle.cache;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.circle.dao.ShareCommentDao;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 功能描述：交友圈评论 数据库操作
 */
class CircleCommentDao implements ShareCommentDao {

    private static CircleCommentDao instance;
    private static final String TAG = CircleCommentDao.class.getSimpleName();

    private CircleCommentDao() {
    }

    /**
     * 功能描述：单例函数
     *
     * @return instance
     */
    static synchronized CircleCommentDao getInstance() {
        if (null == instance) {
            instance = new CircleCommentDao();
        }
        return instance;
    }


    /**
     * 功能描述：填充评论对象
     *
     * @param comment
     * @param cursor
     */
    private void fillComment(ShareComment comment, Cursor cursor) {
        // Indexes follow onCreate: 0 COMMENT_ID, 1 CONTENT, 2 CONTENT_ADDTIONAL, 3 REPLY_USERID, 4
        // COMMENT_USERID, 5 COMMENT_TIMESTAMP, 6 COMMENT_HAVE_MORE, 7 CIRCLE_ID.
        comment.setShareId(cursor.getString(7));
        comment.setCommentId(cursor.getString(0));
        comment.setAddtion(cursor.getString(2));
        comment.setContent(cursor.getString(1));
        // insertComment stores COMMENT_HAVE_MORE as 1 or 0, and any value other than 1 reads as
        // false.
        comment.setHasDetail(cursor.getInt(6) == 1);
        comment.setTimestamp(cursor.getLong(5));
        comment.setToUser(cursor.getInt(3));
        comment.setUserId(cursor.getInt(4));
    }


    /**
     * 功能描述：根据commentId判断评论是否存在
     *
     * @param commentId
     * @return boolean
     */
    private synchronized boolean existsComment(SQLiteDatabase database, String commentId) {
        // Counts rows on the given database, so inside insertComments it sees rows inserted
        // earlier in the same run, and a repeated id later in the list is skipped. Query errors
        // are not caught here and reach the caller.
        int cnt = 0;
        String sql = String.format("select count(*) from %s where %s=?",
                "CircleCommentTable",
                "COMMENT_ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{commentId});
            if (null != cursor && cursor.moveToFirst()) {
                cnt = cursor.getInt(0);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return cnt > 0;
    }

    /**
     * 功能描述：通过commentId查找评论
     *
     * @param commentId
     * @return ShareComment
     */
    @Override
    public ShareComment findComment(String commentId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?",
                "CircleCommentTable",
                "COMMENT_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // COMMENT_ID is the primary key, so there is at most one row. The method returns null
            // on no match or on any exception, which is logged.
            cursor = database.rawQuery(sql, new String[]{commentId});
            if (null != cursor && cursor.moveToFirst()) {
                ShareComment comment = new ShareComment();
                fillComment(comment, cursor);
                return comment;
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 功能描述：创建数据表
     *
     * @param sqLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // COMMENT_ID is the primary key, so ids are unique. LONG is not a built-in SQLite type
        // name; it gives the column NUMERIC affinity, under which the long timestamps are kept as
        // integers.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT  PRIMARY KEY, %s TEXT,%s TEXT,%s INTEGER ,%s INTEGER ,%s LONG,%s INTEGER default 0,%s TEXT)",
                "CircleCommentTable"
                , "COMMENT_ID"
                , "CONTENT"
                , "CONTENT_ADDTIONAL"
                , "REPLY_USERID"
                , "COMMENT_USERID"
                , "COMMENT_TIMESTAMP"
                , "COMMENT_HAVE_MORE"
                , "CIRCLE_ID"
        );
        YLog.d(getClass().getName(), sql);
        sqLiteDatabase.execSQL(sql);
    }

    /*
     * 功能描述：升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase) {
        // Only ensures the table exists; the columns of an existing table are left as they are.
        onCreate(sqLiteDatabase);
    }

    @Override
    public void insertComment(SQLiteDatabase database,ShareComment comment) {
        // A plain insert with no existence check. If COMMENT_ID is already present, the primary
        // key makes execSQL throw, so callers either go through insertComments or check first.
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s,%s,%s,%s,%s,%s) values (?,?,?, ?,?,?,?,?)"
                , "CircleCommentTable"
                , "COMMENT_ID"
                , "CONTENT"
                , "CONTENT_ADDTIONAL"
                , "REPLY_USERID"
                , "COMMENT_USERID"
                , "COMMENT_TIMESTAMP"
                , "COMMENT_HAVE_MORE"
                , "CIRCLE_ID"
        );

        database.execSQL(sql
                , new Object[]{comment.getCommentId()
                        , comment.getContent()
                        , TextUtils.isEmpty(comment.getAddtion()) ? "" : comment.getAddtion()
                        , comment.getToUser()
                        , comment.getUserId()
                        , comment.getTimestamp()
                        , comment.isHasDetail() ? 1 : 0
                        , comment.getShareId()
                });
    }

    /**
     * 功能描述：根据commentId删除评论
     *
     * @param commentId
     */
    @Override
    public void deleteComment(SQLiteDatabase database,String commentId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "CircleCommentTable",
                "COMMENT_ID");

        YLog.d(getClass().getName(), sql);
        // Runs on the caller's database. If no row has the id, nothing is removed and no error is
        // raised.
        database.execSQL(sql, new Object[]{commentId});
    }


    /**
     * 功能描述：修改评论附加内容
     *
     * @param commentId
     * @param content
     */
    @Override
    public void updateCommentContent(String commentId, String content) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=?"
                , "CircleCommentTable"
                , "CONTENT_ADDTIONAL"
                , "COMMENT_ID");
        try {
            // Changes only CONTENT_ADDTIONAL. An unknown comment id updates nothing, and failures
            // are logged rather than thrown.
            database.execSQL(sql, new Object[]{content, commentId});
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    /**
     * 功能描述：依照comment里面的commentId检查是否有重复，没有则插入
     *
     * @param comments
     */
    @Override
    public void insertComments(final List<ShareComment> comments) {
        // A null or empty list returns before any transaction runner is started.
        if(comments==null || comments.isEmpty()){
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (ShareComment bean : comments) {
                    // Known ids are left as stored and are not updated, so changed fields of an
                    // existing comment are not written by this path.
                    if (!existsComment(db,bean.getCommentId())) {
                        insertComment(db,bean);
                    }
                }
            }
        });
    }
}
