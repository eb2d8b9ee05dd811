/*
 * Keeps per-circle comment snapshots in CircleCommentIdTable and pages through them joined with
 * the comment bodies in CircleCommentTable. replaceComments clears a circle's snapshot and
 * rebuilds it, while insertComments adds to it. Both skip any comment id already present anywhere
 * in the table, running the check and the insert on the database handed to the DbTxUtils runner.
 * findCommentsSince returns up to 10 comments for one circle, newest first, reading snapshot and
 * body columns by position from the join.
 */
package com.dravivan.sdklib.circle.cache;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.circle.dao.ShareCommentBatchDao;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述：评论快照
 */
public class CircleCommentIdDao implements ShareCommentBatchDao {

    /**
     * Snapshot of comment ids per circle, CIRCLE_ID to COMMENT_ID with PUB_TIME; comment bodies
     * live in CircleCommentTable and are joined by comment id.
     */
    private static CircleCommentIdDao instance;
    private static final String TAG = CircleCommentIdDao.class.getSimpleName();

    private CircleCommentIdDao() {
    }

    /**
     * 功能描述：单例函数
     * @return instance
     */
    static synchronized CircleCommentIdDao getInstance(){
        if (null==instance){
            instance = new CircleCommentIdDao();
        }
        return instance;
    }

    /**
     * 功能描述：删除指定shareId的状态下评论快照列表
     * @param db
     * @param shareId
     */
    private void deleteByCircleId(SQLiteDatabase db,String shareId){
        // Clears every snapshot row of the circle. replaceComments calls it on the same db before
        // re-inserting.
        db.execSQL(String.format(Locale.getDefault(), "delete from %s where %s=?"
                , "CircleCommentIdTable"
                , "CIRCLE_ID")
                , new Object[]{String.valueOf(shareId)});
    }

    /**
     * 功能描述：查询指定shareId在时间戳之前的评论快照列表（最多10条）
     * @param timestamp
     * @param shareId
     * @return
     */
    @Override
    public List<ShareComment> findCommentsSince(String shareId,long timestamp) {
        // The timestamp is formatted into the first query's SQL text with Locale.US so %d yields
        // ASCII digits, and only shareId is bound. The fallback query below contains no number, so
        // its default locale has no effect on the SQL.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Each snapshot row is joined to its comment body by COMMENT_ID. Paging is newest first,
        // 10 per page, strictly before the given timestamp.
        String sql = String.format(Locale.US, "select * from %s left join %s on %s.%s=%s.%s where %s<%d and %s.%s=? order by %s desc limit 10"
                ,"CircleCommentIdTable"
                ,"CircleCommentTable"
                ,"CircleCommentIdTable"
                ,"COMMENT_ID"
                ,"CircleCommentTable"
                ,"COMMENT_ID"
                ,"PUB_TIME",timestamp,"CircleCommentIdTable","CIRCLE_ID"
                ,"PUB_TIME"

        );
        // A timestamp of 0 or less drops the time bound and returns the newest page. Otherwise
        // callers pass the PUB_TIME of the oldest comment already shown. For example, if the first
        // page spans PUB_TIME 900 down to 500, a call with 500 returns up to 10 rows below 500,
        // and rows with PUB_TIME exactly 500 are not returned again.
        if (0>=timestamp){
            sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s=%s.%s where %s.%s=? order by %s desc limit 10"
                    ,"CircleCommentIdTable"
                    ,"CircleCommentTable"
                    ,"CircleCommentIdTable"
                    ,"COMMENT_ID"
                    ,"CircleCommentTable"
                    ,"COMMENT_ID"
                    ,"CircleCommentIdTable","CIRCLE_ID"
                    ,"PUB_TIME"

            );
        }
        Cursor cursor = null;
        // Stays null unless at least one row comes back, so callers get null, not an empty list,
        // for no rows or a failed query.
        List<ShareComment> comments = null;
        try {
            cursor = database.rawQuery(sql,new String[]{String.valueOf(shareId)});
            if (null!=cursor){
                if (cursor.moveToFirst()){
                    comments = new ArrayList<>();
                    do{
                        ShareComment comment = new ShareComment();
                        // Columns 0-2 are the snapshot's CIRCLE_ID, COMMENT_ID and PUB_TIME.
                        // Columns 3-10 are CircleCommentTable's in create order, so 4 is CONTENT,
                        // 5 CONTENT_ADDTIONAL, 6 REPLY_USERID, 7 COMMENT_USERID and 9
                        // COMMENT_HAVE_MORE. The timestamp comes from PUB_TIME, and because of the
                        // left join a snapshot row without a body still yields a comment, with
                        // NULL body columns.
                        comment.setShareId(cursor.getString(0));
                        comment.setCommentId(cursor.getString(1));
                        comment.setTimestamp(cursor.getLong(2));
                        comment.setUserId(cursor.getInt(7));
                        comment.setToUser(cursor.getInt(6));
                        comment.setAddtion(cursor.getString(5));
                        comment.setHasDetail(cursor.getInt(9) == 1);
                        comment.setContent(cursor.getString(4));
                        comments.add(comment);
                    }while(cursor.moveToNext());

                }
                cursor.close();
                // Setting the reference to null keeps the finally block from closing the cursor a
                // second time.
                cursor = null;
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (null!=cursor){
                cursor.close();
            }
        }
        return comments;
    }

