/*
 * Stores organization leave messages and their replies in one SQLite table, OrgLeaveMsgTable,
 * through a lazily created singleton. Some writers take the shared database from DatabaseManager
 * and print any SQLException. Others take a caller's database inside a DbTxUtils transaction and
 * let exceptions out. Each row holds the sent message in its first 13 columns and the reply in the
 * last five, with booleans stored as small integer codes that readers map back by column position.
 * Attachments go through DaoProvider's file parameter store under the message id: sent ones by
 * save and get, reply ones by cache and getCached.
 */
package com.dravivan.sdklib.orgdb;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.LeaveMsgStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

final class OrgLeaveMsgDaoImpl implements LeaveMsgStore {

    /**
     * Single shared instance, set on the first getInstance call and never replaced afterwards.
     */
    private static OrgLeaveMsgDaoImpl instance;

    private OrgLeaveMsgDaoImpl() {

    }

    /**
     * Synchronized on the class, so two threads making the first call at once still receive the
     * same object.
     */
    static synchronized OrgLeaveMsgDaoImpl getInstance() {
        if (instance == null) {
            instance = new OrgLeaveMsgDaoImpl();
        }
        return instance;
    }


    /**
     * The column order fixed here gives the cursor indexes used by getLeaveMsg and findLeaveMsg: 0
     * LEAVE_ID through 12 LAST_HANDLE_TIME for the sent message, 13 to 17 for the reply. No key or
     * unique constraint is declared, so inserts never conflict on LEAVE_ID.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        String sql_create =
                String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT, %s INTEGER," +
                                " %s INTEGER, %s LONG, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER," +
                                " %s INTEGER ,%s INTEGER ,%s LONG, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER)",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "ORG_ID",
                "TARGET_USER_ID",
                "PUB_USER_ID",
                "PUB_TIME",
                "CONTENT_TITLE",
                "CONTENT_DETAIL",
                "CONTENT_DETAIL_FLAG",
                "TEXT_FILE_ID",
                "REPLY_FLAG",
                "ATTACH_FLAG",
                "READ_FLAG",
                "LAST_HANDLE_TIME",
                "REPLY_CONTENT_TITLE",
                "REPLY_CONTENT_DETAIL",
                "REPLY_CONTENT_DETAIL_FLAG",
                "REPLY_TEXT_FILE_ID",
                "REPLY_ATTACH_FLAG");
        YLog.d(sql_create);
        db.execSQL(sql_create);
    }

    /**
     * Re-running the create with IF NOT EXISTS builds the table only when it is missing and leaves
     * an existing table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }

    /**
     * Writes the sent side of a message, the first 13 columns, leaving the reply columns null
     * until updateLeaveMsg fills them. Flags are coded as detail 2 or 1, replied 2 or 1,
     * attachment 1 or 0 and read 1 or 0; for example a read, unreplied message with detail and an
     * attachment stores 2, 1, 1, 1.
     */
    @Override
    public void insertLeaveMsg(final OrgLeaveMsgEntity msgEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql_insert = String.format(Locale.getDefault(), "insert into %s " +
                        "(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s ,%s) values (?,?,?,?,?,?,?,?,?,?,?,? ,?)",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "ORG_ID",
                "TARGET_USER_ID",
                "PUB_USER_ID",
                "PUB_TIME",
                "CONTENT_TITLE",
                "CONTENT_DETAIL",
                "CONTENT_DETAIL_FLAG",
                "TEXT_FILE_ID",
                "REPLY_FLAG",
                "ATTACH_FLAG",
                "READ_FLAG",
                "LAST_HANDLE_TIME"
        );
        try {
            LeaveMsgBean commentBean = msgEntity.getSendBean();

            db.execSQL(sql_insert, new Object[]{
                    msgEntity.getMsgId(),
                    msgEntity.getOrgId(),
                    msgEntity.getTargetUserId(),
                    msgEntity.getPubUserId(),
                    msgEntity.getPubTime(),
                    commentBean.getMsgTitle(),
                    commentBean.getMsgContent(),
                    commentBean.isHasDetail() ? 2 : 1,
                    commentBean.getTxtFileId(),
                    msgEntity.isReplyed() ? 2 : 1,
                    commentBean.isHasAttach() ? 1 : 0,
                    msgEntity.isReaded() ? 1 : 0,
                    msgEntity.getLastHandleTime()
            });
            // The attachment list is saved only after the row insert returned, so an SQLException
            // skips it. Exceptions other than SQLException, including any from the attachment
            // store, are not caught in this method.
            if (commentBean.isHasAttach()) {
                //附件
                DaoProvider.getFileParamStore().saveFileParams(msgEntity.getMsgId(), commentBean.getAttachs());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same row and attachment write as insertLeaveMsg but on the caller's database and without a
     * catch, so a failure leaves this method and reaches the transaction body in insertLeaveMsgs.
     */
    public void insert(OrgLeaveMsgEntity msgEntity, SQLiteDatabase db) {
        String sql_insert = String.format(Locale.getDefault(), "insert into %s " +
                        "(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "ORG_ID",
                "TARGET_USER_ID",
                "PUB_USER_ID",
                "PUB_TIME",
                "CONTENT_TITLE",
                "CONTENT_DETAIL",
                "CONTENT_DETAIL_FLAG",
                "TEXT_FILE_ID",
                "REPLY_FLAG",
                "ATTACH_FLAG",
                "READ_FLAG",
                "LAST_HANDLE_TIME"
        );

        LeaveMsgBean commentBean = msgEntity.getSendBean();

        db.execSQL(sql_insert, new Object[]{
                msgEntity.getMsgId(),
                msgEntity.getOrgId(),
                msgEntity.getTargetUserId(),
                msgEntity.getPubUserId(),
                msgEntity.getPubTime(),
                commentBean.getMsgTitle(),
                commentBean.getMsgContent(),
                commentBean.isHasDetail() ? 2 : 1,
                commentBean.getTxtFileId(),
                msgEntity.isReplyed() ? 2 : 1,
                commentBean.isHasAttach() ? 1 : 0,
                msgEntity.isReaded() ? 1 : 0,
                msgEntity.getLastHandleTime()
        });

        if (commentBean.isHasAttach()) {
            //附件
            DaoProvider.getFileParamStore().saveFileParams(msgEntity.getMsgId(), commentBean.getAttachs());
        }
    }

    /**
     * Adds a new row carrying only LEAVE_ID, the five reply columns, REPLY_FLAG and
     * LAST_HANDLE_TIME, with the sent-message columns left null. REPLY_FLAG is written as 2 so
     * readers treat the row as replied. With no key on the table this adds a row even when one
     * with the same LEAVE_ID exists, and getLeaveMsg reads whichever matching row the cursor
     * returns first.
     */
    @Override
    public void replaceLeaveMsg(final OrgLeaveMsgEntity replyEntity) {
        final SQLiteDatabase sSQLiteDatabase = DatabaseManager.getInstance().getDatabase();
        final String sql_insert = String.format(Locale.getDefault(), "insert into %s " +
                        "(%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "REPLY_CONTENT_TITLE",
                "REPLY_CONTENT_DETAIL",
                "REPLY_CONTENT_DETAIL_FLAG",
                "REPLY_TEXT_FILE_ID",
                "REPLY_ATTACH_FLAG",
                "REPLY_FLAG",
                "LAST_HANDLE_TIME"
        );

        try {
            LeaveMsgBean sendBean = replyEntity.getReplyBean();
            sSQLiteDatabase.execSQL(sql_insert, new Object[]{
                    replyEntity.getMsgId(),
                    sendBean.getMsgTitle(),
                    sendBean.getMsgContent(),
                    sendBean.isHasDetail() ? 2 : 1,
                    sendBean.getTxtFileId(),
                    sendBean.isHasAttach() ? 1 : 0,
                    2,
                    replyEntity.getLastHandleTime()
            });
            // Reply attachments go to the cache side of the file parameter store, the side that
            // getCachedFileParams reads back for the reply bean.
            if (sendBean.isHasAttach()) {
                //附件
                DaoProvider.getFileParamStore().cacheFileParams(replyEntity.getMsgId(), sendBean.getAttachs());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks a message up by a text file id, matching either the sent TEXT_FILE_ID or the reply
     * REPLY_TEXT_FILE_ID. It builds the entity from the first matching row in the same way as
     * getLeaveMsg, and returns null when nothing matches.
     */
    @Override
    public OrgLeaveMsgEntity findLeaveMsg(String longMsgId) {
        SQLiteDatabase sSQLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s= ? or %s = ?",
                "OrgLeaveMsgTable",
                "TEXT_FILE_ID",
                "REPLY_TEXT_FILE_ID");
        OrgLeaveMsgEntity appSetting = null;
        Cursor cursor = null;
        try {
            cursor = sSQLiteDatabase.rawQuery(sql,
                    new String[]{String.valueOf(longMsgId), String.valueOf(longMsgId)});
            // Indexes follow the CREATE order, and each code is mapped back by an equality test: a
            // stored 2 in column 9 means replied and any other value means not.
            if (cursor != null && cursor.moveToFirst()) {
                appSetting = new OrgLeaveMsgEntity();
                appSetting.setLastHandleTime(cursor.getLong(12));
                appSetting.setPubTime(cursor.getLong(4));
                appSetting.setMsgId(cursor.getString(0));
                appSetting.setOrgId(cursor.getString(1));
                appSetting.setPubUserId(cursor.getInt(3));
                appSetting.setReaded(cursor.getInt(11) == 1);
                appSetting.setTargetUserId(cursor.getInt(2));
                appSetting.setReplyed(cursor.getInt(9) == 2);
                LeaveMsgBean sendBean = new LeaveMsgBean();
                sendBean.setHasAttach(cursor.getInt(10) == 1);
                sendBean.setHasDetail(cursor.getInt(7) == 2);
                sendBean.setMsgContent(cursor.getString(6));
                sendBean.setMsgTitle(cursor.getString(5));
                sendBean.setTxtFileId(cursor.getString(8));

                if (sendBean.isHasAttach()) {
                    //附件
                    sendBean.setAttachs(DaoProvider.getFileParamStore().getFileParams(appSetting.getMsgId()));
                }
                appSetting.setSendBean(sendBean);

                // The reply bean is built only when REPLY_FLAG is 2, which updateLeaveMsg and
                // replaceLeaveMsg always write and insertLeaveMsg writes only for a replied
                // entity.
                if (appSetting.isReplyed()) {
                    LeaveMsgBean replyBean = new LeaveMsgBean();
                    replyBean.setHasAttach(cursor.getInt(17) == 1);
                    replyBean.setHasDetail(cursor.getInt(15) == 2);
                    replyBean.setMsgContent(cursor.getString(14));
                    replyBean.setMsgTitle(cursor.getString(13));
                    replyBean.setTxtFileId(cursor.getString(16));
                    if (replyBean.isHasAttach()) {
                        //附件
                        replyBean.setAttachs(DaoProvider.getFileParamStore().getCachedFileParams(appSetting.getMsgId()));
                    }
                    // The reply is attached only if it has a title or attachments; a null
                    // attachment list counts as none. Any exception makes the method return null.
                    if (!TextUtils.isEmpty(replyBean.getMsgTitle()) || (replyBean.getAttachs() != null && !replyBean.getAttachs().isEmpty())) {
                        appSetting.setReplyBean(replyBean);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            appSetting = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appSetting;
    }


    /**
     * Reads the first row whose LEAVE_ID equals msgId and builds the entity with its sent bean
     * and, for replied rows, its reply bean. It returns null when no row matches or any exception
     * is thrown, and the cursor is closed in every case.
     */
    @Override
    public OrgLeaveMsgEntity getLeaveMsg(String msgId) {
        SQLiteDatabase sSQLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s= ?", "OrgLeaveMsgTable",
                "LEAVE_ID");
        OrgLeaveMsgEntity appSetting = null;
        Cursor cursor = null;
        try {
            cursor = sSQLiteDatabase.rawQuery(sql, new String[]{String.valueOf(msgId)});
            if (cursor != null && cursor.moveToFirst()) {
                appSetting = new OrgLeaveMsgEntity();
                appSetting.setLastHandleTime(cursor.getLong(12));
                appSetting.setPubTime(cursor.getLong(4));
                appSetting.setMsgId(cursor.getString(0));
                appSetting.setOrgId(cursor.getString(1));
                appSetting.setPubUserId(cursor.getInt(3));
                appSetting.setReaded(cursor.getInt(11) == 1);
                appSetting.setTargetUserId(cursor.getInt(2));
                appSetting.setReplyed(cursor.getInt(9) == 2);
                LeaveMsgBean sendBean = new LeaveMsgBean();
                sendBean.setHasAttach(cursor.getInt(10) == 1);
                sendBean.setHasDetail(cursor.getInt(7) == 2);
                sendBean.setMsgContent(cursor.getString(6));
                sendBean.setMsgTitle(cursor.getString(5));
                sendBean.setTxtFileId(cursor.getString(8));

                if (sendBean.isHasAttach()) {
                    //附件
                    sendBean.setAttachs(DaoProvider.getFileParamStore().getFileParams(appSetting.getMsgId()));
                }
                appSetting.setSendBean(sendBean);

                if (appSetting.isReplyed()) {
                    LeaveMsgBean replyBean = new LeaveMsgBean();
                    replyBean.setHasAttach(cursor.getInt(17) == 1);
                    replyBean.setHasDetail(cursor.getInt(15) == 2);
                    replyBean.setMsgContent(cursor.getString(14));
                    replyBean.setMsgTitle(cursor.getString(13));
                    replyBean.setTxtFileId(cursor.getString(16));
                    // Reply attachments are read from the cached store under the same message id
                    // that cacheFileParams was given.
                    if (replyBean.isHasAttach()) {
                        //附件
                        replyBean.setAttachs(DaoProvider.getFileParamStore().getCachedFileParams(appSetting.getMsgId()));
                    }
                    if (!TextUtils.isEmpty(replyBean.getMsgTitle()) || (replyBean.getAttachs() != null && !replyBean.getAttachs().isEmpty())) {
                        appSetting.setReplyBean(replyBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            appSetting = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appSetting;
    }

    /**
     * Overwrites the reply columns of the row with the entity's LEAVE_ID, sets REPLY_FLAG to 2 and
     * refreshes LAST_HANDLE_TIME, leaving the sent-message columns and READ_FLAG as stored. If no
     * row has that id the update changes nothing, yet the reply attachments are still cached.
     */
    @Override
    public void updateLeaveMsg(final OrgLeaveMsgEntity msgEntity) {
        SQLiteDatabase sSQLiteDatabase = DatabaseManager.getInstance().getDatabase();
        final String sql_update = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?," +
                        "%s =?,%s = ?,%s= ? ,%s=?,%s=? where %s=?",
                "OrgLeaveMsgTable",

                "REPLY_CONTENT_TITLE",
                "REPLY_CONTENT_DETAIL",
                "REPLY_CONTENT_DETAIL_FLAG",
                "REPLY_TEXT_FILE_ID",
                "REPLY_ATTACH_FLAG",
                "REPLY_FLAG",
                "LAST_HANDLE_TIME",
                "LEAVE_ID");

        try {
            LeaveMsgBean replyBean = msgEntity.getReplyBean();
            sSQLiteDatabase.execSQL(sql_update, new Object[]{
                    replyBean.getMsgTitle(),
                    replyBean.getMsgContent(),
                    replyBean.isHasDetail() ? 2 : 1,
                    replyBean.getTxtFileId(),
                    replyBean.isHasAttach() ? 1 : 0,
                    2,
                    msgEntity.getLastHandleTime(),
                    msgEntity.getMsgId()
            });
            if (replyBean.isHasAttach()) {
                //附件
                DaoProvider.getFileParamStore().cacheFileParams(msgEntity.getMsgId(), replyBean.getAttachs());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the row and only sets CONTENT_DETAIL_FLAG to 1, which getLeaveMsg reads back as
     * hasDetail false; CONTENT_DETAIL itself is not cleared. The constant 1 is formatted into the
     * SQL text, while the id stays a bound argument.
     */
    @Override
    public void deleteLeaveMsg(String msgId) {
        SQLiteDatabase sSQLiteDatabase = DatabaseManager.getInstance().getDatabase();
        final String sql_update = String.format(Locale.getDefault(), "update %s set %s = %d where %s= ?",
                "OrgLeaveMsgTable",
                "CONTENT_DETAIL_FLAG", 1,
                "LEAVE_ID");

        try {
            sSQLiteDatabase.execSQL(sql_update, new Object[]{msgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets READ_FLAG to 1 for true or 0 for false on every row with this LEAVE_ID. The code is
     * written into the SQL text as a number, so only msgId is bound.
     */
    @Override
    public void setFlag(String msgId, boolean status) {
        SQLiteDatabase sSQLiteDatabase = DatabaseManager.getInstance().getDatabase();
        final String sql_update = String.format(Locale.getDefault(), "update %s set %s=%d where %s=?",
                "OrgLeaveMsgTable",
                "READ_FLAG",
                status ? 1 : 0,
                "LEAVE_ID"
        );
        try {
            sSQLiteDatabase.execSQL(sql_update, new Object[]{msgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces CONTENT_DETAIL alone, leaving CONTENT_DETAIL_FLAG as it was.
     */
    @Override
    public void updateValue(String msgId, String detail) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql_stub = String.format(Locale.getDefault(), "update %s set %s = ? where %s= ?",
                "OrgLeaveMsgTable", "CONTENT_DETAIL",
                "LEAVE_ID");
        try {
            database.execSQL(sql_stub, new Object[]{detail, msgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts a batch inside one DbTxUtils transaction: each entity is checked by exists on the
     * transaction's database and then updated or inserted. A later entry whose id appeared earlier
     * in the list updates the row the earlier one wrote. insert, update and exists catch nothing,
     * so a failure on any entity leaves run with its exception.
     */
    @Override
    public void insertLeaveMsgs(final List<OrgLeaveMsgEntity> list) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (OrgLeaveMsgEntity entity : list) {
                    if (exists(entity.getMsgId(), db)) {
                        //已存在，修改之
                        update(entity, db);
                    } else {
                        insert(entity, db);
                    }
                }
            }
        });
    }

    /**
     * Rewrites every sent-side column, REPLY_FLAG and READ_FLAG from the entity for its LEAVE_ID,
     * leaving the five reply columns untouched; runs on the caller's database with no catch.
     */
    public void update(OrgLeaveMsgEntity msgEntity, SQLiteDatabase db) {
        String sql_update = String.format(Locale.getDefault(), "update %s set %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?," +
                        "%s=?,%s=?,%s=? where %s=?", "OrgLeaveMsgTable",
                "ORG_ID",
                "TARGET_USER_ID",
                "PUB_USER_ID",
                "PUB_TIME",
                "CONTENT_TITLE",
                "CONTENT_DETAIL",
                "CONTENT_DETAIL_FLAG",
                "TEXT_FILE_ID",
                "REPLY_FLAG",
                "ATTACH_FLAG",
                "READ_FLAG",
                "LAST_HANDLE_TIME",
                "LEAVE_ID"
        );
        LeaveMsgBean commentEntity = msgEntity.getSendBean();
        db.execSQL(sql_update, new Object[]{
                msgEntity.getOrgId(),
                msgEntity.getTargetUserId(),
                msgEntity.getPubUserId(),
                msgEntity.getPubTime(),
                commentEntity.getMsgTitle(),
                commentEntity.getMsgContent(),
                commentEntity.isHasDetail() ? 2 : 1,
                commentEntity.getTxtFileId(),
                msgEntity.isReplyed() ? 2 : 1,
                commentEntity.isHasAttach() ? 1 : 0,
                msgEntity.isReaded() ? 1 : 0,
                msgEntity.getLastHandleTime(),
                msgEntity.getMsgId()
        });
        // Attachments are saved only when the entity has them; no call here removes a list stored
        // earlier under this id.
        if (commentEntity.isHasAttach()) {
            DaoProvider.getFileParamStore().saveFileParams(msgEntity.getMsgId(), commentEntity.getAttachs());
        }
    }

    /**
     * Counts rows with this LEAVE_ID on the shared database and returns true for one or more. Any
     * exception is printed and yields false, the same answer as a missing row.
     */
    @Override
    public boolean existsLeaveMsg(String msgId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s=?",
                "OrgLeaveMsgTable",
                "LEAVE_ID"
        );
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, new String[]{String.valueOf(msgId)});
            if (cur != null && cur.moveToFirst()) {
                return cur.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Transaction form of existsLeaveMsg on the caller's database; it has no catch, so a query
     * failure propagates once the finally block has closed the cursor.
     */
    public boolean exists(String msgId, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s=?",
                "OrgLeaveMsgTable",
                "LEAVE_ID"
        );
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, new String[]{String.valueOf(msgId)});
            if (cur != null && cur.moveToFirst()) {
                return cur.getInt(0) > 0;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }
}
