/*
 * Records which user has read which content, in IContentReadTable rows of content id, reading user
 * id and content type. listContentReads returns the rows for one content id and type.
 * saveContentRead wraps replaceRead in a DbTxUtils transaction, and replaceRead deletes any row
 * for the same content and user before inserting the new one. One lazily created instance is
 * shared, and onCreate must have built the table first.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.classdb.api.ContentReadRepository;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContentReadDaoImpl implements ContentReadRepository {

    private static ContentReadDaoImpl instance;

    private ContentReadDaoImpl() {
    }

    /**
     * Creates the shared instance on the first call, with a second null check under the class lock
     * so racing threads don't build two.
     */
    public static ContentReadDaoImpl getInstance() {
        if (instance == null) {
            synchronized (ContentReadDaoImpl.class) {
                if (instance == null) {
                    instance = new ContentReadDaoImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public List<ContentRead> listContentReads(final String contentId, final int contentType) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // contentType is formatted into the SQL with %d under Locale.US, while contentId is bound
        // as the single parameter.
        final String sql = String.format(Locale.US, "select * from %s  where %s = ?  and %s = %d ",
                "IContentReadTable", "ID", "CONTENT_TYPE", contentType);
        YLog.d(sql);
        List<ContentRead> list = new ArrayList<>();
        try {
            cursor = db.rawQuery(sql, new String[]{contentId});
            // Returns a new list. It is empty when nothing matches or the query fails, and it
            // holds only the rows read so far if mapping throws part way through.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentRead read = new ContentRead();
                    // Column 0 is the content id, 1 the reading user and 2 the content type, in
                    // the order onCreate declares them.
                    read.setReadIID(cursor.getInt(1));
                    read.setType(cursor.getInt(2));
                    read.setContentID(cursor.getString(0));
                    list.add(read);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void saveContentRead(final ContentRead read) {
        // Runs the delete and the insert of replaceRead together in one transaction.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                replaceRead(read.getContentID(), read.getReadIID(), read.getType(), db);
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s INTEGER ,%s INTEGER)"
                , "IContentReadTable", "ID", "READ_USER_ID", "CONTENT_TYPE");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Only creates the table if it is absent; existing columns stay as they are.
        onCreate(db);
    }


    public void replaceRead(String contentId, int userId, int type, SQLiteDatabase db) {
        // The delete matches on content id and user only, not on type. Saving content "a" for user
        // 5 with type 2 over an existing type 1 row therefore leaves a single row with type 2.
        deleteRead(contentId, userId, db);
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)"
                , "IContentReadTable", "ID", "READ_USER_ID", "CONTENT_TYPE");
        db.execSQL(sql, new Object[]{contentId, userId, type});
    }

    public void deleteRead(String contentId, int userId, SQLiteDatabase db) {
        // userId is formatted into the SQL while contentId is bound. Exceptions are not caught
        // here.
        String sql = String.format(Locale.US, "delete from %s where %s = ? and  %s = %d"
                , "IContentReadTable", "ID", "READ_USER_ID", userId);
        YLog.d(sql);
        db.execSQL(sql, new Object[]{contentId});
    }
}
