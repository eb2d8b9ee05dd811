/*
 * Maps rows of the FrequentContactsTable SQLite table to EntUserInfo objects and creates that
 * table. getInstance hands out a single shared instance. The lookup methods query the database
 * held by DatabaseManager, while onCreate and onUpgrade work on the database passed to them. Both
 * readers take columns by position from select *, so they depend on the column order fixed in
 * onCreate.
 */
package com.dravivan.sdklib.demand;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.demand.api.FrequentContactsDao;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p/>
 * 描述：常用联系人数据库操作实现
 * </p>
 */

public class FrequentContactsDaoImpl implements FrequentContactsDao {
    /**
     * Lazily created shared instance; the private constructor makes getInstance the only way to
     * obtain one.
     */
    private static FrequentContactsDaoImpl instance;
    private FrequentContactsDaoImpl(){

    }

    public static FrequentContactsDaoImpl getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if(instance == null){
            synchronized (FrequentContactsDaoImpl.class){
                if(instance == null){
                    instance = new FrequentContactsDaoImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public EntUserInfo getFrequentContact(int iid) {
        EntUserInfo frequentContact = null;
        // Ids of zero or below skip the query, and the method returns null.
        if(iid > 0){
            // Locale.US keeps %d in ASCII digits, so iid 42 gives select * from
            // FrequentContactsTable where IID = 42.
            String sql = String.format(Locale.US, "select * from %s where %s = %d"
                    , "FrequentContactsTable"
                    , "IID"
                    , iid);
            YLog.d(sql);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, null);
                // When no row matches, frequentContact stays null; only the first row is read.
                if (cursor != null && cursor.moveToFirst()) {
                    frequentContact = new EntUserInfo();
                    frequentContact.setIid(cursor.getInt(0));
                    frequentContact.setUserNick(cursor.getString(1));
                    // The indexes follow the onCreate column order: 2 is DEPARTMENT_INFO, 3 is
                    // PHONE_NUMBER and 4 is SEX.
                    frequentContact.setSex(cursor.getInt(4));
                    frequentContact.setPhoneNumber(cursor.getString(3));
                    frequentContact.setDepartmentInfo(cursor.getString(2));
                    frequentContact.setHeadFileId(cursor.getString(5));
                    frequentContact.setHasHeadPortrait(cursor.getInt(6));

                }
            } catch (Exception e) {
                YLog.e(e);
                // a partly read contact is not returned
                frequentContact = null;
            } finally {
                // Closing in finally releases the cursor whether reading succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }else{
            YLog.e("please set userId first");
        }
        return frequentContact;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // This column order fixes indexes 0 to 6 used by both readers; IF NOT EXISTS makes a
        // repeated call leave an existing table as it is.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER)"
                , "FrequentContactsTable"
                , "IID"
                , "USER_NICK"
                , "DEPARTMENT_INFO"
                , "PHONE_NUMBER"
                , "SEX"
                , "HEAD_FILE_ID"
                , "HAS_HEAD_PORTRAIT");
        YLog.d(sql);
        try{
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public List<EntUserInfo> getAllFrequentContacts() {
        Cursor cursor = null;
        // This stays null when the table is empty or the query fails, and an exception while
        // looping returns the contacts read so far.
        List<EntUserInfo> frequentContacts = null;
        String sql = String.format(Locale.getDefault(), "select * from %s", "FrequentContactsTable");
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                frequentContacts = new ArrayList<>();
                do {
                    EntUserInfo frequentContact = new EntUserInfo();
                    frequentContact.setIid(cursor.getInt(0));
                    frequentContact.setUserNick(cursor.getString(1));
                    frequentContact.setDepartmentInfo(cursor.getString(2));
                    frequentContact.setPhoneNumber(cursor.getString(3));
                    frequentContact.setSex(cursor.getInt(4));
                    frequentContact.setHeadFileId(cursor.getString(5));
                    frequentContact.setHasHeadPortrait(cursor.getInt(6));
                    frequentContacts.add(frequentContact);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return frequentContacts;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Rerunning the create statement only adds the table if it is absent; an existing table
        // keeps its columns.
        onCreate(database);
    }


}
