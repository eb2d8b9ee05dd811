/*
 * Stores article IDs with a publish time in TeacherContentIdTable and pages through them newest
 * first, joining ArticalTable for the article details. saveArticals deletes and then inserts each
 * article inside one DbTxUtils.executeInTx call, so each ID keeps only its latest time.
 * listArticals reads from DatabaseManager's database and returns at most ten rows per call. An
 * older page is fetched by passing the lowest publish time of the previous page.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.ContentArticalRepository;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 老师内容ID表
 *
 */
public class TeacherContentDao implements ContentArticalRepository {

    private final static String TAG = TeacherContentDao.class.getSimpleName();

    private static TeacherContentDao mInstance;

    private TeacherContentDao() {

    }

    /**
     * The method is synchronized on the class, so every call takes the lock and only one instance
     * is ever created.
     */
    public synchronized static TeacherContentDao getInstance() {
        if (mInstance == null) {
            mInstance = new TeacherContentDao();
        }

        return mInstance;
    }

    @Override
    public List<ContentArtical> listArticals(long timeMax) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        List<ContentArtical> dataList = new ArrayList<>();
        String sql;
        // timeMax <= 0 loads the newest page, otherwise the page older than timeMax
        if (timeMax <= 0) {
            sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s  order by %s desc limit 10",
                    "TeacherContentIdTable",
                    "ArticalTable",
                    "TeacherContentIdTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "COMMENT_PUB_TIME_ID"
            );

        } else {

            // Locale.US keeps the digits of timeMax ASCII, because %d under the default locale
            // could print other digits and break the SQL.
            sql = String.format(Locale.US, "select * from %s left join %s on %s.%s = %s.%s where %s < %d order by %s desc limit 10",
                    "TeacherContentIdTable",
                    "ArticalTable",
                    "TeacherContentIdTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "COMMENT_PUB_TIME_ID",
                    timeMax,
                    "COMMENT_PUB_TIME_ID"
            );
        }

        try {
            cursor = database.rawQuery(sql, null);
            // On a fresh cursor, moveToNext lands on the first row, just as moveToFirst would.
            if (cursor != null && cursor.moveToNext()) {

                do {
                    ContentArtical info = new ContentArtical();
                    // select * lists the two columns of TeacherContentIdTable first, so index 0 is
                    // ARTICAL_ID and index 1 is COMMENT_PUB_TIME_ID. Indexes from 2 upward are
                    // ArticalTable's columns in that table's declared order, so they must be
                    // updated whenever that table changes.
                    info.setContentId(cursor.getString(0));
                    // The publish time is stored as TEXT and parsed here; a value that is not a
                    // number ends the loop, and the rows read before it are returned.
                    info.setPubTime(Long.parseLong(cursor.getString(1)));
                    info.setTitle(cursor.getString(5));
                    info.setPublisherId(cursor.getInt(3));
                    info.setLogo(cursor.getString(6));
                    info.setUrl(cursor.getString(7));
                    info.setReaded(cursor.getInt(9) == 1 ? true : false);
                    info.setContentType(cursor.getInt(8));
                    info.setPhotoCount(cursor.getString(11));
                    info.setOrgID(cursor.getString(12));
                    info.setContentPubTime(cursor.getLong(4));
                    info.setIsHasDetail(cursor.getInt(13));
                    dataList.add(info);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    public void insertArtical(ContentArtical info, SQLiteDatabase database) {

        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)",
                "TeacherContentIdTable",
                "ARTICAL_ID",
                "COMMENT_PUB_TIME_ID"
        );
        // There is no duplicate check here; saveArticals deletes the ID before calling this.
        database.execSQL(sql, new Object[]{info.getContentId(), info.getPubTime()});
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT )",
                "TeacherContentIdTable",
                "ARTICAL_ID",
                "COMMENT_PUB_TIME_ID"
        );
        YLog.d(getClass().getName(), sql);
        database.execSQL(sql);
    }

    public void deleteArtical(String articalId, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "TeacherContentIdTable",
                "ARTICAL_ID"
        );
        database.execSQL(sql, new Object[]{articalId});

    }

    @Override
    public void saveArticals(final List<ContentArtical> articals) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (ContentArtical info : articals) {
                    // Deleting before inserting keeps one row per article ID, so saving article
                    // "a1" with a new time replaces its old row.
                    deleteArtical(info.getContentId(), database);
                    insertArtical(info, database);
                }
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // This only creates the table if it is missing; existing rows and columns are left as they
        // are.
        onCreate(db);
    }
}
