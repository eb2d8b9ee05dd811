/*
 * Stores organization notification and apply records in one SQLite table, OrganizeNotifyTable,
 * through the WCDB database that DatabaseManager returns. onCreate and onUpgrade build an
 * eleven-column layout, and saveApply writes one ApplyEntry per organization, user, type and ack
 * combination. The other methods change the ISACK or STATUS columns or read rows back into
 * NotifyEntry objects that each wrap an ApplyEntry. Readers fetch columns by position, so they
 * depend on the column order that onCreate and onUpgrade produce, and they fill an empty nickname
 * or organization name from the friend and organization services. Most methods log and swallow
 * failures, returning null, false, zero or a list with fewer entries.
 */
package com.dravivan.sdklib.orgdb;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.NotifyStore;
import com.dravivan.sdklib.friend.impl.FriendServiceLocator;
import com.dravivan.sdklib.org.impl.OrgServiceLocator;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 组织通知入库
 */

class OrganizeNotifyDao implements NotifyStore{
    private final static String TAG = OrganizeNotifyDao.class.getSimpleName();

    /**
     * Created lazily by the static synchronized getInstance, so only one instance exists; the
     * synchronized instance methods below all lock on it, while getNotify, saveApply, onCreate,
     * onUpgrade, clearByOwner and updateNotifyStatus take no lock.
     */
    private static OrganizeNotifyDao instance;

    private OrganizeNotifyDao(){}

    static synchronized OrganizeNotifyDao getInstance(){
        if(instance == null){
            instance = new OrganizeNotifyDao();
        }
        return instance;
    }

    @Override
    public NotifyEntry getNotify(String owner) {
        // owner is matched against ORGAINZE_ID, and only unacknowledged (ISACK 0) rows of TYPE 20
        // qualify; with no ORDER BY, the first row SQLite returns is the one used.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=%d and %s=? and %s=%d",
                "OrganizeNotifyTable",
                "TYPE", 20,
                "ORGAINZE_ID", "ISACK",0);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        NotifyEntry notify = null;
        try {
            cursor = db.rawQuery(sql, new String[]{owner});
            if(cursor != null && cursor.moveToFirst()){
                // column indices follow the table layout created in onCreate
                notify = new NotifyEntry();
                notify.setId(cursor.getInt(0));
                // Positions map as 1 org id, 2 user id, 3 nickname, 4 type, 5 timestamp, 6 ack, 7
                // status, 8 org name, 9 join type, 10 logo id.
                int type = cursor.getInt(4);
                ApplyEntry apply = new ApplyEntry();
                apply.setUserId(cursor.getInt(2));
                apply.setNickName(cursor.getString(3));
                // A null or empty stored nickname is replaced by the friend service's lookup for
                // the same user id; the organization name gets the same treatment two steps below.
                if(TextUtils.isEmpty(apply.getNickName())){
                    apply.setNickName(FriendServiceLocator.getFriendService().getUserNick(apply.getUserId()));
                }
                apply.setOrgId(cursor.getString(1));
                apply.setOrgName(cursor.getString(8));
                if(TextUtils.isEmpty(apply.getOrgName())){
                    apply.setOrgName(OrgServiceLocator.getOrgService().queryOrgName(apply.getOrgId()));
                }
                apply.setJoinType(cursor.getInt(9));
                apply.setLogoId(cursor.getString(10));
                apply.setType(type);
                apply.setTimeStamp(cursor.getString(5));
                apply.setAck(cursor.getInt(6));
                apply.setStatus(cursor.getInt(7));
                notify.setApplyEntry(apply);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }

        // Stays null when no row matches or the query throws.
        return notify;
    }

