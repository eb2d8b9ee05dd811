/*
 * Caches circle rows in one SQLite table through the WCDB database API, mapping CircleEntity
 * objects to and from its fifteen columns and handing attachment rows to CircleAttachDao. A single
 * lazily created instance serves all callers. Methods that take a SQLiteDatabase work on the
 * caller's handle, often inside a DbTxUtils runner, while the others fetch the shared handle from
 * DatabaseManager. Bulk writes go through replaceCircle, which deletes an existing row and its
 * attachments before inserting, and reads rebuild entities by column position, so they depend on
 * the column order fixed in onCreate.
 */
package com.dravivan.sdklib.circle.cache;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.circle.dao.CircleEntityDao;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CircleDao implements CircleEntityDao {


    private static final String tag = CircleDao.class.getSimpleName();
    /**
     * Lazily set singleton, created and read only under the class lock taken by the synchronized
     * getInstance.
     */
    private static CircleDao instance;

    static synchronized CircleDao getInstance() {
        if (instance == null) {
            instance = new CircleDao();
        }
        return instance;
    }

    private CircleDao() {
    }

    /**
     * Inserts without checking for an existing row, so callers such as replaceCircle must delete
     * first or a circle id can end up with two rows; booleans are stored as 1 or 0, and columns
     * are named explicitly, so this order need not match the table order.
     */
    private synchronized void insertCircle(SQLiteDatabase database, CircleEntity entity) {
        String insertSql = String.format("insert into CircleTable(%s,%s, %s, %s,%s, %s,%s,%s,%s, %s ,%s,%s,%s,%s,%s)" +
                " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "SHARE_ID",
                "PUB_USER_ID",
                "PUB_TIMESTAMP",
                "CIRCLE_TITLE",
                "PRAISE_COUNT",
                "FLAG_CONTENT",
                "CONTENT_TITLE",
                "COMMENT_COUNT",
                "SHARE_CONTENT",
                "FILE_CONTENT_ID",
                "HAS_ATTACHS_FLAG",
                "LINK_URL",
                "PIC_LOGO",
                "TMP_CIRCLE_ID",
                "ARTICLE_ID"
        );
        database.execSQL(insertSql, new Object[]{
                entity.getCircleId(),
                entity.getPubUserId(),
                entity.getPubTime(),
                entity.getCircleTitle(),
                entity.getPariseCount(),
                entity.isHasContent() ? 1 : 0,
                entity.getContentTitle(),
                entity.getCommentCount(),
                entity.getDetailContent(),
                entity.getFileContentId(),
                entity.isHasAttachs() ? 1 : 0,
                entity.getLinkUrl(),
                entity.getPicLogo(),
                entity.getTmpCircleId(),
                entity.getContentId()
        });
        YLog.d(insertSql);
    }

    /**
     * Returns true when at least one row has this SHARE_ID; the cursor is closed in every path,
     * including when the query throws.
     */
    private synchronized boolean hasCircle(SQLiteDatabase database, String circleId) {
        String sql = String.format("select * from %s where %s=?", "CircleTable", "SHARE_ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{circleId});
            // rawQuery is guarded against a null cursor, treated as "no row".
            if (cursor == null) return false;
            return cursor.moveToFirst();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns the PRAISE_COUNT of the first row with this SHARE_ID, or 0 when there is no such
     * row; updateParisedFlag reads the current value through here.
     */
    @Override
    public int countCircles(SQLiteDatabase database, String circleId) {
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                "PRAISE_COUNT", "CircleTable", "SHARE_ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{circleId});
            if (cursor == null) return 0;
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * Reads columns by position, which matches "select *" only while the table keeps the order
     * created in onCreate (0 SHARE_ID, 6 TMP_CIRCLE_ID, 9 SHARE_CONTENT, 14 ARTICLE_ID and so on);
     * reordering columns there silently shifts every field here.
     */
    protected CircleEntity cursorToEntity(SQLiteDatabase database, Cursor cursor) {
        CircleEntity entity = new CircleEntity();
        String circleId = cursor.getString(0);
        String tmpCircleId = cursor.getString(6);
        entity.setCircleId(circleId);
        entity.setCircleTitle(cursor.getString(3));
        entity.setLinkUrl(cursor.getString(12));
        entity.setPicLogo(cursor.getString(13));
        entity.setContentId(cursor.getString(14));
        entity.setDetailContent(cursor.getString(9));
        entity.setFileContentId(cursor.getString(10));
        entity.setContentTitle(cursor.getString(7));
        // Flags count as true only for a stored value of exactly 1, matching the 1/0 written by
        // the insert methods.
        entity.setHasContent(cursor.getInt(5) == 1);
        entity.setHasAttachs(cursor.getInt(11) == 1);
        // The praised-by-me flag is not stored in this table; it comes from whether CircleMineDao
        // has stored this circle id.
        entity.setParisedByMe(CircleMineDao.getInstance().isCircleStored(circleId));

        if (entity.isHasAttachs()) {
            // Attachments are loaded into the entity's own list on the same database handle, and
            // only when the attachment flag is set, so an entity with the flag at 0 comes back
            // with an untouched list.
            CircleAttachDao.getInstance().queryAttachs(database, entity.getCircleId(), entity.getAttaths(), false);
        }
        entity.setPubUserId(cursor.getInt(1));
        entity.setTmpCircleId(tmpCircleId);
        entity.setPubTime(cursor.getLong(2));
        entity.setPariseCount(cursor.getInt(4));
        entity.setCommentCount(cursor.getInt(8));
        return entity;
    }

    /**
     * Returns the first row with this SHARE_ID as an entity, or null when none matches or when any
     * exception occurs (the exception is logged, not rethrown).
     */
    @Override
    public synchronized CircleEntity findCircleEntity(String circleId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "CircleTable",
                "SHARE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        CircleEntity entity = null;
        try {
            cursor = database.rawQuery(sql, new String[]{circleId});
            if (cursor != null && cursor.moveToFirst()) {
                entity = cursorToEntity(database, cursor);
            }
        } catch (Exception e) {
            YLog.e(tag, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return entity;
    }

    @Override
    public synchronized void insertCircleEntity(final CircleEntity entity) {
        final String sql = String.format("insert into CircleTable (%s,%s, %s, %s,%s, %s,%s,%s, %s,%s, %s ,%s,%s,%s,%s)" +
                        " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "SHARE_ID",
                "PUB_USER_ID",
                "PUB_TIMESTAMP",
                "CIRCLE_TITLE",
                "PRAISE_COUNT",
                "FLAG_CONTENT",
                "CONTENT_TITLE",
                "COMMENT_COUNT",
                "SHARE_CONTENT",
                "FILE_CONTENT_ID",
                "HAS_ATTACHS_FLAG",
                "LINK_URL",
                "PIC_LOGO",
                "TMP_CIRCLE_ID",
                "ARTICLE_ID"
        );
        // Arguments are captured before the runner, in the same order as the named columns above,
        // so the two lists must be changed together.
        final Object[] args = new Object[]{
                entity.getCircleId(),
                entity.getPubUserId(),
                entity.getPubTime(),
                entity.getCircleTitle(),
                entity.getPariseCount(),
                entity.isHasContent() ? 1 : 0,
                entity.getContentTitle(),
                entity.getCommentCount(),
                entity.getDetailContent(),
                entity.getFileContentId(),
                entity.isHasAttachs() ? 1 : 0,
                entity.getLinkUrl(),
                entity.getPicLogo(),
                entity.getTmpCircleId(),
                entity.getContentId()};
        // The row insert and the attachment insert both run in the one runner passed to
        // DbTxUtils.executeInTx, on the database handle it supplies.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                database.execSQL(sql, args);
                if (entity.isHasAttachs()) {
                    CircleAttachDao attachDao = CircleAttachDao.getInstance();
                    attachDao.insertAttachs(database, entity.getCircleId(), entity.getAttaths(), 10);
                }
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is; the column order here is
        // the positional layout cursorToEntity relies on.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s INTEGER ,%s LONG , %s TEXT,%s INTEGER ,%s INTEGER , %s TEXT , %s TEXT , %s INTEGER , %s TEXT, %s TEXT ,%s INTEGER ,%s TEXT , %s TEXT, %s TEXT)",
                "CircleTable",
                "SHARE_ID",
                "PUB_USER_ID",
                "PUB_TIMESTAMP",
                "CIRCLE_TITLE",
                "PRAISE_COUNT",
                "FLAG_CONTENT",
                "TMP_CIRCLE_ID",
                "CONTENT_TITLE",
                "COMMENT_COUNT",
                "SHARE_CONTENT",
                "FILE_CONTENT_ID",
                "HAS_ATTACHS_FLAG",
                "LINK_URL",
                "PIC_LOGO",
                "ARTICLE_ID"
        );
        YLog.d(getClass().getName(), sql);
        database.execSQL(sql);
    }

    /**
     * Not synchronized itself but calls synchronized helpers; for an existing id it removes the
     * row and all its attachments first, then inserts the row and, when flagged, the new
     * attachments, so the stored state mirrors the entity rather than merging with it.
     */
    public void replaceCircle(SQLiteDatabase database, CircleEntity entity) {
        String circleId = entity.getCircleId();
        if (hasCircle(database, circleId)) {
            deleteCircleEntity(database, circleId);
            CircleAttachDao.getInstance().deleteByCircleId(database, circleId);
        }
        insertCircle(database, entity);
        if (entity.isHasAttachs()) {
            CircleAttachDao attachDao = CircleAttachDao.getInstance();
            attachDao.insertAttachs(database, entity.getCircleId(), entity.getAttaths(), 10);
        }

    }

    /**
     * Writes the given number into PRAISE_COUNT of the matching row; updateParisedFlag uses it to
     * store the adjusted praise count.
     */
    @Override
    public synchronized void updateCommentCount(SQLiteDatabase database, String circleId, int commentCount) {
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=?",
                "CircleTable", "PRAISE_COUNT", "SHARE_ID");
        database.execSQL(sql, new Object[]{commentCount, circleId});
    }

    @Override
    public void updatePubTime(SQLiteDatabase database, String circleId, String pubTimeText, long pubTime) {
        String sql = String.format(Locale.getDefault(), "update %s set %s=?,%s =? where %s =?", "CircleTable",
                "SHARE_ID",
                "PUB_TIMESTAMP", "SHARE_ID");
        database.execSQL(sql, new Object[]{pubTimeText, pubTime, circleId});
    }
    /**
     * Adjusts COMMENT_COUNT by one and clamps at zero: a stored 3 becomes 4 for true, and a stored
     * 0 stays 0 for false instead of going to -1.
     */
    @Override
    public synchronized void updateHasContent(SQLiteDatabase database, String circleId, boolean hasContent) {
        int commentCount = getCommentCount(database, circleId);
        if (hasContent) {
            commentCount++;
        } else {
            if (--commentCount < 0) {
                commentCount = 0;
            }
        }
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=?",
                "CircleTable", "COMMENT_COUNT", "SHARE_ID");
        database.execSQL(sql, new Object[]{commentCount, circleId});
    }

    @Override
    public void updateContentTitle(String time_title, String contentId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s = ?",
                "CircleTable",
                "FILE_CONTENT_ID",
                "FILE_CONTENT_ID");
        try {
            database.execSQL(sql, new Object[]{contentId, time_title});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read-adjust-write pattern on PRAISE_COUNT: stored 5 becomes 6 when praised, and a
     * stored 0 or 1 becomes 0 when unpraised; the read and the write are separate calls on the
     * shared handle.
     */
    @Override
    public void updateParisedFlag(String circleId, boolean parised) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        int praiseCount = countCircles(database, circleId);
        if (parised) {
            praiseCount++;
        } else {
            if (--praiseCount <= 0) {
                praiseCount = 0;
            }
        }
        updateCommentCount(database, circleId, praiseCount);
    }

    @Override
    public synchronized void insertCircleEntities(final List<CircleEntity> entities) {
        // A null or empty list returns before any transaction is started.
        if (entities == null || entities.isEmpty()) return;
        // Every entity is replaced inside the same runner, so one executeInTx call covers the
        // whole batch.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (CircleEntity entity : entities) {
                    replaceCircle(database, entity);
                }
            }
        });
    }

    /**
     * Returns COMMENT_COUNT for the first matching row, or 0 when no row or no cursor is returned.
     */
    public int getCommentCount(SQLiteDatabase database, String circleId) {
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                "COMMENT_COUNT",
                "CircleTable",
                "SHARE_ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{circleId});
            if (cursor == null) {
                return 0;
            }

            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public String getCircleContentId(String contentId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                "SHARE_ID",
                "CircleTable",
                "FILE_CONTENT_ID");
        YLog.d(getClass().getName(), sql);
        Cursor cursor = null;
        // Returns the empty string when nothing matches or when the query throws.
        String circleId = "";
        try {
            cursor = database.rawQuery(sql, new String[]{contentId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Walks every matching row and keeps overwriting the result, so with several
                    // rows sharing this FILE_CONTENT_ID the SHARE_ID of the last row read is
                    // returned.
                    do {
                        circleId = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return circleId;
    }

    @Override
    public List<CircleEntity> findAllCircleEntities() {
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Compares two columns rather than binding a value, so only rows whose TMP_CIRCLE_ID
        // equals their own SHARE_ID are returned; no arguments are passed to rawQuery.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = %s",
                "CircleTable",
                "TMP_CIRCLE_ID",
                "SHARE_ID");
        List<CircleEntity> list = new ArrayList<>();
        // On an exception the rows read so far stay in the list and are returned, so a partial
        // list is possible.
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CircleEntity entity = cursorToEntity(database, cursor);
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(tag, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Upgrade only reruns the create statement, which does nothing when the table already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database) {
        onCreate(database);
    }


    @Override
    public void updatePicLogo(String circleID, String resultFileIds) {
        String sql = String.format("update %s set %s=? where %s=?", "CircleTable",
                "SHARE_CONTENT",
                "SHARE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql, new Object[]{resultFileIds, circleID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only rows in this table; attachment rows are removed separately, as replaceCircle
     * does through CircleAttachDao.
     */
    @Override
    public synchronized void deleteCircleEntity(SQLiteDatabase database, String circleId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "CircleTable",
                "SHARE_ID");
        YLog.d(getClass().getName(), sql);
        database.execSQL(sql, new Object[]{circleId});
    }
}
