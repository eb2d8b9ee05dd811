/*
 * Keeps an id-only list of recommended articles in RecommendIdTable, each row pairing an article
 * id with the time it was recorded, and reads details back by left-joining ArticalTable on that
 * id. insertArtical deletes any row with the same id first, so recording an article again
 * refreshes its time. queryArticals returns at most ten rows, newest recorded time first,
 * optionally only those older than a given time. The article fields come from ArticalTable columns
 * read by position.
 */
package com.dravivan.sdklib.content.store;

import com.dravivan.sdklib.content.store.api.RecommendArticalStore;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @类描述：推荐文章本地数据存储
 */
public class RecommendArticalDao implements RecommendArticalStore{

    private final static String TAG = RecommendArticalDao.class.getSimpleName();
    private static RecommendArticalDao instance;

    private RecommendArticalDao(){
    }

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls cannot build
     * two.
     */
    public static synchronized RecommendArticalDao getInstance(){
        if(instance == null){
            instance = new RecommendArticalDao();
        }
        return instance;
    }

    @Override
    public List<ContentArtical> queryArticals(long time) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        List<ContentArtical> articals = new ArrayList<>();
        String sql = "";
        // A time of zero or below means the first page with no cut-off; otherwise the filter is
        // qualified with RecommendIdTable's column.
        if(time <= 0){
            sql = String.format(Locale.getDefault(), "select * from %s left join %s on " +
                            "%s.%s = %s.%s  order by %s desc limit 10",
                    "RecommendIdTable",
                    "ArticalTable",
                    "RecommendIdTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "COMMENT_PUB_TIME_ID");
        }else{
            // Locale.US keeps the formatted time in ASCII digits so the SQL stays valid in any
            // default locale.
            sql = String.format(Locale.US, "select * from %s left join %s " +
                            "on %s.%s = %s.%s  where %s.%s < %d order by %s desc limit 10",
                    "RecommendIdTable",
                    "ArticalTable",
                    "RecommendIdTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "RecommendIdTable",
                    "COMMENT_PUB_TIME_ID",
                    time, "COMMENT_PUB_TIME_ID");
        }
        try {
            c = db.rawQuery(sql, null);
            // An empty join result skips the loop and returns an empty list.
            if (c != null && c.moveToNext()){
                do{
                    ContentArtical artical = new ContentArtical();
                    // With select * the first two columns come from RecommendIdTable (0 id, 1
                    // recorded time) and those from index 2 on come from ArticalTable.
                    artical.setContentId(c.getString(0));
                    artical.setPubTime(Long.parseLong(c.getString(1)));
                    // Both time fields take the recorded time from column 1, not a time from
                    // ArticalTable.
                    artical.setContentPubTime(Long.parseLong(c.getString(1)));
                    artical.setTitle(c.getString(5));
                    artical.setPublisherId(c.getInt(3));
                    artical.setLogo(c.getString(6));
                    artical.setUrl(c.getString(7));
                    // Only a stored value of exactly 1 counts as read.
                    artical.setReaded(c.getInt(9) == 1);
                    artical.setContentType(c.getInt(8));
                    artical.setPhotoCount(c.getString(11));
                    artical.setOrgID(c.getString(12));
                    artical.setIsHasDetail(c.getInt(13));
                    articals.add(artical);
                }while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (c != null)
                c.close();
        }
        return articals;
    }

    @Override
    public void insertArtical(Artical artical){
        // The delete and the insert each run on their own, outside any transaction, and each
        // catches its own errors.
        deleteArtical(artical.getContentId());
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)",
                "RecommendIdTable",
                "ARTICAL_ID",
                "COMMENT_PUB_TIME_ID");

        try{
            db.execSQL(sql, new Object[]{
                    artical.getContentId(),
                    DateUtil.currentTime()
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates only the id table; the details come from ArticalTable through the join.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (" +
                "%s TEXT ," +
                "%s TEXT)",
                "RecommendIdTable",
                "ARTICAL_ID",
                "COMMENT_PUB_TIME_ID"
        );
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Removes every row with this id, so duplicates collapse before a new insert.
     */
    public void deleteArtical(String contentId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                "RecommendIdTable",
                "ARTICAL_ID");
        YLog.d(sql);
        try{
            db.execSQL(sql, new Object[]{contentId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Upgrading only re-runs the idempotent create; it adds no columns to an existing table.
        onCreate(db);
    }
}
