/*
 * Keeps one row per group in a WCDB SQLite table, GroupDetailTable, keyed by group id, and serves
 * as a GroupListener so the table is created on database create or upgrade and kept in step with
 * group changes. One lazily built instance handles all calls, and each method builds its SQL with
 * String.format and binds the values as parameters. A full save goes through updateGroupInfo,
 * which runs insertGroup inside a DbTxUtils transaction; insertGroup deletes any existing row for
 * the id, then inserts all fourteen columns. The partial updates change one or two columns by
 * group id and print SQL failures instead of throwing them. queryGroupDetail maps columns back by
 * position, so it depends on the column order in onCreate.
 */
package com.dravivan.sdklib.database.group;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.group.callback.GroupListener;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

class GroupDetailSqlStore implements GroupListener {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static GroupDetailSqlStore instance = null;


    private GroupDetailSqlStore() {

    }

    /**
     * The inner null check, taken under the class lock, stops two threads that both passed the
     * outer check from each building an instance.
     */
    public static GroupDetailSqlStore getInstance() {

        if (instance == null) {
            synchronized (GroupDetailSqlStore.class) {
                if (instance == null) {
                    instance = new GroupDetailSqlStore();
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here is the positional order that queryGroupDetail reads, from 0 for
        // GROUP_ID to 13 for GROUP_MEMBER_COUNT. GROUP_ID is the primary key, so there is at most
        // one row per group. GROUP_NAME and SPONSOR_ID are NOT NULL, so an insert with a null name
        // fails. IF NOT EXISTS lets onUpgrade run this again without error.
        String sqlStr = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT NOT NULL," +
                        " %s INTEGER NOT NULL, %s TEXT, %s TEXT,%s TEXT,%s TEXT," +
                        "%s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER)",
                "GroupDetailTable",
                "GROUP_ID",
                "GROUP_NAME",
                "SPONSOR_ID",
                "GROUP_LOGO_ID",
                "GROUP_POSTER_ID",
                "GROUP_DESCRIBE_ID",
                "GROUP_AFFICHE_ID",
                "GROUP_TYPE",
                "PAY_TYPE_ID",
                "PAY_MONEY_ID",
                "GROUP_SHUTUP_ID",
                "USER_SHUTUP_ID",
                "GROUP_USER_ROLE",
                "GROUP_MEMBER_COUNT"
        );
        YLog.d(sqlStr);
        db.execSQL(sqlStr);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // An upgrade only creates the table if it is missing. An existing table keeps its schema
        // and rows unchanged.
        this.onCreate(db);
    }

    /**
     * 保存群组信息
     */
    @Override
    public void updateGroupInfo(final GroupEntity group) {

        // The transaction handle from DbTxUtils is passed on, and the insert runs on it.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                insertGroup(group, database);
            }
        });

    }

    /**
     * Gives replace semantics by deleting first and then inserting, because the primary key would
     * reject a second insert for the same id. deleteGroup takes its own handle from
     * DatabaseManager rather than this database parameter. Unlike the update methods, the insert
     * is not wrapped in try, so an SQL failure here reaches the caller.
     */
    public void insertGroup(GroupEntity group, SQLiteDatabase database) {

        // 删除之前的群数据
        deleteGroup(group.getGroupId());

        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)" +
                        " values " +
                        "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "GroupDetailTable",
                "GROUP_ID",
                "GROUP_NAME",
                "SPONSOR_ID",
                "GROUP_LOGO_ID",
                "GROUP_POSTER_ID",
                "GROUP_DESCRIBE_ID",
                "GROUP_AFFICHE_ID",
                "GROUP_TYPE",
                "PAY_TYPE_ID",
                "PAY_MONEY_ID",
                "GROUP_SHUTUP_ID",
                "USER_SHUTUP_ID",
                "GROUP_USER_ROLE",
                "GROUP_MEMBER_COUNT");

        // The fourteen bound values follow the column list above one for one. Reordering either
        // list shifts data into the wrong columns.
        database.execSQL(sql,
                new Object[]{
                        group.getGroupId(),
                        group.getGroupName(),
                        group.getSponsorId(),
                        group.getGroupLogo(),
                        group.getGroupPoster(),
                        group.getGroupDescribe(),
                        group.getGroupAffiche(),
                        group.getType(),
                        group.getPayType(),
                        group.getPayMoney(),
                        group.getGroupShutup(),
                        group.getUserShutup(),
                        group.getGroupRole(),
                        group.getGroupMemberCount()
                }
        );
    }

    /**
     * Removes the row whose GROUP_ID equals groupId. An unknown id deletes nothing. Any exception
     * is printed and not rethrown.
     */
    public void deleteGroup(String groupId) {

        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "GroupDetailTable",
                "GROUP_ID"
        );

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{groupId});
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sets SPONSOR_ID for the group. If no row has that id, nothing changes and nothing is
     * reported. Only SQLException is caught here.
     */
    @Override
    public void updateSponsorId(final String groupId, final int userId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?",
                "GroupDetailTable",
                "SPONSOR_ID",
                "GROUP_ID"
        );

        try {
            database.execSQL(sql, new Object[]{userId, groupId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the userId argument in GROUP_USER_ROLE for the group, with the same no-match and
     * SQLException handling as updateSponsorId.
     */
    @Override
    public void updateSelfRole(final String groupId, final int userId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?",
                "GroupDetailTable",
                "GROUP_USER_ROLE",
                "GROUP_ID"
        );

        try {
            database.execSQL(sql, new Object[]{userId, groupId});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新群组信息
     */
    @Override
    public void updateLogoOrPoster(GroupEntity group) {

        String sql = null;

        // Only one column changes per call. For example, a logo of "a.png" updates GROUP_LOGO_ID
        // with "a.png". A null or empty logo updates GROUP_POSTER_ID with the poster value, even
        // if that value is also null.
        boolean isLogo = !TextUtils.isEmpty(group.getGroupLogo());
        if (!isLogo) {
            sql = String.format(Locale.getDefault(), "update %s set  %s = ? where %s = ?",
                    "GroupDetailTable",
                    "GROUP_POSTER_ID",
                    "GROUP_ID"
            );
        } else {
            sql = String.format(Locale.getDefault(), "update %s set  %s = ? where %s = ?",
                    "GroupDetailTable",
                    "GROUP_LOGO_ID",
                    "GROUP_ID"
            );
        }


        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            // The bound value is chosen by the same isLogo flag as the column, which keeps the two
            // paired.
            database.execSQL(sql, new Object[]{isLogo ? group.getGroupLogo() : group.getGroupPoster(), group.getGroupId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePay(int groupId, int payType, int payMoney) {

        // Updates both pay columns in one statement. Here groupId arrives as an int, unlike the
        // String ids the other methods bind.
        String sql =String.format(Locale.getDefault(),"update %s set  %s = ? , %s = ? where %s = ?",
                "GroupDetailTable",
                "PAY_TYPE_ID",
                "PAY_MONEY_ID",
                "GROUP_ID"
        );

        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql, new Object[]{payType, payMoney, groupId});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据群ID 查询群组信息
     */
    @Override
    public GroupEntity queryGroupDetail(String groupId) {

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "GroupDetailTable",
                "GROUP_ID"
        );

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        GroupEntity temp = null;
        Cursor cursor = null;
        try {
            // The primary key allows at most one matching row. When there is no row or an
            // exception is thrown, temp stays null, so callers get null.
            cursor = database.rawQuery(sql, new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                temp = new GroupEntity();
                // These indexes follow the column order from onCreate, since select * returns the
                // columns in table order. Adding or reordering columns means updating these
                // positions.
                temp.setGroupId(cursor.getString(0));
                temp.setGroupName(cursor.getString(1));
                temp.setSponsorId(cursor.getInt(2));
                temp.setGroupLogo(cursor.getString(3));
                temp.setGroupPoster(cursor.getString(4));
                temp.setGroupDescribe(cursor.getString(5));
                temp.setGroupAffiche(cursor.getString(6));
                temp.setType(cursor.getInt(7));
                temp.setPayType(cursor.getInt(8));
                temp.setPayMoney(cursor.getInt(9));
                temp.setGroupShutup(cursor.getInt(10));
                temp.setUserShutup(cursor.getInt(11));
                temp.setGroupRole(cursor.getInt(12));
                temp.setGroupMemberCount(cursor.getInt(13));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on success, on a miss and on
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return temp;

    }

    @Override
    public void updateShutup(GroupEntity group) {

        // A non-zero userID updates only USER_SHUTUP_ID, using the group's groupShutup value. A
        // zero userID writes that same value to both GROUP_SHUTUP_ID and USER_SHUTUP_ID. For
        // example, with groupShutup 1 and userID 7, only USER_SHUTUP_ID becomes 1; with userID 0,
        // both columns become 1.
        if (0 != group.getUserID()) {
            String sql = String.format(Locale.getDefault(), "update %s set  %s = ? where %s = ?",
                    "GroupDetailTable",
                    "USER_SHUTUP_ID",
                    "GROUP_ID"
            );
            YLog.d(sql);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            try {
                database.execSQL(sql, new Object[]{group.getGroupShutup(),
                        group.getGroupId()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String sql = String.format(Locale.getDefault(), "update %s set  %s = ?, %s = ?  where %s = ?",
                    "GroupDetailTable",
                    "GROUP_SHUTUP_ID",
                    "USER_SHUTUP_ID",
                    "GROUP_ID"
            );
            YLog.d(sql);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            try {
                database.execSQL(sql, new Object[]{group.getGroupShutup(),
                        group.getGroupShutup(),
                        group.getGroupId()});
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void updateGroupDetail(GroupEntity group) {

        String sql = null;

        // This mirrors updateLogoOrPoster. A non-empty affiche is stored in GROUP_AFFICHE_ID. Otherwise
        // the describe value, even if null or empty, is stored in GROUP_DESCRIBE_ID. The row
        // itself is never deleted.
        boolean isAffiche = !TextUtils.isEmpty(group.getGroupAffiche());
        if (!isAffiche) {
            sql = String.format(Locale.getDefault(), "update %s set  %s = ? where %s = ?",
                    "GroupDetailTable",
                    "GROUP_DESCRIBE_ID",
                    "GROUP_ID"
            );
        } else {
            sql = String.format(Locale.getDefault(), "update %s set  %s = ? where %s = ?",
                    "GroupDetailTable",
                    "GROUP_AFFICHE_ID",
                    "GROUP_ID"
            );
        }
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            // The bound value is chosen by the same isAffiche flag as the column. If no row
            // matches the id, nothing changes, and SQL errors are printed rather than thrown.
            database.execSQL(sql, new Object[]{isAffiche ? group.getGroupAffiche() : group.getGroupDescribe(),
                    group.getGroupId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
