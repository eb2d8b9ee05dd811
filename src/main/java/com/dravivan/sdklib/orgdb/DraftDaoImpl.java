/*
 * Keeps publish-edit drafts in one SQLite table and shares a single lazily created instance.
 * onCreate builds PublishEditDraftsTable. saveDraft inserts a row and returns its new id, while
 * updateDraft and deleteDraft find rows by DRAFT_ID. saveDrafts reads every row back into a
 * caller's list. Rows are read by column position, so fillDraft depends on the column order fixed
 * in onCreate.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.DraftStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class DraftDaoImpl implements DraftStore {

    private static final String TAG = DraftDaoImpl.class.getSimpleName();
    private static volatile DraftDaoImpl instance;

    private DraftDaoImpl(){}

    /**
     * Creates the instance on the first call only; the method is itself synchronized, so the inner
     * lock is reached only while instance is still null.
     */
    static synchronized DraftDaoImpl getInstance(){
        if(instance == null){
            synchronized (DraftDaoImpl.class){
                if(instance == null){
                    instance = new DraftDaoImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Column order is DRAFT_ID 0, COVER_PATH 1, TITLE 2, DATE 3, STATUS 4, THEME 5,
        // JSON_CONTENT 6, which fillDraft reads by index.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT)",
                "PublishEditDraftsTable", "DRAFT_ID", "COVER_PATH",
                "TITLE", "DATE", "STATUS",
                "THEME", "JSON_CONTENT");

        YLog.d(TAG, sql);
        database.execSQL(sql);
    }

    @Override
    public synchronized int countDrafts() {
        Cursor cursor = null;
        // Counts by loading every row and taking the cursor's count; -1 means no cursor or a
        // thrown query, so 0 means an empty table.
        String sql = String.format(Locale.getDefault(), "select * from %s", "PublishEditDraftsTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor == null){
                return -1;
            }
            return cursor.getCount();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return -1;
    }

    /**
     * Appends every stored draft to the caller's list, newest DATE first, without clearing it; an
     * empty table adds nothing, and rows added before an exception stay in the list.
     */
    @Override
    public void saveDrafts(List<DraftEntity> drafts) {
        Cursor cursor = null;
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                "PublishEditDraftsTable", "DATE");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor == null){
                return;
            }
            if(!cursor.moveToFirst()){
                return;
            }
            do{
                DraftEntity entity = new DraftEntity();
                fillDraft(cursor, entity);
                drafts.add(entity);
            }while (cursor.moveToNext());
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public synchronized int saveDraft(DraftEntity entity) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s, %s, %s, %s, %s) " +
                        "values (?,?,?,?,?,?,?)",
                "PublishEditDraftsTable",
                "DRAFT_ID", "COVER_PATH",
                "TITLE", "DATE",
                "STATUS", "THEME", "JSON_CONTENT");

        // DRAFT_ID is bound as null so AUTOINCREMENT assigns the id; any id already set on the
        // entity is not used.
        Object[] objs = new Object[]{
                null, entity.getCoverPath(), entity.getTitle(), entity.getDate(),
                entity.getStatus(), entity.getTheme(), entity.getJsonContent()
        };
        try {
            db.execSQL(sql, objs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        int result = 0;
        try {
            // Reads the rowid of the latest insert on this connection; the method lock keeps other
            // synchronized calls on this instance from running between the two statements, and a
            // missing row leaves 0.
            cursor = db.rawQuery("select LAST_INSERT_ROWID() ", null);
            if(cursor != null && cursor.moveToFirst()){
                result = cursor.getInt(0);
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return result;
    }

    @Override
    public synchronized void updateDraft(DraftEntity entity) {
        // Rewrites all six data columns of the row whose DRAFT_ID equals entity.getDraftId(); an
        // id with no row changes nothing and raises no error.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ? , %s = ?, %s = ?, %s = ? where %s = ?",
                "PublishEditDraftsTable",
                "COVER_PATH",
                "TITLE",
                "DATE",
                "STATUS",
                "THEME",
                "JSON_CONTENT",
                "DRAFT_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(TAG, sql);
        try {
            db.execSQL(sql, new Object[]{
                    entity.getCoverPath(), entity.getTitle(),
                    entity.getDate(), entity.getStatus(),
                    entity.getTheme(), entity.getJsonContent(), entity.getDraftId()
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void deleteDraft(int id) {
        String sql = String.format("delete from %s where %s=?",
                "PublishEditDraftsTable",
                "DRAFT_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{id});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * IF NOT EXISTS makes this create only a missing table; an existing table keeps its columns
     * and rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database) {
        onCreate(database);
    }

    /**
     * Indexes follow the create order because the query is select *; reordering the table's
     * columns would shift every field read here.
     */
    private void fillDraft(Cursor cursor, DraftEntity entity){
        entity.setDraftId(cursor.getInt(0));
        entity.setTitle(cursor.getString(2));
        entity.setDate(cursor.getLong(3));
        entity.setCoverPath(cursor.getString(1));
        entity.setStatus(cursor.getInt(4));
        entity.setTheme(cursor.getInt(5));
        entity.setJsonContent(cursor.getString(6));
    }
}
