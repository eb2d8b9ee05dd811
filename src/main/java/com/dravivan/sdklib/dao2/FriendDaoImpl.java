/*
 * Keeps the set of friend ids in the one-column FriendTable and reads friend details by
 * left-joining it with UserBasicInfoTable on the id. Each operation fetches the database from
 * DatabaseManager itself; only onCreate and onUpgrade use the handle passed in. addFriend and
 * removeFriend run isFriend first, and removeFriend also drops the id from the
 * FrequentContactCache friend ids. Failures are logged or printed, leaving empty, null or false
 * results instead of exceptions.
 */
package com.dravivan.sdklib.dao2;

import com.dravivan.sdklib.core.cache.FrequentContactCache;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.listener.UserCacheCallback;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class FriendDaoImpl implements UserCacheCallback {

    /**
     * Created lazily by getInstance and never reset, so one instance serves the whole process.
     */
    private static FriendDaoImpl instance;

    private FriendDaoImpl() {
    }

    public static synchronized FriendDaoImpl getInstance() {
        if (instance == null) {
            instance = new FriendDaoImpl();
        }
        return instance;
    }

    // Inserts the friend id unless it is already stored
    @Override
    public void addFriend(int iid) {
        if(!isFriend(iid)) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.getDefault(), "insert into %s (%s) values (%s)", "FriendTable",
                    "FRIEND_IID", iid);
            YLog.d(sql);
            try {
                // If the id is stored between the isFriend check and this insert, the primary key
                // makes execSQL throw; the exception is printed and the method returns normally.
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // FRIEND_IID as INTEGER PRIMARY KEY keeps each id at most once; IF NOT EXISTS lets
        // onUpgrade run this again on an existing table without error.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY)", "FriendTable",
                "FRIEND_IID");
        YLog.d(sql);
        db.execSQL(sql);
    }

    // Inserts all friend ids in one transaction
    @Override
    public void saveFriendIds(final List<Integer> iids) {
        // Runs all inserts inside one transaction via DbTxUtils. Each addFriend call fetches the
        // database from DatabaseManager, so the inserts join that transaction only if it is the
        // same connection.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Each id goes through addFriend, so ids already stored or repeated in the list
                // are skipped; a null element would throw while unboxing to int.
                for(Integer uid : iids) {
                    addFriend(uid);
                }
            }
        });
    }


    // Deletes every friend row; always returns 0
    @Override
    public int clearAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", "FriendTable");
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Deletes the friend id if it is stored
    @Override
    public void removeFriend(int iid) {
        // Runs before and apart from the isFriend check, so this cache call happens even when the
        // table holds no row for the id.
        FrequentContactCache.getFriendIds().remove(iid);
        if(isFriend(iid)) {
            String sql = String.format(Locale.getDefault(), "delete from %s where %s = %d", "FriendTable",
                    "FRIEND_IID", iid);
            YLog.d(sql);
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Reruns onCreate; because of IF NOT EXISTS an existing table keeps its rows and columns,
        // so no schema change happens on upgrade.
        onCreate(db);
    }

    @Override
    public List<UserEntity> queryAllFriends() {
        final List<UserEntity> userList = new ArrayList<>();
        // With select *, index 0 is A.FRIEND_IID and later indexes are UserBasicInfoTable's
        // columns in its own order, so the fixed indexes below depend on that schema. Friends with
        // no basic-info row get null B columns, and SQLite sorts nulls first when ascending.
        String sql = String.format(Locale.getDefault(), "select * from %s A left outer join %s B on A.%s = B.%s order by B.%s asc",
                "FriendTable", "UserBasicInfoTable", "FRIEND_IID", "IID", "PINYIN");
        YLog.d(sql);
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UserEntity user = new UserEntity();
                    user.setUserId(cursor.getInt(0));
                    user.setUserName(cursor.getString(2));
                    user.setHeadFlag(cursor.getInt(4));
                    user.setCellPhone(cursor.getString(3));
                    user.setPinyin(cursor.getString(5));
                    user.setHeadFileId(cursor.getString(6));
                    userList.add(user);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An error in the middle of the loop leaves the rows read so far in the list, so the
            // caller may get a partial list rather than an exception.
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return userList;
    }

    @Override
    public boolean isFriend(int iid) {
        // Starting at 0 means a failed query reads as not a friend, which lets addFriend go on to
        // insert.
        int count = 0;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = %d",
                "FriendTable", "FRIEND_IID", iid);
        YLog.d(sql);
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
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
    public UserEntity queryFriend(int iid) {
        UserEntity user = null;
        // Only the first row is read; the result is null when the id is not in FriendTable or the
        // query fails.
        String sql = String.format(Locale.getDefault(), "select * from %s A left outer join %s B on A.%s = B.%s where A.%s = %d",
                "FriendTable", "UserBasicInfoTable", "FRIEND_IID", "IID", "FRIEND_IID", iid);
        YLog.d(sql);
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    user = new UserEntity();
                    // Column 0 is A.FRIEND_IID, set even when there is no match in B.
                    user.setUserId(cursor.getInt(0));
                    user.setUserName(cursor.getString(2));
                    user.setHeadFlag(cursor.getInt(4));
                    user.setCellPhone(cursor.getString(3));
                    user.setPinyin(cursor.getString(5));
                    user.setHeadFileId(cursor.getString(6));
                }
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return user;
    }
}
