/*
 * Stores and reads group rows in a local WCDB SQLite table, GroupTable, with four columns: group
 * id (text primary key), name, sponsor id and type. Writers either run one statement on
 * DatabaseManager's shared database or go through a DbTxUtils transaction; saveGroup and
 * saveGroups both route each row through insertGroupRow, which deletes any row with the same id
 * before inserting. Readers fill GroupEntity objects by column position 0 to 3, so the column
 * order declared in onCreate has to stay in step with them. Most methods catch and print
 * exceptions rather than throw, so a failure looks like an empty list, null, false, 0 or -1. One
 * lazily created instance is shared by all callers.
 */
package com.dravivan.sdklib.database.group;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.group.callback.GroupListListener;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 提供群表的增删查改接口
 */
class GroupDaoImpl implements GroupListListener {

    /**
     * Single shared instance, created on the first getInstance call; the private constructor keeps
     * other code from making more.
     */
    private static GroupDaoImpl instance;

    private GroupDaoImpl() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check, under the
     * class lock, stops two threads that both saw null from each creating one.
     */
    public static GroupDaoImpl getInstance(){
        if (instance == null) {
            synchronized (GroupDaoImpl.class) {
                if (instance == null) {
                    instance = new GroupDaoImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void updateGroupName(int id, String nick) {
        // Binds nick then id to the two placeholders in that order; if no row has that GROUP_ID
        // nothing changes, and SQL errors are printed, not thrown.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "GroupTable", "GROUP_NAME", "GROUP_ID");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{nick, id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveGroup(final GroupEntity group) {
        // Runs the single insert inside a DbTxUtils transaction and passes that transaction's
        // database handle on to insertGroupRow.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                insertGroupRow(group.getGroupId(), group.getGroupName(), group.getSponsorId(),
                        group.getType(), database);
            }
        });

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here (GROUP_ID, GROUP_NAME, SPONSOR_ID, GROUP_TYPE) is what every
        // select * reader indexes as 0, 1, 2, 3. IF NOT EXISTS lets onUpgrade run this again on an
        // existing table without error.
        String tableSql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s" +
                        " (%s TEXT PRIMARY KEY, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER)",
                "GroupTable", "GROUP_ID", "GROUP_NAME",
                "SPONSOR_ID", "GROUP_TYPE");
        YLog.d(tableSql);
        db.execSQL(tableSql);
    }

    @Override
    public void deleteGroup(String groupId) {
        // The id is a bound parameter; deleting an id that has no row just changes nothing.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "GroupTable", "GROUP_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{groupId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**插入群表数据*/
    public void insertGroupRow(String id, String name, int spoId, int type, SQLiteDatabase db) {
        //避免重复
        deleteGroup(id);
        // Because deleteGroup has already removed any row with this id, re-saving a known group
        // does not hit the GROUP_ID primary key. deleteGroup takes its handle from
        // DatabaseManager, while this insert uses the db passed in.
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s," +
                        "%s) values (?,?,?,?)", "GroupTable", "GROUP_ID",
                "GROUP_NAME", "SPONSOR_ID", "GROUP_TYPE");
        Object[] bindArgs = new Object[] { id, name, spoId, type };
        // Unlike the single-statement writers, this does not catch, so an SQL error propagates to
        // the caller, such as the DbTxUtils runner.
        db.execSQL(sql, bindArgs);
    }

    @Override
    public void saveGroups(final List<GroupEntity> groups) {
        //保证db操作结果的事务性
        if (groups == null || groups.isEmpty()) {
            // A null or empty list returns before any transaction is opened.
            return;
        }
        // All rows are written in one runner; saving three groups runs three delete-then-insert
        // pairs inside the same transaction.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupEntity group = groups.get(i);
                    insertGroupRow(group.getGroupId(), group.getGroupName(), group.getSponsorId(),
                            group.getType(), database);
                }
            }
        });

    }



    @Override
    public void queryGroupsByName(List<GroupEntity> list, String key) {
        // Results are appended to the caller's list, which is not cleared first.
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s like ?",
                "GroupTable", "GROUP_NAME");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // The key is wrapped in % on both sides for a substring match: key "abc" becomes
            // "%abc%" and matches a name like "xabcx". A null key becomes "%null%", and % or _
            // inside the key act as wildcards.
            cursor = db.rawQuery(sql, new String[] { "%" + key + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GroupEntity group = new GroupEntity();
                    group.setGroupId(cursor.getString(0));
                    group.setGroupName(cursor.getString(1));
                    group.setSponsorId(cursor.getInt(2));
                    group.setType(cursor.getInt(3));
                    list.add(group);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean isGroupOwner(String groupId, int uid) {
        boolean isExist = false;
        // uid is written straight into the SQL with %d under Locale.US, so its digits stay ASCII
        // whatever the device locale; only groupId is bound.
        String sql = String.format(Locale.US, "select count(*) from " +
                        "%s where %s = ? and %s = %d", "GroupTable",
                "GROUP_ID", "SPONSOR_ID", uid);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[] { groupId });
            if (cursor != null && cursor.moveToFirst()) {
                // A count above zero means a row has both this group id and this sponsor id.
                isExist = cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**根据群组ID查询群组*/
    @Override
    public GroupEntity queryGroup(String groupId) {
        // Returns null when no row matches or the query fails; only the first row is read, and the
        // primary key allows at most one.
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "GroupTable",
                "GROUP_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        GroupEntity group = null;
        try {
            cursor = db.rawQuery(sql, new String[] { groupId });
            if (cursor != null && cursor.moveToFirst()) {
                group = new GroupEntity();
                group.setGroupId(cursor.getString(0));
                group.setGroupName(cursor.getString(1));
                group.setSponsorId(cursor.getInt(2));
                group.setType(cursor.getInt(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Only reruns table creation, which leaves an existing GroupTable and its rows unchanged.
        onCreate(db);
    }

    @Override
    public void updateSponsorId(String groupId, int flag) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The value passed as flag is written into SPONSOR_ID. Only WCDB's SQLException is caught
        // here, so other runtime exceptions reach the caller.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "GroupTable", "SPONSOR_ID", "GROUP_ID");
        try {
            db.execSQL(sql, new Object[]{flag, groupId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryAllGroups(List<GroupEntity> list) {
        // No WHERE clause, so every row is read; like queryGroupsByName, this appends to the
        // caller's list without clearing it.
        String sql = String.format(Locale.getDefault(), "select * from %s ",
                "GroupTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GroupEntity group = new GroupEntity();
                    group.setGroupId(cursor.getString(0));
                    group.setGroupName(cursor.getString(1));
                    group.setSponsorId(cursor.getInt(2));
                    group.setType(cursor.getInt(3));
                    list.add(group);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void queryGroupsByMember(final List<GroupEntity> mGroups,
                                    final String userId) {
        // Loads every group, then asks GroupMemberDao.fillUserNames for each group's members
        // matching userId. Groups with no match are skipped, and the rest are added to mGroups
        // with those members attached.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                List<GroupEntity> groups = new ArrayList<>();
                queryAllGroups(groups);
                List<UserEntity> members = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    // One members list is reused and cleared for each group, which is why a fresh
                    // copy is made below; storing members itself would leave every group sharing
                    // one list that the next clear empties.
                    members.clear();
                    //填充群成员名称
                    GroupMemberDao.getInstance().fillUserNames(members, groups.get(i).getGroupId(), userId);
                    if (members.isEmpty()) {
                        continue;
                    }
                    List<UserEntity> userEntities = new ArrayList<>();
                    userEntities.addAll(members);
                    groups.get(i).setConditionMembers(userEntities);
                    mGroups.add(groups.get(i));
                }
                
            }
        });

    }

    @Override
    public void queryGroupsWithChat(List<ChatBox> chatBoxes) {
        // The left join keeps groups that have no ChatboxTable row, with null chat columns.
        // Sorting by CHAT_TIMESTAMP descending puts them last, since SQLite orders NULL below any
        // value.
        String sql = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s = %s.%s order by %s.%s desc",
                "GroupTable", "ChatboxTable", "GroupTable",
                "GROUP_ID", "ChatboxTable", "CHAT_ID",
                "ChatboxTable", "CHAT_TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Columns 0 to 3 are GroupTable's; from index 4 on they are ChatboxTable's in
                    // its declared order, so indexes 6, 7, 8, 9 and 12 depend on that table's
                    // layout. Chat type is fixed to 2 for every row read here.
                    ChatBox chat = new ChatBox();
                    //群ID
                    chat.setChatId(cursor.getString(0));
                    //群名（会议名）
                    chat.setChatTitle(cursor.getString(1));
                    //聊天内容
                    chat.setChatContent(cursor.getString(6));
                    //消息时间截
                    chat.setTimestamp(cursor.getLong(7));
                    //置顶时间截
                    chat.setTopTimestamp(cursor.getLong(8));
                    //消息类型
                    chat.setMsgType(cursor.getInt(9));
                    //单聊or群聊
                    chat.setChatType(2);
                    //会议状态
                    chat.setMeetingStatus(cursor.getInt(12));
                    chatBoxes.add(chat);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean isGroupExist(String gid) {
        boolean isExist = false;
        // Counts rows with this id; the primary key means the count is 0 or 1.
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s " +
                        "= ?", "GroupTable", "GROUP_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[] { gid });
            if (cursor != null && cursor.moveToFirst()) {
                isExist = cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    @Override
    public int querySponsorId(String gid) {
        int value = 0;
        // A null or empty gid returns 0 without querying. 0 is also returned when no row matches
        // or the query fails, so callers cannot tell those cases from a stored sponsor id of 0.
        if (TextUtils.isEmpty(gid)) {
            return value;
        }
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                "SPONSOR_ID", "GroupTable", "GROUP_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[] { gid });
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**群聊或会议类型*/
    @Override
    public int queryGroupType(String gid) {
        // -1 means no row matched or the query failed; otherwise the stored GROUP_TYPE is returned
        // unchanged.
        int groupType = -1;
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                "GROUP_TYPE", "GroupTable", "GROUP_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[] { gid });
            if (cursor != null && cursor.moveToFirst()) {
                groupType = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupType;
    }
}
