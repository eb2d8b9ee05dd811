/*
 * Stores a shutup value per group and user in GroupShutupUserTable of the DatabaseManager
 * database. updateMemberShutup replaces a user's value by calling deleteShutup and then inserting
 * one row, and queryUserShutup reads that row back into a GroupEntity. updateGroupShutup empties
 * the table for every group at once. The shared instance holds no state, and onCreate and
 * onUpgrade both only make sure the table exists.
 */
package com.dravivan.sdklib.database.group;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.group.callback.GroupUpdateListener;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

/**禁言表*/
class GroupShutupDao implements GroupUpdateListener {
    private static GroupShutupDao instance;

    private GroupShutupDao(){
    }

    public static GroupShutupDao getInstance(){
        if(instance == null){
            synchronized (GroupShutupDao.class) {
                if (instance == null){
                    instance = new GroupShutupDao();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the shutup rows for this user in the group, so that updateMemberShutup leaves a single row
     * per pair.
     */
    private void deleteShutup(GroupEntity group){
        // The user id goes into the SQL as a quoted literal, while the group id is bound. Errors
        // are printed and ignored.
        String sql2 = String.format(Locale.getDefault(), "delete from %s where %s = ? and %s = '%s'",
                "GroupShutupUserTable",
                "GROUP_ID",
                "USER_ID", group.getUserID());
        YLog.d("DEVSHUP", "deleteOne sql" + sql2);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql2);
        try {
            db.execSQL(sql2, new Object[]{group.getGroupId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first stored row for the pair as a GroupEntity carrying group id, user id and
     * shutup value, read from columns 0 to 2 in onCreate's order. It returns null when there is no
     * row or the query fails.
     */
    @Override
    public GroupEntity queryUserShutup(String groupId, int userid) {

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and  %s = '%s'",
                "GroupShutupUserTable",
                "GROUP_ID",
                "USER_ID", userid);
        YLog.d("DEVSHUP", "queryOne sql" + sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        GroupEntity    group  =  null;
            try {
        cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
        if (cursor != null && cursor.moveToFirst()) {
            group = new GroupEntity();
            group.setGroupId(cursor.getString(0));//GROUP_ID
            group.setUserID(cursor.getInt(1));//USER_ID
            group.setUserShutup(cursor.getInt(2));//SHUTUP_ID
        }
            } catch (Exception e) {
        e.printStackTrace();
            } finally {
        if(cursor != null)
        cursor.close();
            }
        return group;
    }

    /**
     * The delete and the insert are separate statements with no transaction around them. Unlike
     * deleteShutup, a failed insert is not caught and reaches the caller. Example: group "g1",
     * user 7 and shutup 1 leave exactly one row ("g1", 7, 1) when both steps succeed.
     */
    @Override
    public void updateMemberShutup(GroupEntity entity) {
        deleteShutup(entity);
        SQLiteDatabase db1 = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                "GroupShutupUserTable",
                "GROUP_ID",
                "USER_ID",
                "SHUTUP_ID");
        YLog.d("DEVSHUP", "insertOne sql" + sql);
        db1.execSQL(sql, new Object[]{entity.getGroupId(), entity.getUserID(), entity.getUserShutup()});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so one row per group and user is kept only by
        // updateMemberShutup.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT ,  " +
                        "%s INTEGER, " +
                        "%s INTEGER)",
                "GroupShutupUserTable",
                "GROUP_ID",
                "USER_ID",
                "SHUTUP_ID");
        YLog.d(sql);
        db.execSQL(sql);
    }

    /**
     * Deletes every row of the table, for all groups and users, not only one group. Errors are
     * printed and ignored.
     */
    @Override
    public void updateGroupShutup() {
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s",
                "GroupShutupUserTable");
        YLog.d(sql);
        try{
            db.execSQL(sql);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Calls onCreate, whose IF NOT EXISTS makes this do nothing when the table already exists.
     * Existing rows and columns are kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }
}
