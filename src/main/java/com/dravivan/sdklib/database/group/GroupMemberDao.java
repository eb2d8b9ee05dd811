/*
 * Keeps group membership rows in GroupMemberTable of the DatabaseManager database, one row per
 * group and user with an entry timestamp and a role, and returns them as ids, counts or
 * GroupUserEntity objects. One lazily created instance is shared, and it holds no state of its
 * own, so each call works directly on the current database. The three inserting methods call
 * hasMember first and skip pairs already stored, and the bulk methods run inside
 * DbTxUtils.executeInTx. Readers rely on the column order set in onCreate, and most methods print
 * or log database errors instead of throwing them.
 */
package com.dravivan.sdklib.database.group;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.auth.AuthServiceLocator;
import com.dravivan.sdklib.group.callback.GroupMemberListener;
import com.dravivan.sdklib.dao2.DaoProvider;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * GroupMemberDao
 * 群成员数据库操作
 */
class GroupMemberDao implements GroupMemberListener {
    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls build
     * only one instance.
     */
    private static GroupMemberDao instance;

    private GroupMemberDao(){
    }

    public static synchronized GroupMemberDao getInstance(){
        if(instance == null){
            instance = new GroupMemberDao();
        }
        return instance;
    }

    /**
     * Deletes one user's row in one group. The user id is written into the SQL with Locale.US so
     * its digits stay ASCII, while the group id is bound as a parameter. Errors are printed and
     * ignored, so a missing row or a failed delete goes unreported.
     */
    @Override
    public void removeMember(int userID,final String groupId) {
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                "GroupMemberTable",
                "GROUP_ID",
                "USER_ID", userID);
        //案例sql语句:delete from GroupMemberTable where GROUP_ID = ? and USER_ID = 1
        YLog.d(sql);
        try{
            db.execSQL(sql, new Object[]{groupId});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one user to a group with the given entry timestamp. When hasMember already finds the
     * pair, nothing is written. Otherwise removeMember runs first and the insert follows, with
     * USER_ROLE left null because it is not in the column list. Example: user 7, group "g1" and
     * timestamp 1000 give "insert into GroupMemberTable (GROUP_ID, USER_ID, ENTER_TIMESTAMP)
     * values (?, 7, 1000)", bound with "g1".
     */
    @Override
    public void insertMember(UserEntity user, final String groupId,long timestamp) {
        if(!hasMember(groupId, user.getUserId())){
            removeMember(user.getUserId(),groupId);
            final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.US, "insert into %s (%s, %s, %s) values (?, %d, %d)",
                    "GroupMemberTable",
                    "GROUP_ID",
                    "USER_ID",
                    "ENTER_TIMESTAMP",
                    user.getUserId(), timestamp);
            YLog.d(sql);
            try{
                db.execSQL(sql, new Object[]{groupId});
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * This column order fixes the cursor indices that every reader uses: 0 AUTO_KEY, 1 GROUP_ID, 2
     * USER_ID, 3 ENTER_TIMESTAMP, 4 USER_ROLE. ENTER_TIMESTAMP defaults to 0, which is what rows
     * from saveMembers get, since that method sets no timestamp. IF NOT EXISTS lets onUpgrade call
     * this again without failing. Errors here are not caught and reach the caller.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT, " +
                        "%s INTEGER, " +
                        "%s INTEGER default 0 , " +
                        "%s INTEGER)",
                "GroupMemberTable",
                "AUTO_KEY",
                "GROUP_ID",
                "USER_ID",
                "ENTER_TIMESTAMP",
                "USER_ROLE");
        YLog.d(sql);
        db.execSQL(sql);
    }

    /**
     * Deletes every membership row of one group and leaves other groups untouched. Errors are
     * printed and ignored.
     */
    @Override
    public void clearMembers(final String groupId) {
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "GroupMemberTable",
                "GROUP_ID");
        YLog.d(sql);
        try{
            db.execSQL(sql, new Object[]{groupId});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets USER_ROLE for one member. The bound values userRole, gid and userId follow the order of
     * the three placeholders. Only SQLException is caught, so other runtime exceptions reach the
     * caller. No row changes if the pair is absent.
     */
    @Override
    public void updateMemberRole(String gid, int userId, int userRole) {
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ? and %s = ?", "GroupMemberTable",
                "USER_ROLE","GROUP_ID",
                "USER_ID");
        try{
            db.execSQL(sql,new Object[]{userRole,gid,userId});
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Inserts group id, user id and role for each listed member in one transaction, skipping
     * members that hasMember already finds in the group. Exceptions from execSQL are not caught
     * here and pass into executeInTx. An empty list writes nothing.
     */
    @Override
    public void saveMembers(final List<GroupUserEntity> members, final String groupId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for(GroupUserEntity member:members){
                    if(!hasMember(groupId,member.getUserId())){
                        String sql = String.format(Locale.getDefault(), "insert into %s (%s, %s ,%s) values (?,?,?)",
                                "GroupMemberTable",
                                "GROUP_ID",
                                "USER_ID",
                                "USER_ROLE"
                        );
                        YLog.d(sql);
                        db.execSQL(sql, new Object[]{groupId, member.getUserId(), member.getUserRole()});
                    }
                }
            }
        });
    }

