/*
 * Keeps a local SQLite table of circle ids, publish times and a per-row flag, and reads those rows
 * back joined with CircleTable to build full CircleEntity objects. One shared instance serves
 * every caller; most reads open the database from DatabaseManager themselves, while the bulk
 * writes and flag updates run inside DbTxUtils transactions and hand the transaction's database to
 * the private helpers. Reads catch and log any exception and then return false or null rather than
 * throwing. The table declares no unique key, so keeping one row per CIRCLE_ID is left to the
 * callers.
 */
package com.dravivan.sdklib.circle.cache;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.circle.dao.CircleDao;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CircleMineDao implements CircleDao {
    private static CircleMineDao instance;
    private static final String TAG = CircleMineDao.class.getSimpleName();

    private CircleMineDao() {
    }

    /**
     * Lazily creates the single instance on first call; synchronized so two threads cannot each
     * build one.
     */
    static synchronized CircleMineDao getInstance() {
        if (null == instance) {
            instance = new CircleMineDao();
        }
        return instance;
    }

    @Override
    public boolean isCircleStored(String circleId) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select %s from %s where %s=?",
                "PARISE_BY_ME_FLAG",
                "CircleMineTable",
                "CIRCLE_ID");
        Cursor cursor = null;
        try{
            cursor =  sqLiteDatabase.rawQuery(sql,new String[]{circleId});
            if (null != cursor) {
                // Only the first matching row is read, so if the id was inserted twice, later rows
                // are ignored.
                if(cursor.moveToFirst()){
                    int flag = cursor.getInt(0);
                    return flag == 1;
                }
            }

        }catch (Exception e){
            YLog.e(TAG,e);
        }finally {
            if(null != cursor){
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes this harmless to run again, which is what onUpgrade relies on; an
        // existing table keeps its old columns.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT , %s LONG , %s INTEGER)",
                "CircleMineTable",
                "CIRCLE_ID",
                "CIRCLE_PUB_TIME",
                "PARISE_BY_ME_FLAG");
        YLog.d(this.getClass().getName(),sql);
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Upgrading only creates the table when it is absent and never alters or drops an existing
        // one.
        onCreate(db);
    }

    @Override
    public void insertCircleBase(SQLiteDatabase db, CircleBaseEntity baseEntity) {
        db.execSQL(String.format(Locale.getDefault(),"insert into %s (%s,%s,%s) values (?,?,?)",
                "CircleMineTable",
                "CIRCLE_ID",
                "CIRCLE_PUB_TIME",
                "PARISE_BY_ME_FLAG"),
                new Object[]{baseEntity.getCircleId(),
                baseEntity.getPubTime(),
                baseEntity.isParisedByMe()?1:0});
    }

    @Override
    public synchronized void updateParisedFlag(final String circleId, final boolean parisedByMe) {
        final String sql = String.format("update %s set %s=? where %s=?",
                "CircleMineTable",
                "PARISE_BY_ME_FLAG",
                "CIRCLE_ID");
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase sqLiteDatabase) {
                sqLiteDatabase.execSQL(sql, new Object[]{parisedByMe?1:0,circleId});
                // The count is read inside the same transaction, after the flag update, and then
                // written back through updateCommentCount.
                int count = DaoFactory.getCircleEntityDao().countCircles(sqLiteDatabase, circleId);
                if (parisedByMe) {
                    count++;
                } else {
                    // Clamped so it never goes negative: a stored count of 0 with parisedByMe
                    // false becomes -1 and is then reset to 0.
                    count--;
                    if (count <= 0) {
                        count = 0;
                    }
                }
                DaoFactory.getCircleEntityDao().updateCommentCount(sqLiteDatabase, circleId, count);
            }
        });

    }

    @Override
    public void deleteCircle(SQLiteDatabase db, String circleId) {
        // Removes every row with this id, duplicates included.
        db.execSQL(String.format(Locale.getDefault(),"delete from %s where %s = ?",
                "CircleMineTable",
                "CIRCLE_ID"),new Object[]{circleId});
    }

    private void clearMineTable(SQLiteDatabase sqLiteDatabase){
        String sql = String.format(Locale.getDefault(),"delete from %s","CircleMineTable");
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void insertCircleBases(final List<CircleBaseEntity> circleBaseEntities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase sqLiteDatabase) {
                clearMineTable(sqLiteDatabase);
                if(null != circleBaseEntities && !circleBaseEntities.isEmpty()){
                    for(CircleBaseEntity circleBaseEntity:circleBaseEntities){
                        insertRow(circleBaseEntity,sqLiteDatabase);
                    }
                }
            }
        });
    }

    private boolean existsInMineTable(SQLiteDatabase sqLiteDatabase, String circleId){
        // count(*) always yields one row, so false here means either zero matches or a query
        // error.
        String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s=?",
                "CircleMineTable","CIRCLE_ID");
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{circleId});
            if(null != cursor && cursor.moveToFirst()){
                int count = cursor.getInt(0);
                return count > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null != cursor){cursor.close();}
        }
        return false;
    }

    @Override
    public void replaceCircleBases(final List<CircleBaseEntity> circleBaseEntities) {
        if(null != circleBaseEntities && !circleBaseEntities.isEmpty()){
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase sqLiteDatabase) {
                    for(CircleBaseEntity circleBaseEntity:circleBaseEntities){
                        // Each check runs inside the transaction, so an id repeated within the
                        // list is inserted once: its first insert is visible to the later check.
                        if(!existsInMineTable(sqLiteDatabase,circleBaseEntity.getCircleId())){
                            insertRow(circleBaseEntity,sqLiteDatabase);
                        }
                    }
                }
            });

        }
    }

    // columns 0-2 come from CircleMineTable, the rest from the joined CircleTable
    private void fillEntity(Cursor cursor,CircleEntity circleEntity){
        // The indexes follow the column order of select * over the join, so adding or reordering
        // columns in either table shifts every index below.
        circleEntity.setCircleId(cursor.getString(0));
        circleEntity.setParisedByMe(cursor.getInt(2) == 1);
        circleEntity.setPubTime(cursor.getLong(1));
        circleEntity.setCircleTitle(cursor.getString(6));
        circleEntity.setContentTitle(cursor.getString(10));
        circleEntity.setDetailContent(cursor.getString(12));
        circleEntity.setFileContentId(cursor.getString(13));
        circleEntity.setCommentCount(cursor.getInt(11));
        circleEntity.setPariseCount(cursor.getInt(7));
        circleEntity.setContentId(cursor.getString(17));
        circleEntity.setHasAttachs(cursor.getInt(14)== 1);
        if(circleEntity.isHasAttachs()){
            // Reading a row has a side effect: entities with attachments are also handed to the
            // file-param DAO.
            DaoFactory.getFileParamDao().insertCircleEntity(circleEntity);
        }
        circleEntity.setHasContent(cursor.getInt(8)==1);
        circleEntity.setLinkUrl(cursor.getString(15));
        circleEntity.setPubUserId(cursor.getInt(4));
        circleEntity.setPicLogo(cursor.getString(16));
    }

    @Override
    public List<CircleEntity> findCirclesSince(long pubTime) {
        // Locale.US keeps the %d digits ASCII inside the SQL text; only rows strictly older than
        // pubTime are selected, newest first, at most 10, so passing the oldest time of one page
        // gets the next page.
        String sql = String.format(Locale.US,"select * from %s left join %s on " +
                        "%s.%s = %s.%s where %s < %d order by %s desc limit 10",
                "CircleMineTable",
                "CircleTable",
                "CircleMineTable",
                "CIRCLE_ID",
                "CircleTable",
                "SHARE_ID",
                "CIRCLE_PUB_TIME",pubTime,
                "CIRCLE_PUB_TIME");

        // A pubTime of zero or below means the first page: the newest 10 rows with no time filter.
        if(pubTime <= 0){
            sql = String.format(Locale.getDefault(),"select * from %s left join %s on " +
                            "%s.%s = %s.%s order by %s desc limit 10",
                    "CircleMineTable",
                    "CircleTable",
                    "CircleMineTable",
                    "CIRCLE_ID",
                    "CircleTable",
                    "SHARE_ID",
                    "CIRCLE_PUB_TIME");
        }

        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        // Stays null, not an empty list, when no rows match or the query fails, so callers must
        // check for null.
        List<CircleEntity> result = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql,null);
            if(null != cursor && cursor.moveToFirst()){
                result = new ArrayList<>();
                // The cursor is already on the first row, so do-while reads it before advancing.
                do {
                    CircleEntity circleEntity = new CircleEntity();
                    fillEntity(cursor,circleEntity);
                    result.add(circleEntity);
                }while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null != cursor){
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public CircleEntity findCircle(String circleId) {
        // The unqualified CIRCLE_ID can only belong to CircleMineTable here, since the join side
        // uses SHARE_ID.
        String sql = String.format(Locale.getDefault(),"select * from %s left join %s on " +
                        "%s.%s = %s.%s where %s = ?",
                "CircleMineTable",
                "CircleTable",
                "CircleMineTable",
                "CIRCLE_ID",
                "CircleTable",
                "SHARE_ID",
                "CIRCLE_ID");
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        CircleEntity circleEntity = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{circleId});
            // Only the first joined row is used; with a left join the CircleTable columns may be
            // empty when no matching share exists.
            if(null != cursor && cursor.moveToFirst()){
                circleEntity = new CircleEntity();
                fillEntity(cursor,circleEntity);
            }
        } catch (Exception e) {
            YLog.e(TAG,e);
        }finally {
            if(null != cursor){
                cursor.close();
            }
        }
        return circleEntity;
    }

    /**
     * Used by both bulk writers with the transaction's database; it performs no duplicate check of
     * its own.
     */
    public void insertRow(CircleBaseEntity circleBaseEntity, SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(String.format(Locale.getDefault(),"insert into %s (%s,%s,%s) values (?,?,?)",
                "CircleMineTable",
                "CIRCLE_ID",
                "CIRCLE_PUB_TIME",
                "PARISE_BY_ME_FLAG"),
                new Object[]{circleBaseEntity.getCircleId(),
                circleBaseEntity.getPubTime(),
                circleBaseEntity.isParisedByMe()?1:0});
    }

}
