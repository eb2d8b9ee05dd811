/*
 * Keeps one index row per article in ContentIdTable (id, next-list value, publish time, stick
 * flag, local save stamp) and reads pages of articles by joining that table with ArticalTable.
 * saveArticals gives each article a strictly increasing local stamp and then replaces its row
 * inside one transaction. queryArticals returns up to 15 rows, highest stamp first, and passing
 * the lowest stamp of one page fetches the next page. The shared instance holds the last stamp
 * handed out, so stamps stay ordered across calls within a process.
 */
package com.dravivan.sdklib.content.store;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.content.store.api.ContentArticalStore;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SqliteContentIdStore implements ContentArticalStore {
    private static  final String tag = SqliteContentIdStore.class.getSimpleName();
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls cannot
     * build two instances, each with its own lastNativeTime.
     */
    private static SqliteContentIdStore instance;
    /**
     * The last stamp returned by nextNativeTime. It starts at 0 and lives only in memory, so after
     * a restart the stamps resume from the clock.
     */
    private long lastNativeTime;
    private SqliteContentIdStore() {

    }

    public synchronized static SqliteContentIdStore getInstance() {
       if (instance==null) {
           instance = new SqliteContentIdStore();
       }
        return instance;
    }

    /**
     * 查询文章列表
     */
    @Override
    public List<ContentArtical> queryArticals(long nativeTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<ContentArtical> list = new ArrayList<ContentArtical>();
        String sql;
        // A value of 0 or below asks for the first page. A positive value is an exclusive bound,
        // and only rows whose stamp compares below it are returned.
        if (nativeTime<=0) {
            sql =String.format(Locale.getDefault(), "select * from %s " +
                            "left join %s on %s.%s = %s.%s  order by %s desc limit 15",
                    "ContentIdTable",
                    "ArticalTable",
                    "ContentIdTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "COMMENT_NATIVE_TIME_ID"
                   );
        } else {
            // Locale.US makes %d print plain ASCII digits, so SQLite reads the bound as a number
            // whatever the device locale is.
            sql =String.format(Locale.US, "select * from %s " +
                            "left join %s on %s.%s = %s.%s where %s.%s < %d " +
                            "order by %s desc limit 15",
                    "ContentIdTable",
                    "ArticalTable",
                    "ContentIdTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "ContentIdTable",
                    "COMMENT_NATIVE_TIME_ID",
                    nativeTime,
                    "COMMENT_NATIVE_TIME_ID"
                    );
        }


        try {
            cursor = db.rawQuery(sql, null);
            // select * puts the five ContentIdTable columns at indices 0 to 4, in their created
            // order, and the ArticalTable columns from index 5 on. Under the left join, those
            // later columns are null when no article row matches.
            if(cursor != null && cursor.moveToNext()){
               do{
                   ContentArtical artical = new ContentArtical();
                   artical.setNextContentList(cursor.getInt(1));
                   // Stamps and publish times are stored as TEXT and parsed here. A null or
                   // non-numeric value throws, the catch ends the loop, and the rows read so far
                   // are still returned.
                   artical.setNativeTime(Long.parseLong(cursor.getString(4)));
                   artical.setStickType(cursor.getInt(3));
                   artical.setContentId(cursor.getString(0));
                   artical.setPubTime(Long.parseLong(cursor.getString(2)));
                   artical.setTitle(cursor.getString(8));
                   artical.setPublisherId(cursor.getInt(6));
                   artical.setLogo(cursor.getString(9));
                   artical.setUrl(cursor.getString(10));
                   artical.setReaded(cursor.getInt(12) == 1);
                   artical.setContentType(cursor.getInt(11));
                   artical.setPhotoCount(cursor.getString(14));
                   artical.setOrgID(cursor.getString(15));
                   artical.setContentPubTime(cursor.getLong(7));
                   artical.setIsHasDetail(cursor.getInt(16));
                   list.add(artical);
               }  while (cursor.moveToNext());
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return list;
    }

    public void insertArtical(ContentArtical artical,SQLiteDatabase db) {
        // The caller's transaction handle is used, so this insert joins that transaction. A
        // failure is printed and swallowed, and the rest of the batch goes on.
        String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s,%s) " +
                "values (?,?,?,?,?)",
                "ContentIdTable",
                "ARTICAL_ID",
                "CONTENT_NEXT_LIST_ID",
                "COMMENT_PUB_TIME_ID",
                "COMMENT_STICK_ID",
                "COMMENT_NATIVE_TIME_ID"
              );

        try {
            db.execSQL(sql,new Object[]{
                    artical.getContentId(),
                    artical.getNextContentList(),
                    artical.getPubTime(),
                    artical.getStickType(),
                    artical.getNativeTime()
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s " +
                "(%s TEXT  ,%s INTEGER,%s TEXT , %s INTEGER,%s TEXT)",
                "ContentIdTable",
                "ARTICAL_ID",
                "CONTENT_NEXT_LIST_ID",
                "COMMENT_PUB_TIME_ID",
                "COMMENT_STICK_ID",
                "COMMENT_NATIVE_TIME_ID"
              );
        YLog.d(getClass().getName(),sql);
        db.execSQL(sql);

    }

    /**
     * Deletes every row with this id, so that together with the insert that follows, each id keeps
     * a single row.
     */
    public void deleteArtical(String articalId, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                "ContentIdTable",
                "ARTICAL_ID");
        try {
            db.execSQL(sql,new Object[]{articalId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void saveArticals(final List<ContentArtical> articals) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for(ContentArtical artical:articals){
                    // Before a pinned article is written, removeStickTop deletes the rows whose
                    // stick flag is 1, which clears the previous pin.
                    if (artical.getStickType()==1) {//置顶
                        removeStickTop();
                    }
                    // Each article gets a distinct stamp so the strict < paging skips none of them.
                    artical.setNativeTime(nextNativeTime());
                    deleteArtical(artical.getContentId(),db);
                    insertArtical(artical,db);
                }
            }
        });

    }

    /**
     * Returns the clock time, or the last stamp plus 1 when the clock has not moved past it. For
     * example, two calls within millisecond 5000 after a stamp of 4999 give 5000 and then 5001.
     * The method is synchronized, so two savers never receive the same stamp.
     */
    private synchronized long nextNativeTime() {
        long now = System.currentTimeMillis();
        lastNativeTime = now > lastNativeTime ? now : lastNativeTime + 1;
        return lastNativeTime;
    }

    /**
     * Fetches its database from DatabaseManager itself. The string '1' matches the INTEGER column
     * through SQLite type affinity.
     */
    public void removeStickTop() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                "ContentIdTable",
                "COMMENT_STICK_ID");
        try {
            db.execSQL(sql,new Object[]{"1"});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS does nothing on an existing table, so an upgrade only adds
        // the table when it is missing.
        onCreate(db);

    }

}