    /**
     * Adds every id in memberIds to the group with one shared entry timestamp, in one transaction,
     * skipping ids that hasMember already finds. USER_ROLE stays null for these rows. The ids and
     * the timestamp go into the SQL text under Locale.US, and only the group id is bound.
     */
    @Override
    public void addMembers(final List<Integer> memberIds, final String groupId,long timestamp) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for(int i=0;i<memberIds.size();i++){
                    if(!hasMember(groupId, memberIds.get(i))){
                        String sql = String.format(Locale.US, "insert into %s (%s, %s, %s) values (?, %d, %d)",
                                "GroupMemberTable",
                                "GROUP_ID",
                                "USER_ID",
                                "ENTER_TIMESTAMP",
                                memberIds.get(i), timestamp);
                        YLog.d(sql);
                        db.execSQL(sql, new Object[]{groupId});
                    }
                }

            }
        });
    }

    /**
     * queryUserIds fills ids with every USER_ID of the group.
     * Only users whose nick lookup with the filter returns non-empty text are appended to members.
     * The caller's list is only added to, never cleared.
     */
    public void fillUserNames(List<UserEntity> members,String groupId,String filter){
        // ids is a fresh list, so only this group's stored ids are looked up, whatever members
        // already holds.
        List<Integer> ids = new ArrayList<>();
        queryUserIds(ids,groupId);
        for(int i=0;i<ids.size();i++){
            String name = YueyunClient.getFriendService().queryUserNickByConditionDB(ids.get(i), filter);
            if(!TextUtils.isEmpty(name)){
                UserEntity user = new UserEntity();
                user.setUserId(ids.get(i));
                user.setUserName(name);
                members.add(user);
            }
        }
    }

    /**
     * Fills members with each stored member of the group, joined to its UserBasicInfoTable row.
     * When containSelf is false, the member whose id equals YueyunClient.getSelfId() is left out.
     * Query errors are logged through YLog.e, and any members added before the error stay in the
     * list.
     */
    @Override
    public void queryAllMembersNoCreate(final List<GroupUserEntity> members, String groupId, boolean containSelf) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // The user condition sits in ON and the group condition in WHERE. Indices 0 to 4 are
                // the GroupMemberTable columns, and the UserBasicInfoTable columns follow from
                // index 5. A member with no info row keeps its own id and gets an empty name.
                String sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s=%s.%s where %s = ?",
                        "GroupMemberTable",
                        "UserBasicInfoTable",
                        "GroupMemberTable","USER_ID",
                        "UserBasicInfoTable","IID",
                        "GROUP_ID");
                SQLiteDatabase db1 = DatabaseManager.getInstance().getDatabase();
                Cursor  cursor = db1.rawQuery(sql, new String[]{String.valueOf(groupId)});
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            GroupUserEntity member=new GroupUserEntity();
                            // Column 2 is the member's USER_ID. When an info row matched, column 5
                            // (IID) overwrites it with the same value, because the join matched on
                            // equality of the two.
                            member.setUserId(cursor.getInt(2));
                            member.setEnterTimestamp(cursor.getLong(3));
                            member.setUserRole(cursor.getInt(4));
                            if (!cursor.isNull(5)) member.setUserId(cursor.getInt(5));
                            member.setUserName(cursor.isNull(5) ? "" : cursor.getString(6));
                            // The info columns are read as 6 name, 7 cell phone, 8 head flag, 9
                            // pinyin and 10 head file id.
                            member.setHeadFlag(cursor.getInt(8));
                            member.setCellPhone(cursor.getString(7));
                            member.setPinyin(cursor.getString(9));
                            member.setHeadFileId(cursor.getString(10));
                            if(containSelf){
                                members.add(member);
                            }else{
                                if(member.getUserId() != YueyunClient.getSelfId())
                                    members.add(member);
                            }
                        } while (cursor.moveToNext());

                    }

                } catch (Exception e) {
                    YLog.e(e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        });

    }

    /**
     * Reports whether the pair has a row. With select *, column 0 is AUTO_KEY, and AUTOINCREMENT
     * hands out keys above zero, so a found row normally gives true. No row or a query error gives
     * false.
     */
    public  boolean hasMember(String groupId, int userId) {
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d",
                "GroupMemberTable",
                "GROUP_ID",
                "USER_ID",userId);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        boolean existInDataBase = false;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if(cursor != null && cursor.moveToFirst()){
                existInDataBase = cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return existInDataBase;
    }

    /**
     * Counts the group's rows with count(*). It returns 0 for an empty group, an unknown id or a
     * query error.
     */
    @Override
    public int queryMemberCount(String groupId) {
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                "GroupMemberTable",
                "GROUP_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if(cursor != null && cursor.moveToFirst()){
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Returns the first row for the pair as a GroupUserEntity holding only user id, entry
     * timestamp and role. It returns null when there is no row or the query fails. Name and the
     * other user fields stay unset.
     */
    @Override
    public GroupUserEntity queryMember(String groupId, int userId) {
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d",
                "GroupMemberTable",
                "GROUP_ID",
                "USER_ID",userId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        GroupUserEntity member = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if(cursor != null && cursor.moveToFirst()){

                member = new GroupUserEntity();
                member.setUserId(cursor.getInt(2));
                member.setEnterTimestamp(cursor.getLong(3));
                member.setUserRole(cursor.getInt(4));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return member;
    }

    /**
     * Creates the table only when it is missing. An existing GroupMemberTable is left as it is,
     * with no columns added or changed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        boolean exists = DatabaseManager.tableExists(db,"GroupMemberTable");
        if(!exists){
            onCreate(db);
        }
    }

    /**
     * Reads the group's rows into members, filling only id, timestamp and role. It then passes
     * every entry of the list to the message DAO's syncUser, including entries the caller added
     * before this call. Both steps run inside one executeInTx call.
     */
    @Override
    public void queryAllMembers(final List<GroupUserEntity> members, final String groupId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                        "GroupMemberTable",
                        "GROUP_ID");
                SQLiteDatabase db1=DatabaseManager.getInstance().getDatabase();
                Cursor cursor = db1.rawQuery(sql, new String[]{String.valueOf(groupId)});
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            GroupUserEntity member = new GroupUserEntity();
                            member.setUserId(cursor.getInt(2));
                            member.setEnterTimestamp(cursor.getLong(3));
                            member.setUserRole(cursor.getInt(4));
                            members.add(member);
                        } while (cursor.moveToNext());

                    }

                } catch (Exception e) {
                    YLog.e(e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                for (UserEntity m:members) {
                    DaoProvider.getMessageDao().syncUser(m);
                }
            }
        });

    }


    /**
     * Returns the group's member ids as strings, leaving out the self id from AuthServiceLocator's
     * auth service. That id is written into the SQL as a literal under Locale.US. The list is
     * empty when there are no rows or on error.
     */
    @Override
    public List<String> queryMemberIds(String groupId) {
        int selfId = AuthServiceLocator.getAuthService().getSelfId();
        List<String> memberIds = new ArrayList<>();
        String sql = String.format(Locale.US, "select %s from %s where %s = ? and %s != %d",
                "USER_ID",
                "GroupMemberTable",
                "GROUP_ID",
                "USER_ID",selfId);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if(cursor != null && cursor.moveToFirst()){
                do{
                    memberIds.add(String.valueOf(cursor.getInt(0)));
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return memberIds;
    }


    /**
     * Appends the group's user ids to memberIds without clearing the list first, so calling twice
     * with one list adds each id twice. Nothing is added on error.
     */
    @Override
    public void queryUserIds(List<Integer> memberIds, String groupId) {
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                "USER_ID",
                "GroupMemberTable",
                "GROUP_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if(cursor != null && cursor.moveToFirst()){
                do{
                    memberIds.add(cursor.getInt(0));
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Tells whether the group has any member row, using count(*) > 0. It also returns false on a
     * query error.
     */
    @Override
    public boolean hasMember(String groupId) {
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                "GroupMemberTable",
                "GROUP_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        boolean existInDataBase = false;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if(cursor != null && cursor.moveToFirst()){
                existInDataBase = cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return existInDataBase;
    }
}
