/*
 * Caches articles in one local SQLite table through the WCDB SQLiteDatabase API and serves them to
 * ArticalStore callers. onCreate defines the table, and fromCursor depends on its column order
 * when it reads select * rows by position. saveArtical and saveArticals write through
 * DbTxUtils.executeInTx, calling exists before each insert so a stored id and publish time pair is
 * skipped, not overwritten. searchArticals, findArtical, markRead and markPraised take the shared
 * database from DatabaseManager, while exists and insert use whichever database they are handed.
 */
package com.dravivan.sdklib.artical.cache;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.artical.db.api.ArticalStore;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文章数据库操作
 */
 public class ArticalDao implements ArticalStore {
    private static final String TAG = ArticalDao.class.getSimpleName();

    // singleton
    private static ArticalDao instance;

    private ArticalDao() {
    }

    /**
     * Lazily builds the single instance; synchronized so two threads on the first call cannot
     * create two. It is package-private, so code outside this package reaches it through
     * DaoProvider.
     */
    static synchronized ArticalDao getInstance() {
        if (instance == null)
            instance = new ArticalDao();

        return instance;
    }

    /**
     * Returns up to 20 rows whose title contains keywrd, newest PUB_TIME first. A positive pubTime
     * acts as a paging cursor: only strictly older rows come back, so passing 1500 after a page
     * that ended at 1500 yields the next 20. Zero or less means the first page. Returns null, not
     * an empty list, when nothing matches.
     */
    @Override
    public List<Artical> searchArticals(String keywrd, long pubTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // pubTime is formatted into the SQL with Locale.US so %d gives plain ASCII digits; only
        // the keyword is a bound argument.
        String query = String.format(Locale.US, "select * from %s where %s like ? and %s < %d order by %s desc limit %d",
                TABLE_NAME,
                ARTICAL_TITLE,
                PUB_TIME,
                pubTime,
                PUB_TIME,
                20);
        if (pubTime <= 0) {
            query = String.format(Locale.US, "select * from %s where %s like ?  order by %s desc limit %d",
                    TABLE_NAME,
                    ARTICAL_TITLE,
                    PUB_TIME,
                    20);
        }
        Cursor cursor = null;
        List<Artical> articallist = null;
        try {
            // Wrapping the keyword in % turns LIKE into a substring match.
            cursor = db.rawQuery(query, new String[]{"%" + keywrd + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                articallist = new ArrayList<Artical>();
                do {
                    Artical artical = fromCursor(cursor);
                    articallist.add(artical);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            // The error is only logged; whatever was collected so far is returned, which may be
            // null or a partial list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return articallist;
    }

    /**
     * Columns are read by position, so each index must match the order onCreate declares, from 0
     * for ARTICAL_ID to 12 for ARTICAL_IS_PRAISE. Reordering or inserting columns there shifts
     * every index here. Only a stored 1 reads as true for the read flag.
     */
    private Artical fromCursor(Cursor c) {
        Artical artical = new Artical();
        artical.setReaded(c.getInt(7) == 1 ? true : false);
        artical.setPubTime(c.getLong(2));
        artical.setLogo(c.getString(4));
        artical.setContentId(c.getString(0));
        artical.setContentType(c.getInt(6));
        artical.setPublisherId(c.getInt(1));
        artical.setTitle(c.getString(3));
        artical.setUrl(c.getString(5));
        artical.setCommentCount(c.getInt(8));
        artical.setPhotoCount(c.getString(9));
        artical.setOrgID(c.getString(10));
        artical.setIsHasDetail(c.getInt(11));
        artical.setPraise(c.getInt(12));
        return artical;
    }


    /**
     * An existing row is left untouched, so its read and praise flags survive a second save.
     */
    @Override
    public  void saveArtical(final Artical artical){
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                if(!exists(artical,db)){
                    insert(artical,db);
                }
            }
        });
    }

    /**
     * Every statement in this class is built from these names; the order in which onCreate lists
     * them fixes the positions fromCursor reads.
     */
    private static final String TABLE_NAME = "ArticalTable";
    private static final String ARTICAL_ID = "ARTICAL_ID";//文章id
    private static final String PUBLISHER_ID = "PUBLISHER_ID";//发布人
    private static final String PUB_TIME = "PUB_TIME";//发布时间
    private static final String ARTICAL_TITLE = "ARTICAL_TITLE";//文章标题
    private static final String ARTICAL_LOGO = "ARTICAL_LOGO";//文章logo
    private static final String ARTICAL_URL = "ARTICAL_URL";//文章的地址
    private static final String ARTICAL_CONTENT_TYPE = "ARTICAL_CONTENT_TYPE";//文章类型
    private static final String ARTICAL_READ_STATUS = "ARTICAL_READ_STATUS";//是否已经阅读
    private static final String ARTICAL_IS_PRAISE = "ARTICAL_IS_PRAISE";//是否已经点赞
    private static final String ARTICAL_COMMENT_COUNT = "ARTICAL_COMMENT_COUNT";//评论数量
    private static final String ARTICAL_PHTOT_COUNT = "ARTICAL_PHTOT_COUNT";//照片数量
    private static final String ARTICAL_HAS_DETAIL = "ARTICAL_HAS_DETAIL";//是否有文章详情
    private static final String ORG_IDS = "ORG_IDS";//组织职能id
    /**
     * IF NOT EXISTS makes this a no-op on a database that already has the table. The read status
     * defaults to 0, which is what new rows get because insert never sets it.
     */
    @Override
    public  void onCreate(SQLiteDatabase db) {
        // 文章表
        final String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s INTEGER ," +
                        "%s INTEGER," + //发布时间
                        "%s TEXT " +
                        ", %s TEXT ," +
                        "%s TEXT " +
                        ", %s INTEGER ," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER ," +//评论数量
                        "%s TEXT ," +//图片数量
                        "%s TEXT,"+//支持组织获得职能
                        "%s INTEGER,"+//是否有详情
                        "%s INTEGER)",//是否点赞
                TABLE_NAME,
                ARTICAL_ID,
                PUBLISHER_ID,
                PUB_TIME,
                ARTICAL_TITLE,
                ARTICAL_LOGO,
                ARTICAL_URL,
                ARTICAL_CONTENT_TYPE,
                ARTICAL_READ_STATUS,
                ARTICAL_COMMENT_COUNT,
                ARTICAL_PHTOT_COUNT,
                ORG_IDS,
                ARTICAL_HAS_DETAIL,
                ARTICAL_IS_PRAISE
                );
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Sets the flag on every row with this id, which can be several when one id was saved under
     * different publish times. No match is not an error; SQL errors are logged and swallowed.
     */
    @Override
    public  void markRead(String id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql=String.format(Locale.getDefault(),"update %s set %s = ? where %s = ? ",TABLE_NAME,ARTICAL_READ_STATUS,ARTICAL_ID);
        try {
            db.execSQL(sql,new Object[]{1,id});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Null or empty input returns before any transaction starts. Because every check and insert
     * runs on the same database in one runner, a later copy of an article already inserted from
     * this list is also skipped.
     */
    @Override
    public void saveArticals(final List<Artical> articalList) {
        if (articalList == null || articalList.isEmpty())
            return;

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {

                for (Artical artical : articalList) {

                    if(!exists(artical,db)){
                        insert(artical,db);
                    }

                }

            }
        });
    }

    /**
     * A row counts as a match only when both ARTICAL_ID and PUB_TIME are equal, so the same id
     * with a new publish time is inserted as a new row. Any exception is logged and reported as
     * false, and the caller then inserts.
     */
    public boolean exists(Artical artical,SQLiteDatabase db) {

        String sql = String.format(
                Locale.US,
                "select count(*) from %s where %s = ? and %s = %d",
                TABLE_NAME,
                ARTICAL_ID,
                PUB_TIME,
                artical.getPubTime()
        );

        Cursor cursor = null;
        boolean b = false;
        try {
            cursor = db.rawQuery(sql, new String[]{artical.getContentId()});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                b = count > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return b;
    }

    /**
     * Writes twelve of the thirteen columns; the read status is left out so it takes its default
     * of 0. The objects array must follow the column list order. SQL errors are not caught here
     * and reach the calling runner.
     */
    public void insert(Artical artical,SQLiteDatabase db) {

        final String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?)",
                TABLE_NAME,
                ARTICAL_ID,
                PUBLISHER_ID,
                PUB_TIME,
                ARTICAL_TITLE,
                ARTICAL_LOGO,
                ARTICAL_URL,
                ARTICAL_CONTENT_TYPE,
                ARTICAL_COMMENT_COUNT,
                ARTICAL_PHTOT_COUNT,
                ORG_IDS,
                ARTICAL_HAS_DETAIL,
                ARTICAL_IS_PRAISE);


        Object[] objects = new Object[12];
        objects[0] = artical.getContentId();
        objects[1] = artical.getPublisherId();
        objects[2] = artical.getPubTime();
        objects[3] = artical.getTitle();
        objects[4] = artical.getLogo();
        objects[5] = artical.getUrl();
        objects[6] = artical.getContentType();
        objects[7] = artical.getCommentCount();
        objects[8] = artical.getPhotoCount();
        objects[9] = artical.getOrgID();
        objects[10] =  artical.getIsHasDetail();
        objects[11] = artical.isPraise();
        db.execSQL(sql, objects);
    }

    /**
     * Only reruns onCreate, so a table that already exists keeps its current columns.
     */
    @Override
    public  void onUpgrade(SQLiteDatabase db) {

        onCreate(db);
    }

    /**
     * Same as markRead, but sets the praise column to 1.
     */
    @Override
    public void markPraised(String id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql=String.format(Locale.getDefault(),"update %s set %s = ? where %s = ? ",TABLE_NAME,ARTICAL_IS_PRAISE,ARTICAL_ID);
        try {
            db.execSQL(sql,new Object[]{1,id});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id 查询artical
     */
    @Override
    public Artical findArtical(String id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql=String.format(Locale.getDefault(),"select * from %s where %s = ? ",TABLE_NAME,ARTICAL_ID);
        Cursor cursor = null;
        Artical artical = null;
        try {
            cursor = db.rawQuery(sql, new String[]{id});
            // Only the first matching row is returned; null when there is none or the query fails.
            if(cursor != null && cursor.moveToFirst()){
                artical = fromCursor(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return artical;
    }
}
