/*
 * Stores featured articles in the single table IFeaturedAlumniTable and reads them back ten at a
 * time, newest publish time first. saveArticals runs as one DbTxUtils transaction and replaces
 * each article by deleting rows with its content id before inserting it. queryArticals pages
 * backwards: passing a publish time returns at most ten rows strictly older than it. onCreate and
 * onUpgrade both issue the same CREATE TABLE IF NOT EXISTS, so an existing table keeps its columns
 * on upgrade.
 */
package com.dravivan.sdklib.content.store;

import com.dravivan.sdklib.content.store.api.FeaturedArticalStore;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @类描述：校友头条本地数据存储
 */
public class FeaturedArticalDao implements FeaturedArticalStore{

    private final static String TAG = FeaturedArticalDao.class.getSimpleName();
    private static FeaturedArticalDao instance;

    private FeaturedArticalDao(){
    }

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls cannot build
     * two.
     */
    public static synchronized FeaturedArticalDao getInstance(){
        if(instance == null){
            instance = new FeaturedArticalDao();
        }
        return instance;
    }

    @Override
    public List<ContentArtical> queryArticals(long time) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        List<ContentArtical> articals = new ArrayList<>();
        String sql = "";
        // A time of zero or below means the first page, with no cut-off.
        if(time <= 0){
            sql = String.format(Locale.getDefault(),"select * from %s  order by %s desc limit 10",
                    "IFeaturedAlumniTable", "CONTENT_PUBLISH_TIME_ID");
        }else{
            // Locale.US keeps the %d digits ASCII so SQLite can read the number; the first branch
            // formats no number, so its locale does not matter.
            sql = String.format(Locale.US,"select * from %s  where %s < %d order by %s desc limit 10",
                    "IFeaturedAlumniTable", "CONTENT_PUBLISH_TIME_ID", time, "CONTENT_PUBLISH_TIME_ID");
        }
        try {
            c = db.rawQuery(sql, null);
            // moveToNext on a fresh cursor lands on the first row; false means an empty result and
            // an empty list is returned.
            if (c != null && c.moveToNext()){
                do{
                    ContentArtical artical = new ContentArtical();
                    // Columns are read by position and depend on the order declared in onCreate: 0
                    // content id, 1 publish time, 2 logo, through 7 hotspot.
                    artical.setContentId(c.getString(0));
                    // The publish time is stored as text and parsed back; a non-numeric value
                    // throws, is caught, and the rows read so far are returned.
                    artical.setContentPubTime(Long.parseLong(c.getString(1)));
                    artical.setLogo(c.getString(2));
                    artical.setTitle(c.getString(3));
                    artical.setUrl(c.getString(4));
                    artical.setLabel(c.getString(5));
                    artical.setPhotoCount(c.getString(6));
                    artical.setIsHotspot(c.getInt(7));
                    articals.add(artical);
                }while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(c != null)
                c.close();
        }
        return articals;
    }

    /**
     * Takes the connection from the caller so the insert joins the transaction in saveArticals;
     * errors are printed and swallowed, so one bad row does not stop the batch.
     */
    public void insertArtical(ContentArtical artical, SQLiteDatabase db){
        String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) " +
                "values (?,?,?,?,?,?,?,?)",
                "IFeaturedAlumniTable",
                "CONTENT_ID", "CONTENT_PUBLISH_TIME_ID", "LOGO_ID",
                "TITLE_ID","URL_ID",
                "LABEL_ID", "PHOTO_COUNT_ID", "HOSSPOT_ID");

        try{
            db.execSQL(sql, new Object[]{
                    artical.getContentId(),
                    artical.getContentPubTime(),
                    artical.getLogo(),
                    artical.getTitle(),
                    artical.getUrl(),
                    artical.getLabel(),
                    artical.getPhotoCount(),
                    artical.getIsHotspot()
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column has TEXT affinity except the hotspot flag, so numeric values such as the
        // publish time are kept as text.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT  ," +
                        "%s TEXT," +
                        "%s TEXT , " +
                        "%s TEXT ,  " +
                        "%s TEXT , " +
                        "%s TEXT , " +
                        "%s TEXT ," +
                        "%s INTEGER)",
                "IFeaturedAlumniTable",
                "CONTENT_ID",
                "CONTENT_PUBLISH_TIME_ID",
                "LOGO_ID",
                "TITLE_ID",
                "URL_ID",
                "LABEL_ID",
                "PHOTO_COUNT_ID",
                "HOSSPOT_ID"
        );
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Works on the connection from DatabaseManager rather than one passed in.
     */
    public void deleteArtical(String contentId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?",
                "IFeaturedAlumniTable", "CONTENT_ID");
        YLog.d(sql);
        try{
            // Removes every row with this id, so earlier duplicates all disappear.
            db.execSQL(sql, new Object[]{contentId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void saveArticals(final List<ContentArtical> articals) {
        // The runner receives the transaction's database, which is handed to insertArtical.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for(ContentArtical artical : articals){
                    // Deleting before inserting keeps one row per content id for articals saved
                    // here, since the table declares no key to enforce it.
                    deleteArtical(artical.getContentId());
                    insertArtical(artical, db);
                }
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Upgrading only re-runs the idempotent create; it adds no columns to an existing table.
        onCreate(db);
    }
}
