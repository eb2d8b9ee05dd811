/*
 * Keeps extra details for each user (sex, birthday, signature, display id and a local flag) in a
 * second table keyed by the same IID as the basic table, and reads them joined with that table.
 * One lazily built instance serves all callers and takes the shared database from DatabaseManager
 * on each call. saveExtraInfo picks insertExtra or updateSelfExtra through hasExtra, and both
 * writes set LOCAL_EXTRA_INFO_FLAG to UserEntity.LOCAL_HAS_EXTRA whatever the entity holds.
 * queryUser needs the basic table to exist, since the join starts from it.
 */
package com.dravivan.sdklib.dao2;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.listener.UserEntityCallback;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

/*package*/ class UserExtraInfoDao implements UserEntityCallback {

    private static final String tag = UserExtraInfoDao.class.getSimpleName();
    private static UserExtraInfoDao instance = null;

    public static synchronized UserExtraInfoDao getInstance() {
        if (instance == null) {
            instance = new UserExtraInfoDao();
        }
        return instance;
    }

    private UserExtraInfoDao() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps an existing table and its rows. queryUser reads these columns by
        // position after the six basic ones.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0)",
                "UserExtraInfoTable", "IID", "SEX", "BIRTHDAY", "USER_SIGN", "DISPLAY_ID", "LOCAL_EXTRA_INFO_FLAG");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
        // Adds the flag column to an existing table that lacks it, because CREATE TABLE IF NOT
        // EXISTS leaves such a table unchanged.
        if (!DatabaseManager.columnExists(db, "UserExtraInfoTable", "LOCAL_EXTRA_INFO_FLAG")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT",
                    "UserExtraInfoTable",
                    "LOCAL_EXTRA_INFO_FLAG");
            db.execSQL(sql);
        }
    }

    @Override
    public void saveExtraInfo(UserEntity userEntity) {
        // A failing count makes hasExtra return false, so an insert is tried and a duplicate id is
        // only printed.
        if (!hasExtra(userEntity.getUserId())) {
            insertExtra(userEntity);
        } else {
            updateSelfExtra(userEntity);
        }
    }

    @Override
    public void updateSelfExtra(UserEntity userEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ?, %s = ?, %s = ?, %s = ?, %s = ? where %s = ?",
                "UserExtraInfoTable",
                "SEX",
                "BIRTHDAY",
                "USER_SIGN",
                "DISPLAY_ID",
                "LOCAL_EXTRA_INFO_FLAG",
                "IID");
        YLog.d(sql);
        try {
            // Bound values follow the SET order, with the id last for the WHERE clause. An id with
            // no row updates nothing.
            db.execSQL(sql, new String[]{String.valueOf(userEntity.getSexFlag()),
                    userEntity.getBirthday(), userEntity.getSignature(), userEntity.getDisplayId(), String.valueOf(UserEntity.LOCAL_HAS_EXTRA), String.valueOf(userEntity.getUserId())});
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public UserEntity queryUser(int iid) {
        Cursor cursor = null;
        // The id is set before the query, so when no basic row exists the caller still gets an
        // entity that carries only this id.
        UserEntity entity = new UserEntity();
        entity.setUserId(iid);

        // LEFT OUTER JOIN keeps the basic row when the extra row is missing, and the extra columns
        // then come back NULL.
        String sql = String.format(Locale.getDefault(),
                "SELECT * FROM %s A LEFT OUTER JOIN %s B on A.%s = B.%s WHERE A.%s = %s",
                "UserBasicInfoTable",
                "UserExtraInfoTable",
                "IID",
                "IID",
                "IID", iid);
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                fillEntity(entity, cursor);
                YLog.d(entity.toString());
            }
        } catch (Exception e1) {
            YLog.e(e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    // Column indexes follow the basic table joined with the extra table.
    private void fillEntity(UserEntity entity, Cursor cursor) {
        // With both tables in their created layout, index 6 is B.IID and is skipped. Then 7 is
        // SEX, 8 BIRTHDAY, 9 USER_SIGN, 10 DISPLAY_ID and 11 the local flag.
        entity.setUserId(cursor.getInt(0));
        entity.setUserName(cursor.getString(1));
        entity.setHeadFlag(cursor.getInt(3));
        entity.setCellPhone(cursor.getString(2));
        entity.setPinyin(cursor.getString(4));
        entity.setHeadFileId(cursor.getString(5));
        entity.setSignature(cursor.getString(9));
        entity.setBirthday(cursor.getString(8));
        entity.setDisplayId(cursor.getString(10));
        entity.setSexFlag(cursor.getInt(7));
        entity.setLocalExtraInfoFlag(cursor.getInt(11));
    }

    public boolean hasExtra(int iid) {
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = %d", "UserExtraInfoTable", "IID", iid);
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

    private void insertExtra(UserEntity entity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?)",
                "UserExtraInfoTable", "SEX", "BIRTHDAY",
                "USER_SIGN", "DISPLAY_ID", "IID", "LOCAL_EXTRA_INFO_FLAG");
        YLog.d(sql);
        try {
            // Values line up with the column list, where IID comes fifth, so the id must stay
            // between the display id and the flag.
            db.execSQL(sql, new String[]{String.valueOf(entity.getSexFlag()),
                    entity.getBirthday(), entity.getSignature(),
                    entity.getDisplayId(), String.valueOf(entity.getUserId()), String.valueOf(UserEntity.LOCAL_HAS_EXTRA)});
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
