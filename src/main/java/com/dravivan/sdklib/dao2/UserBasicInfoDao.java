/*
 * Stores basic user records (id, nick, phone, head flag, pinyin and head file id) in one WCDB
 * table and reads them back into UserEntity objects. A single lazily built instance serves every
 * caller, and each method fetches the shared database from DatabaseManager itself, so the table
 * must have been created through onCreate or onUpgrade before any read or write. Writes go through
 * saveUserEntity, which asks isUserExist and then picks insertUser or updateUser2; saveUserList
 * runs that step for each entity inside DbTxUtils.executeInTx. Every read maps the columns by
 * position, so the column order in onCreate is what each cursor read depends on. Failures caught
 * inside the try blocks are only logged, so callers see an empty, null or default result instead
 * of an exception.
 */
package com.dravivan.sdklib.dao2;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.listener.UserInfoCallback;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*package*/ class UserBasicInfoDao implements UserInfoCallback {
    private final String tag = UserBasicInfoDao.class.getSimpleName();
    /**
     * Set lazily by getInstance, which is synchronized so that concurrent first calls build only
     * one instance.
     */
    private static UserBasicInfoDao instance = null;

    public static synchronized UserBasicInfoDao getInstance() {
        if (instance == null) {
            instance = new UserBasicInfoDao();
        }
        return instance;
    }

    private UserBasicInfoDao() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order fixes the cursor indexes used by every read: 0 IID, 1 USER_NICK, 2
        // PHONE_NUMBER, 3 HAS_HEAD, 4 PINYIN, 5 HEAD_FILE_ID. IF NOT EXISTS lets this run again
        // without touching stored rows.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT)",
                "UserBasicInfoTable",
                "IID",
                "USER_NICK",
                "PHONE_NUMBER",
                "HAS_HEAD",
                "PINYIN",
                "HEAD_FILE_ID");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Running the create again is enough here, because IF NOT EXISTS keeps an existing table
        // and its data.
        onCreate(db);
    }

    @Override
    public void saveUserList(final List<UserEntity> userEntityList) {
        // Wraps all saves in one transaction through DbTxUtils, and an empty list runs no
        // statements. Each entity takes the same exists check and insert-or-update path as
        // saveUserEntity.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < userEntityList.size(); i++) {
                    UserEntity userEntity = userEntityList.get(i);
                    saveUserEntity(userEntity);
                }
            }
        });
    }

    // Appends every stored user whose nick contains groupName, ordered by pinyin.
    @Override
    public void queryUsersByCondition(List<UserEntity> userEntityList, String groupName) {
        // The pattern is bound as a parameter, but % and _ inside groupName still act as LIKE
        // wildcards. A null groupName becomes the text null through string concatenation.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s like ? order by %s asc", "UserBasicInfoTable", "USER_NICK", "PINYIN");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{"%" + groupName + "%"});
        try {
            // Rows are appended to the caller's list rather than a new one, so existing entries
            // stay and an empty result leaves the list unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UserEntity userEntity = new UserEntity();
                    userEntity.setUserId(cursor.getInt(0));
                    userEntity.setUserName(cursor.getString(1));
                    userEntity.setHeadFlag(cursor.getInt(3));
                    userEntity.setCellPhone(cursor.getString(2));
                    userEntity.setPinyin(cursor.getString(4));
                    userEntity.setHeadFileId(cursor.getString(5));
                    userEntityList.add(userEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e1) {
            YLog.e(e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void saveUserEntity(UserEntity userEntity) {
        // Saves by id: a stored row is overwritten through updateUser2, otherwise insertUser adds
        // it. If the count query fails, isUserExist reports false and an insert is tried.
        if (!isUserExist(userEntity.getUserId())) {
            insertUser(userEntity);
        } else {
            updateUser2(userEntity);
        }
    }

    // Fills the given entity from the stored row with its user id.
    @Override
    public void syncUser(UserEntity userEntity) {
        // Ids of zero or below are rejected before any query and leave the entity untouched. An id
        // with no stored row also leaves the entity untouched.
        if (userEntity.getUserId() <= 0) {
            YLog.e("please set userId first");
            return;
        }
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = %d", "UserBasicInfoTable", "IID", userEntity.getUserId());
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                userEntity.setUserId(cursor.getInt(0));
                userEntity.setUserName(cursor.getString(1));
                userEntity.setHeadFlag(cursor.getInt(3));
                userEntity.setCellPhone(cursor.getString(2));
                userEntity.setPinyin(cursor.getString(4));
                userEntity.setHeadFileId(cursor.getString(5));
            }
        } catch (Exception e1) {
            YLog.e(e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void updateUserName(int iid, String userNick) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "UserBasicInfoTable",
                "USER_NICK", "IID");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // Nick and id are bound as strings, and the INTEGER affinity of IID turns the text id
            // into a number for the comparison. An id with no row changes nothing.
            db.execSQL(sql, new String[]{userNick, String.valueOf(iid)});
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void updateHeadFlag(int iid, int hasHeadValue) {
        // Both values are written into the SQL as numbers; an id with no row updates nothing and
        // raises no error.
        String sql = String.format(Locale.getDefault(), "update %s set %s = %d where %s = %d", "UserBasicInfoTable", "HAS_HEAD", hasHeadValue, "IID", iid);
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public List<UserEntity> queryAllUsers() {
        Cursor cursor = null;
        List<UserEntity> userEntityList = null;
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s asc", "UserBasicInfoTable", "PINYIN");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            // The list is created only once a first row exists, so an empty table yields null
            // rather than an empty list, and callers must check for null.
            if (cursor != null && cursor.moveToFirst()) {
                userEntityList = new ArrayList<>();
                do {
                    UserEntity userEntity = new UserEntity();
                    userEntity.setUserId(cursor.getInt(0));
                    userEntity.setUserName(cursor.getString(1));
                    userEntity.setHeadFlag(cursor.getInt(3));
                    userEntity.setCellPhone(cursor.getString(2));
                    userEntity.setPinyin(cursor.getString(4));
                    userEntity.setHeadFileId(cursor.getString(5));
                    userEntityList.add(userEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e1) {
            YLog.e(e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userEntityList;
    }

    // Returns the stored nick of the user when it contains userName, else null.
    @Override
    public String queryUserNickByCondition(Integer userId, String userName) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = %d and %s like ?",
                "UserBasicInfoTable", "IID", userId, "USER_NICK");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String res = null;

        Cursor cursor = db.rawQuery(sql, new String[]{"%" + userName + "%"});
        try {
            // Only the first match is read, and because IID is the primary key at most one row can
            // match.
            if (cursor != null && cursor.moveToFirst()) {
                res = cursor.getString(1);

            }
        } catch (Exception e1) {
            YLog.e(e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    @Override
    public String queryUserNick(int iid) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = %d", "UserBasicInfoTable", "IID", iid);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        String res = null;
        try {
            cursor = db.rawQuery(sql, null);
            // Returns null when no row exists and also when the nick column is NULL, as in a bare
            // row added by removeMessage.
            if (cursor != null && cursor.moveToFirst()) {
                res = cursor.getString(1);
            }
        } catch (Exception e1) {
            YLog.e(e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    // Inserts a bare row holding only the id when the user is not stored yet.
    @Override
    public void removeMessage(int iid) {
        // A later saveUserEntity for the same id finds this row and fills it through updateUser2.
        // Until then HAS_HEAD holds its default 0.
        if (!isUserExist(iid)) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.getDefault(), "insert into %s (%s) values (%d)", "UserBasicInfoTable", "IID", iid);
            YLog.d(sql);
            try {
                db.execSQL(sql);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public UserEntity queryUserBasic(int iid) {
        // A fresh entity is returned even when no row matches, so the caller can tell a missing
        // row only by its default field values.
        UserEntity userEntity = new UserEntity();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = %d", "UserBasicInfoTable", "IID", iid);
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                userEntity.setUserId(cursor.getInt(0));
                userEntity.setUserName(cursor.getString(1));
                userEntity.setHeadFlag(cursor.getInt(3));
                userEntity.setCellPhone(cursor.getString(2));
                userEntity.setPinyin(cursor.getString(4));
                userEntity.setHeadFileId(cursor.getString(5));
            }
        } catch (Exception e1) {
            YLog.e(e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userEntity;
    }

    @Override
    public boolean isUserExist(int iid) {
        // count(*) always yields one row, so moveToFirst succeeds. The result is false for zero
        // rows and also when the query throws.
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = %d", "UserBasicInfoTable", "IID", iid);
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                int num = cursor.getInt(0);
                isExist = num > 0;
            }
        } catch (Exception e1) {
            YLog.e(e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    public void insertUser(UserEntity userEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s (%s, %s, %s, %s, %s, %s) values (?, ?, ?, ?, ?, ?)",
                "UserBasicInfoTable",
                "IID", "USER_NICK", "PHONE_NUMBER", "HAS_HEAD", "PINYIN", "HEAD_FILE_ID");
        YLog.d(sql);
        try {
            // The nick comes from getUserNameOrIid and HAS_HEAD from isHasHead as 1 or 0. For user
            // 42 with a head picture this binds "42", the nick, the phone, "1", the pinyin and the
            // head file id. A duplicate id breaks the primary key and is only printed.
            db.execSQL(sql, new String[]{String.valueOf(userEntity.getUserId()), userEntity.getUserNameOrIid(), userEntity.getCellPhone(),
                    String.valueOf(userEntity.isHasHead() ? 1 : 0), userEntity.getPinyin(), userEntity.getHeadFileId()});
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Overwrites every column except IID for the row with the entity's id. A missing row is not
     * created here, so saveUserEntity is the call that covers both cases.
     */
    public void updateUser2(UserEntity userEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?, %s = ?, %s = ? where %s = ?",
                "UserBasicInfoTable",
                "USER_NICK", "HAS_HEAD", "PHONE_NUMBER", "PINYIN", "HEAD_FILE_ID", "IID");
        YLog.d(sql);
        try {
            // Unlike insertUser, this writes getHeadFlag() and the plain queryUserNick() as they
            // are. The bound values follow the SET order, with IID last for the WHERE clause.
            db.execSQL(sql, new String[]{userEntity.getUserName(), String.valueOf(userEntity.getHeadFlag()), userEntity.getCellPhone(),
                    userEntity.getPinyin(), userEntity.getHeadFileId(), String.valueOf(userEntity.getUserId())});
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