    /**
     * 功能描述：创建评论快照表
     * @param sqLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // There is no key or unique constraint, so only the existsCommentId checks in the insert
        // methods keep ids from repeating. Calling insertComment directly adds a row regardless.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s TEXT ,%s LONG)",
                "CircleCommentIdTable",
                "CIRCLE_ID",
                "COMMENT_ID",
                "PUB_TIME"
                );
        YLog.d(getClass().getName(),sql);
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * 功能描述：升级评论快照表（预留）
     *
     * @param sqLiteDatabase
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase) {
        // Only creates the table if it is absent.
        onCreate(sqLiteDatabase);
    }

    /**
     * 功能描述：插入评论快照
     * @param db
     * @param bean
     */
    @Override
    public void insertComment(SQLiteDatabase db,ShareComment bean)
    {
        // PUB_TIME receives the comment's timestamp, the value findCommentsSince pages on. Share
        // and comment ids pass through String.valueOf, so a null becomes "null".
        db.execSQL(String.format(Locale.getDefault(),"insert into %s (%s,%s,%s) values (?,?,?)",
                   "CircleCommentIdTable"
                ,"CIRCLE_ID"
                ,"COMMENT_ID"
                ,"PUB_TIME")
                ,new Object[]{String.valueOf(bean.getShareId())
                ,String.valueOf(bean.getCommentId())
                ,bean.getTimestamp()});
    }

    /**
     * 功能描述：依照commentId删除评论快照
     *
     * @param db
     * @param commentId
     */
    @Override
    public void deleteByShareId(SQLiteDatabase db, String commentId) {
        // Matches on COMMENT_ID alone, so it removes that comment's snapshot row in every circle.
        String sql = String.format(Locale.getDefault(),"delete from %s where %s=?",
                "CircleCommentIdTable"
                ,"COMMENT_ID");
        db.execSQL(sql, new Object[]{String.valueOf(commentId)});
    }

    @Override
    public void replaceComments(final String shareId, final List<ShareComment> comments) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Deleting first means ids from this circle pass the existence check again and are
                // re-inserted with their new PUB_TIME. An id still stored under another circle is
                // skipped, and an id repeated in the list is inserted once.
                deleteByCircleId(db, shareId);
                for(ShareComment bean:comments){
                    if (!existsCommentId(bean.getCommentId(),db)){
                        insertComment(db,bean);
                    }
                }
            }
        });
    }

    @Override
    public void insertComments(final List<ShareComment> comments) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Appends without clearing the circle, and known ids keep their old row and
                // PUB_TIME.
                for(ShareComment bean:comments){
                    if (!existsCommentId(bean.getCommentId(),db)){
                        insertComment(db, bean);
                    }
                }
            }
        });
    }

    /**
     * 功能描述：依照commentId判断评论快照中是否已经存在
     * @param commentId
     * @return
     */
    public boolean existsCommentId(String commentId,SQLiteDatabase database) {
        // Counts over the whole table, not one circle. It returns false when there is no cursor,
        // no row, or the query throws (the error is printed), so a failed check lets the caller
        // insert.
        Cursor cursor = null;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s=?",
                "CircleCommentIdTable",
                "COMMENT_ID");
        try{
            cursor = database.rawQuery(sql,new String[]{String.valueOf(commentId)});
            if (null!=cursor){
                if (cursor.moveToFirst()){
                    if (cursor.getInt(0)>0){
                        return true;
                    }
                    else{
                        return false;
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }finally{
            if (null!=cursor){
                cursor.close();
            }
        }
        return false;
    }
}
