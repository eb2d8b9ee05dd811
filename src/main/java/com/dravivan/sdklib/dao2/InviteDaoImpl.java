/*
 * Keeps friend invites in FriendInviteTable, one row per inviting user id, with a name, a text
 * timestamp, a status (0 while pending, 1 once deleteInvite handles it) and a read flag.
 * saveInvite deletes the user's old row before inserting, so a repeat invite replaces the earlier
 * one as pending and unread. Readers take columns by position in the CREATE TABLE order. Other
 * methods fetch the database from DatabaseManager and log or print errors, returning the default
 * result.
 */
package com.dravivan.sdklib.dao2;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.listener.FriendNotifyCallback;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class InviteDaoImpl implements FriendNotifyCallback {

    private static InviteDaoImpl instance;

    private InviteDaoImpl() {
    }

    public static synchronized InviteDaoImpl getInstance() {
        if (instance == null) {
            instance = new InviteDaoImpl();
        }
        return instance;
    }

    @Override
    public void updateInviteStatus(int userId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // UID is the primary key, so this changes at most one row; an unknown userId changes
        // nothing and raises no error.
        String sql = String.format(Locale.getDefault(), "update %s set %s=%d where %s = %d ",
                "FriendInviteTable", "status", status, "UID", userId);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces any existing invite from this user with a new unhandled one
    @Override
    public void saveInvite(int iid, String name) {
        // Needed because UID is the primary key, so a second insert for the same user would fail.
        // The delete and insert are separate statements with no transaction here, so a failed
        // insert leaves the user with no row.
        deleteByUid(iid);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s (%s, %s, %s,%s) values (?,?,?,?)",
                "FriendInviteTable", "UID", "UNAME", "TIMESTAMP", "status");
        YLog.d(sql);
        try {
            // UID has INTEGER affinity, so the string form of iid is stored as an integer. Status
            // 0 marks the invite pending, and READ_STATUS takes its default 0, so it counts as
            // unread in queryInviteCount. TIMESTAMP is TEXT, so the desc orderings below compare
            // these values as strings.
            db.execSQL(sql, new Object[]{String.valueOf(iid), name, String.valueOf(DateUtil.currentTime()), 0});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order UID, UNAME, TIMESTAMP, status, READ_STATUS gives indexes 0 to 4, which
        // every select * reader below relies on.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL,%s INTEGER default 0, %s INTEGER default 0)",
                "FriendInviteTable",
                "UID",
                "UNAME",
                "TIMESTAMP",
                "status",
                "READ_STATUS");
        YLog.d(sql);
        db.execSQL(sql);
    }

    // Loads all invites, newest first, into the given list
    @Override
    public void queryInvitesNotify(List<INotifyEntry> entries) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                "FriendInviteTable", "TIMESTAMP");
        YLog.d(sql);
        try {
            cursor = db.rawQuery(sql, null);
            // Rows are appended to the caller's list without clearing it; READ_STATUS at index 4
            // is not copied into the entry.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FriendInvite invite = new FriendInvite();
                    invite.setUserId(cursor.getInt(0));
                    invite.setUserName(cursor.getString(1));
                    invite.setTimestamp(cursor.getString(2));
                    invite.setStatus(cursor.getInt(3));
                    entries.add(invite);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean haveUnAgree(int iid) {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Pending means status 0; a row marked 1 by deleteInvite no longer counts.
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = %d and %s =%d",
                "FriendInviteTable", "UID", iid, "status", 0);
        YLog.d(sql);
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    @Override
    public synchronized INotifyEntry queryNotifyTimestampMax() {
        FriendInvite invite = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc limit 1",
                "FriendInviteTable", "TIMESTAMP");
        YLog.d(sql);
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    invite = new FriendInvite();
                    invite.setUserId(cursor.getInt(0));
                    invite.setUserName(cursor.getString(1));
                    invite.setTimestamp(cursor.getString(2));
                    invite.setStatus(cursor.getInt(3));
                    cursor.close();
                }
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return invite;
    }

    public void deleteByUid(int uid) {
        // Removes the user's row whatever its status or read flag; a missing uid deletes nothing.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = %d",
                "FriendInviteTable", "UID", uid);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Reruns onCreate; IF NOT EXISTS leaves an existing table as it is, so no columns are
        // added on upgrade.
        onCreate(db);
    }

    // Loads all invites, newest first, into the given list
    @Override
    public void queryInvites(List<FriendInvite> entries) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Same query and mapping as queryInvitesNotify, but fills a list typed as FriendInvite; it
        // also appends without clearing.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                "FriendInviteTable", "TIMESTAMP");
        YLog.d(sql);
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    FriendInvite invite = new FriendInvite();
                    invite.setUserId(cursor.getInt(0));
                    invite.setUserName(cursor.getString(1));
                    invite.setTimestamp(cursor.getString(2));
                    invite.setStatus(cursor.getInt(3));
                    entries.add(invite);
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public int queryInviteCount() {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Counts unread rows whatever their status, so handled invites still count until
        // updateReadStatus marks them read.
        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s=%d",
                "FriendInviteTable", "READ_STATUS", 0);
        YLog.d(sql);
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    // Sets the read status of every invite
    @Override
    public void updateReadStatus(int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // No where clause, so every row gets the status; for example updateReadStatus(1) then
        // makes queryInviteCount return 0 until a new invite is saved.
        String sql = String.format(Locale.getDefault(), "update %s set %s=%d ",
                "FriendInviteTable", "READ_STATUS", status);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean hasInvite(int iid) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Only pending rows (status 0) match, and getCount is used instead of moving the cursor.
        // Unlike the other queries this one is not logged, and a failed query returns false.
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s=%d and %s=%d",
                "UID", "FriendInviteTable", "UID", iid, "status", 0);
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                return false;
            }
            return cursor.getCount() > 0;
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    // Marks the pending invite from the given user as handled (status 1)
    @Override
    public synchronized void deleteInvite(int uid) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Reads every pending UID and compares each with uid in Java instead of filtering by uid
        // in SQL. The row is kept, only its status changes, so queryInvites still lists it. For
        // example, with a pending invite from 42, deleteInvite(42) sets its status to 1, and
        // haveUnAgree(42) and hasInvite(42) then return false.
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s=%d",
                "UID", "FriendInviteTable", "status", 0);
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                   // getString on the INTEGER column gives the decimal text, which parseInt turns
                   // back into the id; a NumberFormatException is caught below and ends the loop.
                   String iid = cursor.getString(0);
                   if(iid != null) {
                       if(uid == Integer.parseInt(iid)) {
                           updateInviteStatus(Integer.valueOf(iid),1);
                       }
                   }
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }


}
