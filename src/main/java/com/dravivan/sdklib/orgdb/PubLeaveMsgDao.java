/*
 * Stores leave message ids with their org id and publish time in MyPubLeaveMsgTable and reads them
 * back ten at a time, joined with OrgLeaveMsgTable for sender, flags and message text. Writes run
 * inside DbTxUtils.executeInTx. saveLeaveMsg and deleteLeaveMsgs add each entity whose id is not
 * stored yet, while saveLeaveMsgs wipes the table and inserts the list. queryLeaveMsgs uses the
 * shared database from DatabaseManager and pulls attachment lists from DaoProvider's file param
 * store. The table has no key, so the existence check is what stops repeated ids.
 */
package com.dravivan.sdklib.orgdb;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.OrgLeaveMsgQueryStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PubLeaveMsgDao implements OrgLeaveMsgQueryStore {
    private static final String TAG = PubLeaveMsgDao.class.getSimpleName();

    private PubLeaveMsgDao(){}

    private static PubLeaveMsgDao instance;

    public synchronized static PubLeaveMsgDao getInstance(){

        if(instance == null){
            instance = new PubLeaveMsgDao();
        }

        return instance;
    }

    /**
     * Stores only the three own columns. The message body is matched later through LEAVE_MSG_ID =
     * LEAVE_ID in the join.
     */
    private void insertEntity(OrgLeaveMsgEntity entity, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s) values (?,?,?)",
                "MyPubLeaveMsgTable",
                "LEAVE_MSG_ID","ORG_ID",
                "PUB_TIME");
        db.execSQL(sql, new Object[]{entity.getMsgId(),entity.getOrgId(),entity.getPubTime()});
    }

    /**
     * Matches by message id alone, so an entity with the same id but another org or time counts as
     * present and is not inserted.
     */
    private boolean entityExists(SQLiteDatabase db, OrgLeaveMsgEntity entity) {
        String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s = ?",
                "MyPubLeaveMsgTable",
                "LEAVE_MSG_ID");
        Cursor cursor = null;

        try{
            cursor = db.rawQuery(sql,new String[]{String.valueOf(entity.getMsgId())});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
            else {
                return false;
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    private void clearTable(final SQLiteDatabase db){
        String sql = String.format(Locale.getDefault(),"delete from %s",
                "MyPubLeaveMsgTable");
        YLog.d(TAG,sql);
        db.execSQL(sql);
    }

    @Override
    public List<OrgLeaveMsgEntity> queryLeaveMsgs(long startTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Paging query: it takes rows with PUB_TIME strictly below startTime, newest first, at
        // most 10. If the oldest row of a page has time 1000 and 1000 is passed next, the next
        // page starts below 1000, so other rows that share exactly 1000 are not returned.
        String sql = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s= %s.%s " +
                        "where %s.%s < %d order by %s.%s desc limit 10 ",
                "MyPubLeaveMsgTable",
                "OrgLeaveMsgTable",
                "MyPubLeaveMsgTable",
                "LEAVE_MSG_ID",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "MyPubLeaveMsgTable",
                "PUB_TIME",
                startTime,
                "MyPubLeaveMsgTable",
                "PUB_TIME");

        // A startTime of zero or less asks for the first page: the newest 10 rows with no time
        // filter.
        if(startTime <= 0){
            sql = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s= %s.%s order by %s.%s desc limit 10 ",
                    "MyPubLeaveMsgTable",
                    "OrgLeaveMsgTable",
                    "MyPubLeaveMsgTable",
                    "LEAVE_MSG_ID",
                    "OrgLeaveMsgTable",
                    "LEAVE_ID",
                    "MyPubLeaveMsgTable",
                    "PUB_TIME");
        }

        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            // An empty result gives null, not an empty list, and so does any exception below.
            // Callers must check for null.
            if(cursor != null && cursor.moveToFirst()){
                List<OrgLeaveMsgEntity> msgEntities = new ArrayList<>();
                // Columns 0-2 belong to the own table, the rest to the joined leave message table.
                do {
                    OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();
                    entity.setMsgId(cursor.getString(0));
                    entity.setOrgId(cursor.getString(1));
                    entity.setPubTime(cursor.getLong(2));
                    // Indexes from 3 onward follow OrgLeaveMsgTable's column order, so adding or
                    // reordering its columns shifts every read here. For a row with no match in
                    // the left join, all these columns are NULL.
                    entity.setTargetUserId(cursor.getInt(5));
                    entity.setPubUserId(cursor.getInt(6));
                    // Flags come from fixed codes: replied when column 12 is 2, read when column
                    // 14 is 1, detail when column 10 is 2, attachment when column 13 is 1.
                    entity.setReplyed(cursor.getInt(12) == 2);
                    entity.setReaded(cursor.getInt(14) == 1);

                    LeaveMsgBean sendBean = new LeaveMsgBean();
                    sendBean.setMsgTitle(cursor.getString(8));
                    sendBean.setMsgContent(cursor.getString(9));
                    sendBean.setHasDetail(cursor.getInt(10) == 2);
                    sendBean.setTxtFileId(cursor.getString(11));
                    sendBean.setHasAttach(cursor.getInt(13) == 1);
                    if(sendBean.isHasAttach()){
                        // Each row with attachments costs an extra lookup by message id in another
                        // store.
                        sendBean.setAttachs(DaoProvider.getFileParamStore().getFileParams(entity.getMsgId()));
                    }
                    entity.setSendBean(sendBean);

                    if(entity.isReplyed()){
                        LeaveMsgBean replyBean = new LeaveMsgBean();
                        replyBean.setMsgTitle(cursor.getString(16));
                        replyBean.setMsgContent(cursor.getString(17));
                        replyBean.setHasDetail(cursor.getInt(18) == 2);
                        replyBean.setTxtFileId(cursor.getString(19));
                        replyBean.setHasAttach(cursor.getInt(20) == 1);
                        if(replyBean.isHasAttach()){
                            // Reply attachments come from getCachedFileParams, while send
                            // attachments come from getFileParams. Both lookups use the same
                            // message id.
                            replyBean.setAttachs(DaoProvider.getFileParamStore().getCachedFileParams(entity.getMsgId()));
                        }
                        // A replied row keeps no reply bean unless the reply has a non-empty title
                        // or a non-empty attachment list.
                        if (!TextUtils.isEmpty(replyBean.getMsgTitle()) || (replyBean.getAttachs() != null && !replyBean.getAttachs().isEmpty())) {
                            entity.setReplyBean(replyBean);
                        }
                    }

                    msgEntities.add(entity);
                } while(cursor.moveToNext());

                return msgEntities;
            }
            else {
                return null;
            }
        } catch (Exception e) {
            // Any read failure, such as a column index past the end of the row, is printed and
            // reported as null, the same as an empty result.
            e.printStackTrace();
            return null;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A declared type of LONG gives the column numeric affinity in SQLite, so the time filter
        // compares numbers. IF NOT EXISTS keeps existing rows on repeated calls.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT ,%s LONG)",
                "MyPubLeaveMsgTable",
                "LEAVE_MSG_ID",
                "ORG_ID",
                "PUB_TIME");
        YLog.d(TAG,sql);
        db.execSQL(sql);
    }

    @Override
    public void saveLeaveMsg(final OrgLeaveMsgEntity entity) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                if(!entityExists(db, entity)){
                    insertEntity(entity, db);
                }
            }
        });
    }

    // Replaces all stored entries with the given ones.
    @Override
    public void saveLeaveMsgs(final List<OrgLeaveMsgEntity> entities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Entries are not checked here, so a repeated id in the list gives repeated rows,
                // and an empty list leaves the table empty.
                clearTable(db);
                for (OrgLeaveMsgEntity entity : entities) {
                    insertEntity(entity, db);
                }
            }
        });
    }


    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // An upgrade only makes sure the table exists; existing rows and columns stay as they are.
        onCreate(db);
    }

    // Inserts each entity that is not stored yet.
    @Override
    public void deleteLeaveMsgs(final List<OrgLeaveMsgEntity> entities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (OrgLeaveMsgEntity entity : entities) {
                    // The check sees rows inserted earlier in this same loop, so an id that
                    // appears twice in the list is stored once.
                    if (!entityExists(db, entity)) {
                        insertEntity(entity, db);
                    }
                }
            }
        });
    }
}
