/*
 * Keeps received leave message ids with org id and publish time in MyReceivedLeaveMsgTable and
 * pages them back joined with OrgLeaveMsgTable, which supplies sender, flags and message text.
 * Writes go through DbTxUtils.executeInTx. cacheLeaveMsg and evictLeaveMsgs insert entities whose
 * id is missing, while cacheLeaveMsgs replaces the whole table with the list. loadLeaveMsgs reads
 * the shared database from DatabaseManager and fetches attachments through DaoProvider's file
 * param store. No key exists on the table, so duplicates are kept out by the id check before each
 * insert.
 */
package com.dravivan.sdklib.orgdb;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.OrgLeaveMsgCache;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReceivedLeaveMsgDao implements OrgLeaveMsgCache {
    private static final String TAG = ReceivedLeaveMsgDao.class.getSimpleName();

    private ReceivedLeaveMsgDao(){}

    private static ReceivedLeaveMsgDao instance;

    public synchronized static ReceivedLeaveMsgDao getInstance(){

        if(instance == null){
            instance = new ReceivedLeaveMsgDao();
        }

        return instance;
    }

    /**
     * Only id, org and time are stored. Message content is joined in at read time by LEAVE_MSG_ID
     * = LEAVE_ID.
     */
    private void insertEntity(OrgLeaveMsgEntity entity, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s) values (?,?,?)",
                "MyReceivedLeaveMsgTable",
                "LEAVE_MSG_ID","ORG_ID",
                "PUB_TIME");
        db.execSQL(sql, new Object[]{entity.getMsgId(),entity.getOrgId(),entity.getPubTime()});
    }

    /**
     * Looks up by message id only. An entity with a known id but a different org or time is
     * treated as already stored.
     */
    private boolean entityExists(SQLiteDatabase db, OrgLeaveMsgEntity entity) {
        String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s = ?",
                "MyReceivedLeaveMsgTable",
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
                "MyReceivedLeaveMsgTable");
        YLog.d(TAG,sql);
        db.execSQL(sql);
    }

    @Override
    public List<OrgLeaveMsgEntity> loadLeaveMsgs(long startTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Locale.US writes startTime with ASCII digits into the SQL. The query returns up to 10
        // rows with PUB_TIME strictly below startTime, newest first. For example, passing 500
        // after a page ending at 500 skips any further rows stamped exactly 500.
        String sql = String.format(Locale.US,
                "select * from %s left join %s on %s.%s= %s.%s " +
                        "where %s.%s < %d order by %s.%s desc limit 10 ",
                "MyReceivedLeaveMsgTable",
                "OrgLeaveMsgTable",
                "MyReceivedLeaveMsgTable",
                "LEAVE_MSG_ID",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "MyReceivedLeaveMsgTable",
                "PUB_TIME",
                startTime,
                "MyReceivedLeaveMsgTable",
                "PUB_TIME");

        // Zero or a negative startTime requests the newest 10 rows with no time filter.
        if(startTime <= 0){
            sql = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s= %s.%s order by %s.%s desc limit 10 ",
                    "MyReceivedLeaveMsgTable",
                    "OrgLeaveMsgTable",
                    "MyReceivedLeaveMsgTable",
                    "LEAVE_MSG_ID",
                    "OrgLeaveMsgTable",
                    "LEAVE_ID",
                    "MyReceivedLeaveMsgTable",
                    "PUB_TIME");
        }

        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            // No rows yields null instead of an empty list, and the catch below also returns null.
            if(cursor != null && cursor.moveToFirst()){
                List<OrgLeaveMsgEntity> msgEntities = new ArrayList<>();
                // Columns 0-2 belong to the own table, the rest to the joined leave message table.
                do {
                    OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();
                    entity.setMsgId(cursor.getString(0));
                    entity.setOrgId(cursor.getString(1));
                    entity.setPubTime(cursor.getLong(2));
                    // Columns from index 3 follow OrgLeaveMsgTable's layout, so changing that
                    // table's column order moves every value read here. Rows without a join match
                    // carry NULL in all of them.
                    entity.setTargetUserId(cursor.getInt(5));
                    entity.setPubUserId(cursor.getInt(6));
                    // Flags use fixed codes: replied when column 12 equals 2, read when 14 equals
                    // 1, detail when 10 equals 2, attachment when 13 equals 1.
                    entity.setReplyed(cursor.getInt(12) == 2);
                    entity.setReaded(cursor.getInt(14) == 1);

                    LeaveMsgBean sendBean = new LeaveMsgBean();
                    sendBean.setMsgTitle(cursor.getString(8));
                    sendBean.setMsgContent(cursor.getString(9));
                    sendBean.setHasDetail(cursor.getInt(10) == 2);
                    sendBean.setTxtFileId(cursor.getString(11));
                    sendBean.setHasAttach(cursor.getInt(13) == 1);
                    if(sendBean.isHasAttach()){
                        // Each row with attachments triggers a separate lookup by message id.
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
                            // Reply attachments are read with getCachedFileParams, send
                            // attachments with getFileParams, both under the same message id.
                            replyBean.setAttachs(DaoProvider.getFileParamStore().getCachedFileParams(entity.getMsgId()));
                        }
                        // The reply bean is dropped unless it has a non-empty title or at least
                        // one attachment, so a replied entity may still have no reply bean.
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
            // Failures while reading, such as a column index beyond the row width, are printed and
            // returned as null.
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
        // SQLite gives a column declared LONG numeric affinity, so the time comparison in
        // loadLeaveMsgs works on numbers.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT ,%s LONG)",
                "MyReceivedLeaveMsgTable",
                "LEAVE_MSG_ID",
                "ORG_ID",
                "PUB_TIME");
        YLog.d(TAG,sql);
        db.execSQL(sql);
    }

    @Override
    public void cacheLeaveMsg(final OrgLeaveMsgEntity entity) {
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
    public void cacheLeaveMsgs(final List<OrgLeaveMsgEntity> entities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Inserts happen without checks, so ids repeated in the list are stored
                // repeatedly. An empty list clears the table.
                clearTable(db);
                for (OrgLeaveMsgEntity entity : entities) {
                    insertEntity(entity, db);
                }
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // An upgrade makes no schema change, because IF NOT EXISTS leaves the current table
        // untouched.
        onCreate(db);
    }

    // Inserts each entity that is not stored yet.
    @Override
    public void evictLeaveMsgs(final List<OrgLeaveMsgEntity> entities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (OrgLeaveMsgEntity entity : entities) {
                    // Rows inserted earlier in this loop are visible to the check, so a duplicate
                    // id within the list is stored once.
                    if (!entityExists(db, entity)) {
                        insertEntity(entity, db);
                    }
                }
            }
        });
    }
}
