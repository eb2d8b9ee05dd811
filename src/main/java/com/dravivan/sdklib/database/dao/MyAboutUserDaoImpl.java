/*
 * Keeps pairs of user ID and property value in MyAboutUserTable. saveMyAboutUsers replaces each
 * user's row by deleting by ID and then inserting, through DbTxUtils.executeInTx.
 * updateMyAboutUsers reads every stored row back into a list the caller supplies. The table has no
 * key, so one row per ID holds only while writes go through saveMyAboutUsers.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.MyAboutUserRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class MyAboutUserDaoImpl implements MyAboutUserRepository {

    /**
     * Lazily created shared instance; the class has no other fields.
     */
    private static MyAboutUserDaoImpl instance;

    private MyAboutUserDaoImpl() {

    }

    /**
     * The second null check inside the class lock stops a waiting thread from creating another
     * instance.
     */
    public static MyAboutUserDaoImpl getInstance() {
        if(instance == null) {
            synchronized (MyAboutUserDaoImpl.class) {
                if(instance == null) {
                    instance = new MyAboutUserDaoImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Removes every row with this user ID through the database passed in.
     */
    public void deleteById(int id, SQLiteDatabase sqLiteDatabase) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "MyAboutUserTable", "ID");
        sqLiteDatabase.execSQL(sql, new Object[]{id});
    }

    /**
     * Binds getUserIDD to ID and getUserProperty to USER_PROPERTY_ID, with no duplicate check of
     * its own.
     */
    public void insert(MyAboutUser myAboutUser, SQLiteDatabase sqLiteDatabase) {
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)",
                "MyAboutUserTable", "ID", "USER_PROPERTY_ID");
        sqLiteDatabase.execSQL(sql, new Object[]{myAboutUser.getUserIDD(), myAboutUser.getUserProperty()});
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER" +
                " ,%s INTEGER)", "MyAboutUserTable", "ID", "USER_PROPERTY_ID");
        YLog.d(this.getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        onCreate(database);
    }

    /**
     * Each user is deleted before being inserted, so a repeated ID in the list keeps the last
     * property. The list must be non-null.
     */
    @Override
    public void saveMyAboutUsers(final List<MyAboutUser> list) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for(MyAboutUser myAboutUser : list) {
                    deleteById(myAboutUser.getUserIDD(), database);
                    insert(myAboutUser, database);
                }
            }
        });
    }

    /**
     * Writes nothing to the database: it appends one MyAboutUser per stored row to the given list,
     * which must be non-null and modifiable. Existing entries stay, so calling it twice on the
     * same list adds every row twice. Errors are printed, and rows read before a failure remain in
     * the list.
     */
    @Override
    public void updateMyAboutUsers(List<MyAboutUser> myAboutUsers) {
        Cursor cursor = null;
        String sql = String.format(Locale.getDefault(), "select * from %s ", "MyAboutUserTable");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = database.rawQuery(sql, null);
            if(null != cursor && cursor.moveToFirst()) {
                do{
                    MyAboutUser myAboutUser = new MyAboutUser();
                    // Index 0 is ID and index 1 is USER_PROPERTY_ID, following the create order.
                    myAboutUser.setUserIDD(cursor.getInt(0));
                    myAboutUser.setUserProperty(cursor.getInt(1));
                    myAboutUsers.add(myAboutUser);
                }while (cursor.moveToNext());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }
    }
}
