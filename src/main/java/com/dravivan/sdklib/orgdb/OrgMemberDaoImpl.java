/*
 * Caches organisation members in OrganizeUserTable, one row per pair of organisation id and user
 * id. The table has no key, so saveMembers keeps each pair unique by asking hasMember before
 * choosing insertMember or updateMember. It does the whole batch through DbTxUtils.executeInTx,
 * using the database handle that call supplies. Lookups bind the organisation id as a parameter
 * and format the user id into the SQL text. Readers and writers of single fields pick columns by
 * their position in the create order.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.OrgMemberCache;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class OrgMemberDaoImpl implements OrgMemberCache {

    private static final String TAG = OrgMemberDaoImpl.class.getSimpleName();

    //单例模式
    private static OrgMemberDaoImpl instance;
    private OrgMemberDaoImpl(){}

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    static synchronized OrgMemberDaoImpl getInstance(){
        if(instance == null){
            instance = new OrgMemberDaoImpl();
        }
        return instance;
    }

    /**
     * Takes the caller's db so it can use the handle given to a batch; true only when count(*) for
     * the pair is above 0, false on a missing cursor, an empty result or any exception.
     */
    public synchronized boolean hasMember(SQLiteDatabase db, String orgId, int userId) {
        Cursor cursor = null;
        // userId is formatted straight into the SQL while orgId is bound; Locale.ROOT keeps %d in
        // ASCII digits so it matches the stored integer.
        String sql = String.format(Locale.ROOT, "select count(*) from %s where %s = ? and %s=%d",
                "OrganizeUserTable", "ORGAINZE_ID", "USER_ID",
                userId);

        try {
            // String.valueOf turns a null orgId into the text "null", so such a call looks for
            // that literal value instead of failing.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});

            if(cursor == null){
                return false;
            }
            if(!cursor.moveToFirst()){
                return false;
            }

            int count = cursor.getInt(0);
            return count > 0;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private void insertMember(String orgId, OrgMemberEntry member, SQLiteDatabase db){
        // Binds all eight columns in table order; a failed insert is only printed, so the loop in
        // saveMembers goes on with the next member.
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                "OrganizeUserTable", "ORGAINZE_ID", "USER_ID",
                "NAME", "TITLE", "SUBJECT_HEAD",
                "SUBJECT_FLAG", "SUBJECT_CONTENT", "URL");
        Object[] obj = {
                orgId, member.getUserId(), member.getName(), member.getTitle(), member.getSubjectHead(),
                member.getSubjectFlag(), member.getSubjectContent(), member.getUrl()
        };

        try {
            db.execSQL(sql, obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void updateMember(String orgId, OrgMemberEntry member, SQLiteDatabase db){
        // Overwrites the six data columns of the row matching both ids and leaves the id columns
        // as they are.
        String sql = String.format(Locale.getDefault(), "update %s set %s=?,%s=?,%s=?,%s=?,%s=?,%s=? where %s=? and %s=?",
                "OrganizeUserTable",
                "NAME", "TITLE", "SUBJECT_HEAD", "SUBJECT_FLAG",
                "SUBJECT_CONTENT", "URL",
                "ORGAINZE_ID", "USER_ID");

        Object[] obj = {
            member.getName(), member.getTitle(), member.getSubjectHead(), member.getSubjectFlag(), member.getSubjectContent(), member.getUrl(),
                orgId, member.getUserId()
        };

        try {
            db.execSQL(sql, obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches nothing, unlike the insert and update helpers, so an SQLException from the delete
     * reaches the caller.
     */
    public synchronized void deleteMember(SQLiteDatabase db, String orgId, int userId) {
        String sql = String.format(Locale.ROOT, "delete from %s where %s = ? and %s=%d",
                "OrganizeUserTable", "ORGAINZE_ID", "USER_ID",
                userId);

        YLog.d(TAG, sql);
        db.execSQL(sql, new Object[]{String.valueOf(orgId)});
    }

    @Override
    public synchronized OrgMemberEntry getMember(String orgId, int userId) {
        Cursor cursor = null;
        // Builds an entry from the first matching row only, with orgId copied from the argument
        // and the rest read by position from USER_ID at 1 to URL at 7; null when nothing matches
        // or the query fails.
        String sql = String.format(Locale.ROOT, "select * from %s where %s = ? and %s = %d",
                "OrganizeUserTable", "ORGAINZE_ID", "USER_ID",
                userId);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        OrgMemberEntry member = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});
            if(cursor != null && cursor.moveToFirst()){
                member = new OrgMemberEntry();
                member.setOrgId(orgId);
                member.setUserId(cursor.getInt(1));
                member.setName(cursor.getString(2));
                member.setTitle(cursor.getString(3));
                member.setSubjectHead(cursor.getString(4));
                member.setSubjectFlag(cursor.getInt(5));
                member.setSubjectContent(cursor.getString(6));
                member.setUrl(cursor.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return member;
    }

    @Override
    public void saveMembers(final String orgId, final List<OrgMemberEntry> members) {
        // Null or empty input returns before any transaction is started.
        if (members == null || members.isEmpty()) {
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Members are checked and written one at a time. With two entries for user 7 in
                // one list, the first is inserted and the second finds that row and updates it, so
                // the later values win.
                for (OrgMemberEntry member : members) {
                    if (!hasMember(db, orgId, member.getUserId())) {
                        insertMember(orgId, member, db);
                    } else {
                        updateMember(orgId, member, db);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Columns run from ORGAINZE_ID at 0 to URL at 7, the positions the index-based reads here
        // use. No primary key or unique constraint exists, so only the hasMember checks in
        // saveMembers and updateMemberTitle prevent duplicate pairs.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s ( %s TEXT, %s int," +
                        "%s TEXT,%s TEXT,%s TEXT,%s int," +
                        "%s TEXT,%s TEXT)", "OrganizeUserTable",
                "ORGAINZE_ID", "USER_ID", "NAME",
                "TITLE","SUBJECT_HEAD","SUBJECT_FLAG",
                "SUBJECT_CONTENT","URL");

        YLog.d(TAG, sql);
        database.execSQL(sql);
    }

    /**
     * Only creates the table if it is missing; an existing table keeps its columns and rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database) {
        onCreate(database);
    }

    @Override
    public String getMemberName(String orgId, Integer userId) {

        Cursor cursor = null;
        // %d prints a null userId as the text null, giving USER_ID = null, which matches no row,
        // so the empty string is returned.
        String sql = String.format(Locale.ROOT, "select * from %s where %s = ? and %s = %d",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID", userId);

        String result = "";

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});
            if(cursor != null && cursor.moveToFirst()){
                // Index 6 is SUBJECT_CONTENT, the column setMemberName writes; no row or a failed
                // query leaves the empty string.
                result = cursor.getString(6);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public String getMemberTitle(String orgId, int userId) {
        Cursor cursor = null;
        String sql = String.format(Locale.ROOT, "select * from %s where %s = ? and %s = %d",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID", userId);

        String result = "";

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});
            if(cursor != null && cursor.moveToFirst()){
                // Index 3 is TITLE; as in getMemberName, a missing row gives the empty string
                // rather than null.
                result = cursor.getString(3);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return result;
    }

    @Override
    public void updateMemberTitle(final String orgId, final int userId) {

        // Only the two id columns are set, so the six data columns of a row added here start as
        // NULL.
        final String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s) values (?,?)",
                "OrganizeUserTable", "ORGAINZE_ID", "USER_ID");

        // inserts a bare row only when the member is not stored yet
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                if (!hasMember(db, orgId, userId)) {
                    Object[] obj = new Object[]{orgId, userId};
                    // Not wrapped in a catch, so a failing insert throws out of the runner.
                    db.execSQL(sql, obj);
                }
            }
        });
    }

    /**
     * Writes name into SUBJECT_CONTENT of the row matching both ids; with no matching row nothing
     * is stored, since there is no insert step.
     */
    @Override
    public void setMemberName(String orgId, Integer userId, String name) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=? and %s=?",
                "OrganizeUserTable",
                "SUBJECT_CONTENT",
                "ORGAINZE_ID",
                "USER_ID");

        Object[] objs = new Object[]{
                name, orgId, userId
        };

        try {
            db.execSQL(sql, objs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
