/*
 * Keeps a table of organization leave-message ids with their publish times, and pages through them
 * joined to OrgLeaveMsgTable to build OrgLeaveMsgEntity objects with sent and reply content. One
 * shared instance comes from getInstance, and onCreate or onUpgrade create the table. Each write
 * runs inside DbTxUtils.executeInTx on the database it passes in. saveLeaveMsg and saveLeaveMsgs
 * skip ids already stored, while saveLeaveMsgsFor replaces every row of one organization. Reads
 * use DatabaseManager's database and load attachments through DaoProvider's file param store.
 */
package com.dravivan.sdklib.orgdb;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.OrgLeaveMsgBatchStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 组织留言Id表
 */
public class OrgLeaveMsgDao implements OrgLeaveMsgBatchStore{

    private static final String  TAG = OrgLeaveMsgDao.class.getSimpleName();

    private static OrgLeaveMsgDao instance;

    private OrgLeaveMsgDao(){
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OrgLeaveMsgDao getInstance(){
        if(instance == null){
            instance = new OrgLeaveMsgDao();
        }

        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db){
        // The table has no key or unique constraint, so duplicate ids are kept out only by the
        // isMsgIdExists checks before inserts. IF NOT EXISTS makes a rerun do nothing when the
        // table exists.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT ,%s LONG)",
                "OrgLeaveMsgIdsTable", "LEAVE_MSG_ID", "ORG_ID", "PUB_TIME");
        YLog.d(TAG,sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Upgrading only creates the table if it is missing; existing rows and columns stay as
        // they are.
        onCreate(db);
    }



    /**
     * 向数据库插入一条消息
     *
     */
    private void insertMsgId(final OrgLeaveMsgEntity entity,SQLiteDatabase db){
        db.execSQL(String.format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s) values (?,?,?)","OrgLeaveMsgIdsTable",
                        "LEAVE_MSG_ID","ORG_ID","PUB_TIME"),
                new Object[]{entity.getMsgId(),entity.getOrgId(),entity.getPubTime()});
    }


    /**
     *
     * @param orgId 按照组织编号删除
     */
    private void deleteByOrgId(SQLiteDatabase db,String orgId){
        String sql = String.format(Locale.getDefault(),"delete from %s where %s=?","OrgLeaveMsgIdsTable","ORG_ID");
        YLog.d(TAG,sql);
        // String.valueOf turns a null orgId into the text "null", so rows whose ORG_ID is SQL NULL
        // are not deleted.
        db.execSQL(sql, new Object[]{String.valueOf(orgId)});
    }


    /**
     * Counts rows with this LEAVE_MSG_ID in every organization, so an id stored for one org is not
     * inserted again for another. A null cursor gives false.
     */
    private boolean isMsgIdExists(SQLiteDatabase db,OrgLeaveMsgEntity entity) {
        boolean isExists = false;
        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s = ?", "OrgLeaveMsgIdsTable",
                "LEAVE_MSG_ID");
        Cursor c = null;

        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(entity.getMsgId())});
            if (c == null) {
                return isExists;
            }
            if (c.moveToFirst()) {
                isExists = c.getInt(0) > 0;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return isExists;
    }

    @Override
    public List<OrgLeaveMsgEntity> queryLeaveMsgsOf(String orgId,long pubTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // pubTime is formatted into the SQL under Locale.US so its digits stay ASCII. This keeps
        // rows strictly older than pubTime, newest first, at most 10. Passing the PUB_TIME of the
        // last row of one page fetches the next 10 older rows.
        String sql = String.format(Locale.US, "select * from %s left join %s on %s.%s= %s.%s where %s.%s < %d and %s.%s= ? order by %s.%s desc limit 10 ",
                "OrgLeaveMsgIdsTable", "OrgLeaveMsgTable", "OrgLeaveMsgIdsTable", "LEAVE_MSG_ID",
                "OrgLeaveMsgTable", "LEAVE_ID",
                "OrgLeaveMsgIdsTable", "PUB_TIME", pubTime,
                "OrgLeaveMsgIdsTable", "ORG_ID",
                "OrgLeaveMsgIdsTable", "PUB_TIME");

        //当时间为0时,表示第一次查询(没有pubtime)
        if (pubTime <= 0) {
            // A pubTime of zero or less means a first page, so the time filter is dropped.
            sql = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s= %s.%s where %s.%s= ? order by %s.%s desc limit 10 ",
                    "OrgLeaveMsgIdsTable", "OrgLeaveMsgTable", "OrgLeaveMsgIdsTable", "LEAVE_MSG_ID",
                    "OrgLeaveMsgTable", "LEAVE_ID",
                    "OrgLeaveMsgIdsTable", "ORG_ID",
                    "OrgLeaveMsgIdsTable", "PUB_TIME");
        }
        
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{String.valueOf(orgId)});
            // With no rows the result is null rather than an empty list.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            List<OrgLeaveMsgEntity> leaveMsgEntities = new ArrayList<>();
            OrgLeaveMsgEntity msg;

            do {
                msg = new OrgLeaveMsgEntity();
                // Indexes follow the select * order: the three OrgLeaveMsgIdsTable columns are 0
                // to 2, and OrgLeaveMsgTable columns start at 3. Reordering either table shifts
                // every index below. With the left join, ids without a matching message row read
                // null joined columns.
                msg.setMsgId(cursor.getString(0));
                msg.setOrgId(cursor.getString(1));
                msg.setPubTime(cursor.getLong(2));
                msg.setTargetUserId(cursor.getInt(5));
                msg.setPubUserId(cursor.getInt(6));
                // Replied means column 12 holds 2; read means column 14 holds 1.
                msg.setReplyed(cursor.getInt(12) == 2);
                msg.setReaded(cursor.getInt(14) == 1);

                // 留言内容
                LeaveMsgBean msgBean = new LeaveMsgBean();
                msgBean.setMsgTitle(cursor.getString(8));
                msgBean.setMsgContent(cursor.getString(9));
                // Here a detail flag of 2 means true, while the attachment flag uses 1.
                msgBean.setHasDetail(cursor.getInt(10)==2);
                msgBean.setTxtFileId(cursor.getString(11));
                msgBean.setHasAttach(cursor.getInt(13)==1);
                if (msgBean.isHasAttach()) {
                    // Sent attachments are loaded by message id through getFileParams. The reply
                    // below uses getCachedFileParams with the same id.
                    msgBean.setAttachs(DaoProvider.getFileParamStore().getFileParams(msg.getMsgId()));
                }

                msg.setSendBean(msgBean);

                // 回复留言内容
                if (msg.isReplyed()) {
                    msgBean = new LeaveMsgBean();
                    msgBean.setMsgTitle(cursor.getString(16));
                    msgBean.setMsgContent(cursor.getString(17));
                    msgBean.setHasDetail(cursor.getInt(18)==2);
                    msgBean.setTxtFileId(cursor.getString(19));
                    msgBean.setHasAttach(cursor.getInt(20)==1);
                    if (msgBean.isHasAttach()) {
                        msgBean.setAttachs(DaoProvider.getFileParamStore().getCachedFileParams(msg.getMsgId()));
                    }

                    // 若标题内容和附件同时为空则认为非回复信息.
                    if (!TextUtils.isEmpty(msgBean.getMsgTitle())|| (msgBean.getAttachs() != null && !msgBean.getAttachs().isEmpty())) {
                        msg.setReplyBean(msgBean);
                    }
                }

                leaveMsgEntities.add(msg);
            } while (cursor.moveToNext());
            return leaveMsgEntities;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void saveLeaveMsg(final OrgLeaveMsgEntity entity) {
        // The check and the insert share one transaction.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {

                //无留言Id表记录则插入
                if (!isMsgIdExists(db,entity)) {
                    insertMsgId(entity,db);
                }
            }
        });
    }

    @Override
    public void saveLeaveMsgsFor(final String orgId,final List<OrgLeaveMsgEntity> list) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Deleting and inserting in one transaction replaces the organization's rows. The
                // list is inserted without duplicate checks, and each row keeps its entity's own
                // orgId.
                deleteByOrgId(db,orgId);
                for (OrgLeaveMsgEntity entity: list){
                   insertMsgId(entity,db);
                }
            }
        });
    }

    @Override
    public void saveLeaveMsgs(final List<OrgLeaveMsgEntity> list) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Each check also sees rows inserted earlier in this loop, so an id repeated in
                // the list is stored once.
                for (OrgLeaveMsgEntity entity : list) {
                    if (!isMsgIdExists(db,entity)) {
                        insertMsgId(entity,db);
                    }
                }
            }
        });
    }
}