    @Override
    public synchronized void deleteNotify(int id){
        String sql = String.format(Locale.getDefault(), "update %s set %s=%d",
                "OrganizeNotifyTable",
                "STATUS",id);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql);
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateNotifyState(int id, int ack) {
        // Sets ISACK on the single row whose _ID equals id; both values are formatted into the
        // SQL, and an unknown id changes nothing.
        String sql = String.format(Locale.getDefault(), "update %s set %s=%d where %s=%d",
                "OrganizeNotifyTable",
                "ISACK",ack,
                "_ID",id);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql);
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void saveNotifies(int type, String owner, int sender, List<NotifyEntry> list) {
        // Although named saveNotifies, this only reads rows matching type, organization, sender
        // and an ack of 0, then appends them to the caller's list.
        String sql = String.format("select * from %s where %s= ? and %s=? and %s=? and %s=?",
                "OrganizeNotifyTable",
                "TYPE",
                "ORGAINZE_ID",
                "USER_ID",
                "ISACK");


        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            // Every argument is bound as a string, and the ack argument is always 0, so
            // acknowledged rows are never returned here.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(type), owner, String.valueOf(sender), String.valueOf(0)});
            if(cursor != null && cursor.moveToFirst()){
                // Rows collect in temp and reach the caller's list in one addAll, so an exception
                // partway through the cursor leaves the list as it was.
                List<NotifyEntry> temp = new ArrayList<>();
                do{
                    NotifyEntry notify = new NotifyEntry();
                    notify.setId(cursor.getInt(0));
                    // Only id, user id, org id, type and ack are filled; nickname, names,
                    // timestamp, status, join type and logo stay at the ApplyEntry defaults.
                    int t = cursor.getInt(4);


                    ApplyEntry apply = new ApplyEntry();
                    apply.setUserId(cursor.getInt(2));
                    apply.setOrgId(cursor.getString(1));
                    apply.setType(t);
                    apply.setAck(cursor.getInt(6));
                    notify.setApplyEntry(apply);
                    temp.add(notify);
                }while(cursor.moveToNext());
                list.addAll(temp);
            }


        }catch (Exception e){
            YLog.e(TAG, e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public void saveApply(final ApplyEntry apply) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The runner works on the SQLiteDatabase that executeInTx passes in. Delete-then-insert
        // keeps one row per organization, user, type and ack: saving an apply for org "A", user 7,
        // type 11, ack 0 twice leaves a single row holding the second call's values.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // The organization id is text and goes in as a bound parameter, while user id,
                // type and ack are formatted into the SQL as integers.
                String delete = String.format("delete from %s where %s=? and %s=%d and %s=%d and %s=%d",
                        "OrganizeNotifyTable",
                        "ORGAINZE_ID",
                        "USER_ID",
                        apply.getUserId(),
                        "TYPE",
                        apply.getType(),
                        "ISACK",
                        apply.getAck());
                db.execSQL(delete, new Object[]{apply.getOrgId()});

                // The insert lists LOGO_ID before JOIN_TYPE, unlike the table; because columns are
                // named, values still land correctly, and readers keep using table positions 9 for
                // join type and 10 for logo.
                String sql = String.format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?)",
                        "OrganizeNotifyTable",
                        "ORGAINZE_ID",
                        "USER_ID",
                        "USER_NICK",
                        "TYPE",
                        "TIMESTAMP",
                        "ISACK",
                        "STATUS",
                        "ORGAINZE_NAME",
                        "LOGO_ID",
                        "JOIN_TYPE");
                db.execSQL(sql, new Object[]{apply.getOrgId(), apply.getUserId(), apply.getNickName(), apply.getType(),
                        apply.getTimeStamp(), apply.getAck(), apply.getStatus(), apply.getOrgName(),
                        apply.getLogoId(), apply.getJoinType()});
                YLog.d(TAG, sql);
            }
        });

    }

    @Override
    public synchronized void saveNotify(NotifyEntry notify) {
        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Loads the row with the greatest TIMESTAMP into the caller's notify; TIMESTAMP is a TEXT
        // column, so rows are compared as strings, and "9" sorts after "10".
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc limit 1",
                "OrganizeNotifyTable",
                "TIMESTAMP");
        try{
            cursor = db.rawQuery(sql, null);
            // An empty table leaves the caller's notify untouched, with no id or ApplyEntry set.
            if(cursor != null && cursor.moveToFirst()){
                notify.setId(cursor.getInt(0));
                int type = cursor.getInt(4);
                ApplyEntry apply = new ApplyEntry();
                apply.setUserId(cursor.getInt(2));
                apply.setNickName(cursor.getString(3));
                if(TextUtils.isEmpty(apply.getNickName())){
                    apply.setNickName(FriendServiceLocator.getFriendService().getUserNick(apply.getUserId()));
                }
                apply.setOrgId(cursor.getString(1));
                apply.setOrgName(cursor.getString(8));
                if(TextUtils.isEmpty(apply.getOrgName())){
                    apply.setOrgName(OrgServiceLocator.getOrgService().queryOrgName(apply.getOrgId()));
                }
                apply.setJoinType(cursor.getInt(9));
                apply.setLogoId(cursor.getString(10));
                apply.setType(type);
                apply.setTimeStamp(cursor.getString(5));
                apply.setAck(cursor.getInt(6));
                apply.setStatus(cursor.getInt(7));
                notify.setApplyEntry(apply);
            }
        }catch(Exception e){
            YLog.e(e);
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions 0 to 10 follow this order: _ID, ORGAINZE_ID, USER_ID, USER_NICK, TYPE,
        // TIMESTAMP, ISACK, STATUS, ORGAINZE_NAME, JOIN_TYPE, LOGO_ID; every positional read in
        // this class relies on it. ISACK and STATUS default to 0.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT, %s int , %s TEXT,%s INTEGER,%s TEXT,%s INTEGER DEFAULT 0,%s integer default 0," +
                        "%s TEXT,%s INTEGER,%s TEXT)",
                "OrganizeNotifyTable",
                "_ID",
                "ORGAINZE_ID",
                "USER_ID",
                "USER_NICK",
                "TYPE",
                "TIMESTAMP",
                "ISACK",
                "STATUS",
                "ORGAINZE_NAME",
                "JOIN_TYPE",
                "LOGO_ID");
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void clearByOwner(SQLiteDatabase db, String owner, int ack) {
        // Runs the same update as updateNotifyStatus, but on the database the caller passes and
        // without a catch, so an SQL error reaches the caller.
        db.execSQL(String.format(Locale.getDefault(), "update %s set %s=%d where %s=? and %s=%d ",
                "OrganizeNotifyTable",
                "ISACK", ack,
                "ORGAINZE_ID",
                "TYPE", 20), new Object[]{owner});
    }

    @Override
    public void updateNotifyStatus(String owner, int ack){
        // Marks every TYPE 20 row of the organization with the given ack on the shared database,
        // logging any SQLException instead of throwing it.
        String sql = String.format(Locale.getDefault(), "update %s set %s=%d where %s=? and %s=%d ",
                "OrganizeNotifyTable",
                "ISACK", ack,
                "ORGAINZE_ID",
                "TYPE", 20);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{owner});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateNotifyFlags(String owner, int sender, int ack) {
        // Limited to TYPE 11 rows from one sender in one organization; the sender and ack are
        // formatted in, and the organization id is bound.
        String sql = String.format(Locale.getDefault(), "update %s set %s=%d where %s=? and %s=%d and %s=%d",
                "OrganizeNotifyTable",
                "ISACK",ack,
                "ORGAINZE_ID",
                "USER_ID",sender,
                "TYPE",11);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, new Object[]{owner});
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void saveINotifies(List<INotifyEntry> list) {
        Cursor cursor = null;
        // Reads every row, newest TIMESTAMP first, fully mapped like getNotify. Each entry is
        // added as soon as it is read, so an exception midway leaves the earlier rows in the
        // caller's list.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                "OrganizeNotifyTable",
                "TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                do{
                    NotifyEntry notify = new NotifyEntry();
                    notify.setId(cursor.getInt(0));
                    int type = cursor.getInt(4);
                    ApplyEntry apply = new ApplyEntry();
                    apply.setUserId(cursor.getInt(2));
                    apply.setNickName(cursor.getString(3));
                    if(TextUtils.isEmpty(apply.getNickName())){
                        apply.setNickName(FriendServiceLocator.getFriendService().getUserNick(apply.getUserId()));
                    }
                    apply.setOrgId(cursor.getString(1));
                    apply.setOrgName(cursor.getString(8));
                    if(TextUtils.isEmpty(apply.getOrgName())){
                        apply.setOrgName(OrgServiceLocator.getOrgService().queryOrgName(apply.getOrgId()));
                    }
                    apply.setJoinType(cursor.getInt(9));
                    apply.setLogoId(cursor.getString(10));
                    apply.setType(type);
                    apply.setTimeStamp(cursor.getString(5));
                    apply.setAck(cursor.getInt(6));
                    apply.setStatus(cursor.getInt(7));
                    notify.setApplyEntry(apply);
                    list.add(notify);
                }while(cursor.moveToNext());
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public synchronized boolean hasNotify(int type, String owner, int sender) {

        // Unlike saveNotifies, ISACK is not filtered, so acknowledged rows also count as existing.
        String sql = String.format("select %s from %s where %s =? and %s=? and %s=?",
                "_ID",
                "OrganizeNotifyTable",
                "TYPE",
                "ORGAINZE_ID",
                "USER_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, new String[]{String.valueOf(type), owner, String.valueOf(sender)});
            // The return inside try still runs the finally block, so the cursor is closed before
            // the result leaves; an exception falls through to return false.
            return cursor != null && cursor.moveToFirst();
        }catch(Exception e){
            YLog.e(TAG, e);
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }

        return false;
    }

    @Override
    public synchronized int countNotifies(int flags) {
        Cursor cursor = null;
        // Counts the rows whose STATUS equals flags, for example every row with STATUS 0 when
        // flags is 0; the result is 0 on an empty table or an error.
        String sql = String.format(Locale.getDefault(), "select count(%s) from %s where %s=%d",
                "_ID",
                "OrganizeNotifyTable",
                "STATUS", flags);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        int count = 0;
        try{
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                count = cursor.getInt(0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return count;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // On a fresh database this creates the full table. Where the table exists, CREATE TABLE IF
        // NOT EXISTS does nothing, and the checks below append any missing columns.
        onCreate(db);
        // JOIN_TYPE must be added before LOGO_ID: appended columns take the next free positions,
        // so on a table lacking both they land at 9 and 10, which is where the readers fetch them.
        if(!DatabaseManager.columnExists(db, "OrganizeNotifyTable", "JOIN_TYPE")){
            db.execSQL("alter table OrganizeNotifyTable add JOIN_TYPE integer");
        }
        if(!DatabaseManager.columnExists(db, "OrganizeNotifyTable", "LOGO_ID")){
            db.execSQL("alter table OrganizeNotifyTable add LOGO_ID TEXT");
        }
    }

    @Override
    public synchronized void updateNotifies(List<NotifyEntry> list) {
        Cursor cursor = null;
        // Performs the same full newest-first read as saveINotifies, but fills a list typed as
        // NotifyEntry; rows read before an exception remain in the list.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                "OrganizeNotifyTable",
                "TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                do{
                    NotifyEntry notify = new NotifyEntry();
                    notify.setId(cursor.getInt(0));
                    int type = cursor.getInt(4);
                    ApplyEntry apply = new ApplyEntry();
                    apply.setUserId(cursor.getInt(2));
                    apply.setNickName(cursor.getString(3));
                    if(TextUtils.isEmpty(apply.getNickName())){
                        apply.setNickName(FriendServiceLocator.getFriendService().getUserNick(apply.getUserId()));
                    }
                    apply.setOrgId(cursor.getString(1));
                    apply.setOrgName(cursor.getString(8));
                    if(TextUtils.isEmpty(apply.getOrgName())){
                        apply.setOrgName(OrgServiceLocator.getOrgService().queryOrgName(apply.getOrgId()));
                    }
                    apply.setJoinType(cursor.getInt(9));
                    apply.setLogoId(cursor.getString(10));
                    apply.setType(type);
                    apply.setTimeStamp(cursor.getString(5));
                    apply.setAck(cursor.getInt(6));
                    apply.setStatus(cursor.getInt(7));
                    notify.setApplyEntry(apply);
                    list.add(notify);
                }while(cursor.moveToNext());
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }
}
