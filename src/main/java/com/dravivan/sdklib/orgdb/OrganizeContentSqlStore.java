/*
 * Stores organization content items in one SQLite table, OrganizeContentTable, through a lazily
 * created singleton that implements OrganizeStore. Writes use DatabaseManager's shared database.
 * Multi-row writes run inside DbTxUtils transactions, where each item replaces the rows that hold
 * the same ORG_ID and SUB_INDEX. Reads build OrganizeContent objects through fillContent, which
 * reads columns by position, so the column order declared in onCreate and appended in onUpgrade
 * has to stay fixed. fillContent also asks the org service for the name, logo and type and asks
 * OrgContentDao for URLs, so each loaded row triggers further lookups. Failures in ordinary reads
 * and updates are logged and become empty, false, null or zero results instead of exceptions.
 */
package com.dravivan.sdklib.orgdb;

import android.text.TextUtils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.OrganizeStore;
import com.dravivan.sdklib.org.impl.OrgServiceLocator;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds no cached rows: every call reads or writes the database directly.
 */
class OrganizeContentSqlStore implements OrganizeStore {

    protected String logTag = OrganizeContentSqlStore.class.getSimpleName();

    /**
     * Created on the first getInstance call; the constructor is private, so this is the only
     * instance.
     */
    private static OrganizeContentSqlStore instance = null;

    private OrganizeContentSqlStore() {
        logTag = this.getClass().getSimpleName();
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance. The
     * synchronized methods below all lock on this one object.
     */
    static synchronized OrganizeContentSqlStore getInstance() {
        if (instance == null) {
            instance = new OrganizeContentSqlStore();
        }

        return instance;
    }

    /**
     * Rows are matched on SUB_INDEX and ORG_ID, not CONTENT_ID, so saving an item whose index is
     * already taken in that org overwrites the item stored there. The delete and the insert run in
     * the same transaction.
     */
    @Override
    public synchronized void saveContent(final OrganizeContent content) {
        DbTxUtils.executeInTx(
                new DbTxUtils.TxRunner() {
                    @Override
                    public void run(SQLiteDatabase sqLiteDatabase) {
                        deleteContentByIndex(sqLiteDatabase, content);
                        insertContent(sqLiteDatabase, content);
                    }
                });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters. fillContent and several queries read by position, counting from ID
        // at 0: ORG_ID is 1, CONTENT_ID is 2, TIMESTAMP is 6, POSTER_ID is 14, SUB_INDEX is 16,
        // VIP_INDEX is 17, READ_UPDATE_TIME is 23 and SCOPE is 25. IF NOT EXISTS lets onUpgrade
        // call this on a database that already has the table.
        String createCmd = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT," +
                        "%s TEXT," +
                        "%s TEXT," +
                        "%s TEXT," +
                        "%s INTEGER default 0," +
                        "%s INTEGER default 0," +
                        "%s INTEGER default 0," +
                        "%s integer," +
                        "%s INTEGER default 0," +
                        "%s text," +
                        "%s integer," +
                        "%s text," +
                        "%s integer," +
                        "%s integer default 0," +
                        "%s integer default 0," +
                        "%s integer default 0," +
                        "%s integer default 0," +
                        "%s text," +
                        "%s integer default 0," +
                        "%s integer default 0," +
                        "%s long default 0," +
                        "%s integer default 0," +
                        "%s integer default 0)",

                "OrganizeContentTable",
                "ID",
                "ORG_ID",
                "CONTENT_ID",
                "CONTENT_NAME",
                "CONTENT",
                "FCONTENT",
                "TIMESTAMP",
                "PARISE_COUNT",
                "READ_COUNT",
                "STATUS",
                "USER",
                "PARISE_ME",
                "LINK_URL",
                "CONTENT_NO",
                "POSTER_ID",
                "FROM_PLATFORM",
                "SUB_INDEX",
                "VIP_INDEX",
                "HAVE_MORE",
                "style",
                "addtion",
                "push_flag",
                "price",
                "READ_UPDATE_TIME",
                "DELETE_FLAG",
                "SCOPE");

        YLog.d(this.getClass().getName(), createCmd);
        db.execSQL(createCmd);
    }

    /**
     * A null orgId drops the where clause and sets STATUS on every row; otherwise only that org's
     * rows change. state is formatted into the SQL while orgId is bound. getContentCount treats
     * STATUS 0 as unread.
     */
    @Override
    public synchronized void updateState(String orgId, int state) {
        String updateCmd;
        Object[] params;

        if (null != orgId) {
            updateCmd = String.format(Locale.getDefault(),
                    "update %s set %s=%d where %s=?",
                    "OrganizeContentTable",
                    "STATUS", state,
                    "ORG_ID");
            params = new Object[]{orgId};

        } else {
            updateCmd = String.format(Locale.getDefault(),
                    "update %s set %s=%d",
                    "OrganizeContentTable",
                    "STATUS", state);
            params = new Object[0];
        }

        // The shared database is fetched from DatabaseManager on each call; this class keeps no
        // handle.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            db.execSQL(updateCmd, params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches rows by CONTENT_ID. time is written as a quoted literal. READ_UPDATE_TIME is
     * declared long, which gets NUMERIC affinity in SQLite, so a value like '42' is stored as an
     * integer that fillContent reads with getLong. Errors are printed, not thrown.
     */
    @Override
    public void updateStatusAt(String contentId, int pariseCount, int readCount, long time) {
        String updateCmd = String.format(Locale.getDefault(),
                "update %s set %s=%d,%s=%d,%s='%s' where %s=?",
                "OrganizeContentTable",
                "PARISE_COUNT", pariseCount,
                "READ_COUNT", readCount,
                "READ_UPDATE_TIME", time,
                "CONTENT_ID"
        );

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            db.execSQL(updateCmd, new Object[]{contentId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the text and the id are bound, so the addition needs no escaping. The format arguments
     * are only names and a literal '?' placeholder.
     */
    @Override
    public synchronized void updateContent(String contentId, String addition) {
        String updateCmd = String.format("update %s set %s=%s where %s=?",
                "OrganizeContentTable",
                "addtion", "?",
                "CONTENT_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String[] params = {addition, contentId};

        try {
            db.execSQL(updateCmd, params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds to rets, without clearing it, every content whose name or body contains key, joined
     * with its organization row for name and logo. Because b.* comes first, positions 1, 2, 3, 4
     * and 6 are the content table's ORG_ID, CONTENT_ID, CONTENT_NAME, CONTENT and TIMESTAMP; the
     * org columns are looked up by name. A key containing % or _ acts as a LIKE wildcard, and a
     * null key is concatenated as the text null.
     */
    @Override
    public void saveSearchResults(String key, List<SearchOrgEntry> rets) {
        String sqlCmd = String.format(Locale.getDefault(),
                "select " +
                        "  b.* ," +
                        "a.ORGAINZE_NAME, " +
                        "a.LOGO_ID from  " +
                        " TB_OrgainzeTable   a,%s b " +
                        "  where  " +
                        " a.ORGAINZE_ID=b.ORG_ID " +
                        "and (CONTENT_NAME like ? " +
                        "or CONTENT like ?) ",

                "OrganizeContentTable");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sqlCmd, new String[]{"%" + key + "%", "%" + key + "%"});

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    SearchOrgEntry entry = new SearchOrgEntry();
                    entry.setOrgId(cursor.getString(1));
                    entry.setOrgName(cursor.getString(cursor.getColumnIndex("ORGAINZE_NAME")));
                    entry.setLogoId(cursor.getString(cursor.getColumnIndex("LOGO_ID")));
                    entry.setContentId(cursor.getString(2));
                    // Falls back to the content name when the body is null or empty.
                    String content = cursor.getString(4);
                    if (TextUtils.isEmpty(content)) {
                        content = cursor.getString(3);
                    }
                    entry.setContent(content);
                    entry.setTimestamp(cursor.getString(6));

                    rets.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Adds to contentList up to 10 pushed rows of orgId whose index is below index, highest first.
     * The index column is VIP_INDEX for type 1 and SUB_INDEX for any other type. For example,
     * index 25 with type 0 yields SUB_INDEX 24 down to 15 when all of them are stored. The list is
     * not cleared first.
     */
    @Override
    public synchronized void saveContentPage(String orgId, List<OrganizeContent> contentList,
                                             int type, int index) {
        Cursor cursor = null;

        String ft = type == 1 ? "VIP_INDEX" : "SUB_INDEX";

        String sqlCmd = String.format(Locale.getDefault(),
                "select * from %s " +
                        "where %s=? " +
                        "and %s < %d " +
                        "and %s=%d " +
                        "order by %s desc " +
                        "LIMIT 10",
                "OrganizeContentTable",
                "ORG_ID",
                ft, index,
                "push_flag", 1,
                ft);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            cursor = db.rawQuery(sqlCmd, new String[]{orgId});

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    OrganizeContent content = new OrganizeContent();
                    fillContent(cursor, content);

                    // take the index of the requested type
                    switch (type) {
                        // Overrides the index that fillContent picked, which prefers SUB_INDEX
                        // when it is positive; any other type keeps that choice.
                        case 0:
                            content.setIndex(cursor.getInt(16));
                            break;

                        case 1:
                            content.setIndex(cursor.getInt(17));
                            break;
                    }

                    contentList.add(content);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * A null list does nothing. Each item goes through replaceContent inside one transaction, so
     * items that share an org and index leave only the last of them stored.
     */
    @Override
    public synchronized void saveContents(final List<OrganizeContent> contents) {
        if (null == contents) {
            return;
        }

        DbTxUtils.executeInTx(
                new DbTxUtils.TxRunner() {
                    @Override
                    public void run(SQLiteDatabase sqLiteDatabase) {
                        for (OrganizeContent content : contents) {
                            replaceContent(sqLiteDatabase, content);
                        }
                    }
                });
    }

    /**
     * Adds up to limitCount pushed rows with style 2 from all orgs, newest TIMESTAMP first.
     * limitCount is concatenated into the SQL, and SQLite treats a negative LIMIT as no limit.
     */
    @Override
    public void saveContentsWithType(List<OrganizeContent> contentList, int limitCount) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = %d and %s = %d " +
                        "order by %s desc LIMIT " + limitCount,
                "OrganizeContentTable",
                "style", 2,
                "push_flag", 1,
                "TIMESTAMP");

        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            cursor = db.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    OrganizeContent content = new OrganizeContent();
                    fillContent(cursor, content);
                    contentList.add(content);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Works like saveContentsWithType but only for the one org, which is bound as a parameter; the
     * list is not cleared.
     */
    @Override
    public synchronized void saveContentsFor(List<OrganizeContent> contentList, String orgId, int count) {
        String strSql = String.format(Locale.getDefault(),
                "select * from %s " +
                        "where %s = %d " +
                        "and %s = ? " +
                        "and %s = %d " +
                        "order by %s desc LIMIT " + count,
                "OrganizeContentTable",
                "style", 2,
                "ORG_ID",
                "push_flag", 1,
                "TIMESTAMP");

        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            cursor = db.rawQuery(strSql, new String[]{orgId});

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    OrganizeContent content = new OrganizeContent();
                    fillContent(cursor, content);
                    contentList.add(content);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Stores 1 for praised and 2 for not praised, which leaves 0, the column default, on rows that
     * were never flagged. fillContent treats only 1 as praised, while hasContent treats anything
     * but 2 as true. A row still at 0 therefore loads as not praised but makes hasContent return
     * true.
     */
    @Override
    public synchronized void setFlag(boolean parise, String contentId) {
        String strSql = String.format(Locale.getDefault(),
                "update %s set %s = %d where %s = ?",
                "OrganizeContentTable",
                "PARISE_ME", parise ? 1 : 2,
                "CONTENT_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            db.execSQL(strSql, new Object[]{contentId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one row has contentId. A query error is logged and reported as false.
     */
    @Override
    public boolean existsContent(String contentId) {
        String sqlCmd = String.format("select %s from %s where %s=?",
                "ID",
                "OrganizeContentTable", "CONTENT_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sqlCmd, new String[]{contentId});

            if (null == cursor) {
                return false;
            }

            return cursor.moveToFirst();
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Returns the first matching row, or null when nothing matches or the query fails.
     */
    @Override
    public synchronized OrganizeContent getContent(String contentId) {
        String strSql = String.format(Locale.getDefault(),
                "select * from %s where %s=?",
                "OrganizeContentTable",
                "CONTENT_ID");

        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        OrganizeContent content = null;

        try {
            cursor = db.rawQuery(strSql, new String[]{contentId});
            if (null != cursor && cursor.moveToFirst()) {
                content = new OrganizeContent();
                fillContent(cursor, content);
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return content;
    }

    /**
     * Loads into contents, which is cleared first, the stored rows whose index falls in the window
     * just below startIndex, and returns the window's indexes that have no stored row. The window
     * is [max(1, startIndex - 10), startIndex): for startIndex 15 it is 5 to 14, for 4 it is 1 to
     * 3, and for 1 or less it is empty. Unlike saveContentPage, this does not filter on push_flag.
     */
    @Override
    public List<Integer> queryContentIds(String orgId, List<OrganizeContent> contents, int type, int startIndex) {
        contents.clear();

        int adjustIndex = startIndex - 10;

        if (adjustIndex < 1) {
            adjustIndex = 1;
        }

        // indexes of the page that are not found locally
        List<Integer> indexes = new ArrayList<>();

        // Every index in the window starts out marked missing; each row found below removes its
        // own index.
        for (int index = adjustIndex; index < startIndex; ++index) {
            indexes.add(index);
        }

        String index_field = "SUB_INDEX";

        // Any type other than 1 uses SUB_INDEX.
        if (type == 1) {
            index_field = "VIP_INDEX";
        }

        String query_sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? and %s < %d and %s >= %d  order by %s desc",
                "OrganizeContentTable", "ORG_ID",
                index_field, startIndex,
                index_field, adjustIndex,
                index_field
        );

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query_sql, new String[]{orgId});

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    OrganizeContent content = new OrganizeContent();
                    fillContent(cursor, content);

                    switch (type) {
                        case 0:
                            content.setIndex(cursor.getInt(16));
                            break;
                        case 1:
                            content.setIndex(cursor.getInt(17));
                            break;
                    }

                    // Integer.valueOf makes remove match by value; a plain int would remove by
                    // list position instead. A second row with an index already removed leaves the
                    // list unchanged but is still added to contents.
                    indexes.remove(Integer.valueOf(content.getIndex()));
                    contents.add(content);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return indexes;
    }

    /**
     * Does not look at the passed object's own id. It copies in the newest pushed row of any org,
     * by TIMESTAMP, and leaves content unchanged when there is none. After OrgContentDao adds that
     * row's URLs, the first entry's title, if the list is non-empty, replaces the name. The list
     * is then cleared.
     */
    @Override
    public synchronized void updateContent(OrganizeContent content) {
        String strSql = String.format(Locale.getDefault(),
                "select * from %s where %s=%d order by %s desc",
                "OrganizeContentTable",
                "push_flag", 1,
                "TIMESTAMP");

        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            cursor = db.rawQuery(strSql, null);

            if (null != cursor && cursor.moveToFirst()) {
                content.setContentId(cursor.getString(2));
                content.setOrgnizeId(cursor.getString(1));
                content.setName(cursor.getString(3));
                content.setContent(cursor.getString(4));
                content.setTimeStamp(cursor.getLong(6));

                OrgContentDao.getInstance().queryContentsByContentId(content.getContentId(), content.getUrlList());

                if (!content.getUrlList().isEmpty()) {
                    UrlEntry ue = content.getUrlList().get(0);
                    if (null != ue) {
                        content.setName(ue.getTitle());
                    }
                }

                content.getUrlList().clear();
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Creates the table if it is missing, then adds each column that an older table lacks. ALTER
     * TABLE appends at the end, and the columns are added in the same order as in onCreate, which
     * keeps the positions fillContent reads aligned when the missing columns are the trailing
     * ones. The ALTER statements are not caught, so their failures reach the caller. Finally, rows
     * whose TIMESTAMP is 0 are removed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "LINK_URL")) {
            db.execSQL("alter table OrganizeContentTable add LINK_URL text");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "CONTENT_NO")) {
            db.execSQL("alter table OrganizeContentTable add CONTENT_NO integer");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "POSTER_ID")) {
            db.execSQL("alter table OrganizeContentTable add POSTER_ID text");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "FROM_PLATFORM")) {
            db.execSQL("alter table OrganizeContentTable add FROM_PLATFORM integer");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "SUB_INDEX")) {
            db.execSQL("alter table OrganizeContentTable add SUB_INDEX integer default 0");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "VIP_INDEX")) {
            db.execSQL("alter table OrganizeContentTable add VIP_INDEX integer default 0");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "HAVE_MORE")) {
            db.execSQL("alter table OrganizeContentTable add HAVE_MORE integer default 0");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "style")) {
            db.execSQL("alter table OrganizeContentTable add style integer default 0");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "addtion")) {
            db.execSQL("alter table OrganizeContentTable add addtion text");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "push_flag")) {
            db.execSQL("alter table OrganizeContentTable add push_flag integer default 0");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "price")) {
            db.execSQL("alter table OrganizeContentTable add price integer default 0");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "READ_UPDATE_TIME")) {
            db.execSQL("alter table OrganizeContentTable add READ_UPDATE_TIME long default 0");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "DELETE_FLAG")) {
            db.execSQL("alter table OrganizeContentTable add DELETE_FLAG integer default 0");
        }

        if (!DatabaseManager.columnExists(db, "OrganizeContentTable", "SCOPE")) {
            db.execSQL("alter table OrganizeContentTable add SCOPE integer default 0");
        }

        deleteStaleContents(db);
    }

    /**
     * The first argument is matched against CONTENT_ID, not ORG_ID. type is written to STATUS, the
     * same column that updateState sets per org.
     */
    @Override
    public synchronized void updateType(String orgId, int type) {
        String sql = String.format(Locale.getDefault(),
                "update %s set %s=%d where %s=?",
                "OrganizeContentTable",
                "STATUS", type,
                "CONTENT_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            db.execSQL(sql, new Object[]{orgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reads: adds one pushed row per org, newest TIMESTAMP first, each with its unread count
     * from getContentCount. The inner query sorts by TIMESTAMP ascending before GROUP BY ORG_ID
     * picks a row for each org. Each row costs an extra count query on top of fillContent's
     * lookups.
     */
    @Override
    public synchronized void deleteContents(List<OrganizeContent> contentList) {
        Cursor cursor = null;

        // latest pushed content of each organization, with its unread count
        String strSql = String.format(Locale.getDefault(),
                "select * from (select * from %s where %s=%d order by %s asc) " +
                        "group by %s order by %s desc",
                "OrganizeContentTable",
                "push_flag", 1,
                "TIMESTAMP",
                "ORG_ID", "TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            cursor = db.rawQuery(strSql, null);

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    OrganizeContent content = new OrganizeContent();
                    fillContent(cursor, content);
                    content.setUnReadCount(getContentCount(content.getOrgnizeId()));
                    contentList.add(content);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Only reads: adds up to count pushed rows with style 2 from every org except orgId, newest
     * first. The list is not cleared first.
     */
    @Override
    public void deleteContentsFor(List<OrganizeContent> contents, String orgId, int count) {
        String strSql = String.format(Locale.getDefault(),
                "select * from %s " +
                        "where %s = %d " +
                        "and %s = %d " +
                        "and %s != ? " +
                        "order by %s desc LIMIT " + count,
                "OrganizeContentTable",
                "style", 2,
                "push_flag", 1,
                "ORG_ID",
                "TIMESTAMP");

        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            cursor = db.rawQuery(strSql, new String[]{orgId});

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    OrganizeContent content = new OrganizeContent();
                    fillContent(cursor, content);
                    contents.add(content);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Counts rows with STATUS 0 for orgId, or across all orgs when orgId is null.
     * count(CONTENT_ID) skips rows whose CONTENT_ID is NULL. Returns 0 when no row comes back or
     * the query fails.
     */
    @Override
    public int getContentCount(String orgId) {
        String sqlCmd;
        String[] args = null;

        if (null == orgId) {
            sqlCmd = String.format(Locale.getDefault(),
                    "select count(%s) from %s where %s=%d",
                    "CONTENT_ID",
                    "OrganizeContentTable", "STATUS", 0);
        } else {
            sqlCmd = String.format(Locale.getDefault(),
                    "select count(%s) from %s where %s=%d and %s=?",
                    "CONTENT_ID",
                    "OrganizeContentTable", "STATUS", 0,
                    "ORG_ID");
            args = new String[]{orgId};
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sqlCmd, args);

            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Uses the db passed in rather than DatabaseManager's, because onUpgrade calls it with the
     * database being upgraded. Deletes rows whose TIMESTAMP is 0; errors are printed and
     * swallowed.
     */
    public synchronized void deleteStaleContents(SQLiteDatabase db) {
        String sqlCmd = String.format(Locale.getDefault(), "delete from %s where %s=0 ", "OrganizeContentTable", "TIMESTAMP");

        YLog.d(sqlCmd);

        try {
            db.execSQL(sqlCmd);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a row with contentId exists and its PARISE_ME is not 2, the value setFlag writes
     * for false. No row, a 2, or an error all give false. Only the first matching row is checked.
     */
    @Override
    public synchronized  boolean hasContent(String contentId) {
        String sqlCmd = String.format(Locale.getDefault(),
                "select %s from %s where %s=?",
                "PARISE_ME",
                "OrganizeContentTable", "CONTENT_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sqlCmd, new String[]{contentId});

            if (null == cursor || !cursor.moveToFirst()) {
                return false;
            }

            int state = cursor.getInt(0);

            if (state != 2) {
                return true;
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Removes every row with that CONTENT_ID, whatever its org or index.
     */
    @Override
    public synchronized void deleteContent(String contentId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sqlCmd = String.format(Locale.getDefault(),
                "delete from %s where %s=?",
                "OrganizeContentTable", "CONTENT_ID");
        YLog.d(sqlCmd);

        try {
            db.execSQL(sqlCmd, new Object[]{contentId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the highest SUB_INDEX stored for orgId, or 0 on error. An aggregate always yields
     * one row, so moveToFirst succeeds even for an org with no rows, where MAX is NULL.
     */
    @Override
    public synchronized  int getContentStatus(String orgId) {
        String sqlCmd = String.format(Locale.getDefault(),
                "SELECT MAX(%s) FROM %s where %s =?",
                "SUB_INDEX", "OrganizeContentTable",
                "ORG_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sqlCmd, new String[]{orgId});

            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            YLog.e(logTag, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Reads the current row by column position, so the cursor must select all columns of this
     * table in onCreate order, or list them first in a join. The index comes from SUB_INDEX when
     * it is positive; otherwise VIP_INDEX is used and scope is set to 1. A row with SUB_INDEX 0
     * and VIP_INDEX 7 therefore loads as index 7 with scope 1. The stored SCOPE column is not
     * read.
     */
    private void fillContent(Cursor cursor, OrganizeContent content) {
        content.setContentId(cursor.getString(2));
        content.setOrgnizeId(cursor.getString(1));
        content.setName(cursor.getString(3));
        content.setContent(cursor.getString(4));
        content.setfContent(cursor.getString(5));
        content.setReadCount(cursor.getInt(8));
        content.setReadCountTime(cursor.getLong(23));
        content.setTimeStamp(cursor.getLong(6));
        content.setPublishUserId(cursor.getInt(10));
        content.setPariseByMe(cursor.getInt(11) == 1);
        content.setLinkUrl(cursor.getString(12));
        content.setStatus(cursor.getInt(9));
        content.setPrice(cursor.getInt(22));
        content.setDelete(cursor.getInt(24));

        int subIndex = cursor.getInt(16);

        if (subIndex > 0) {
            content.setIndex(subIndex);
        } else {
            content.setIndex(cursor.getInt(17));
            content.setScope(1);
        }

        content.setPariseCount(cursor.getInt(7));
        content.setAddtion(cursor.getString(20));
        content.setHaveMore(cursor.getInt(18));
        content.setStyle(cursor.getInt(19));
        // Org name, org type and the fallback logo come from the org service, not from the row, at
        // one lookup each per row.
        content.setOrgnizeName(OrgServiceLocator.getOrgService().queryOrgName(content.getOrgnizeId()));
        // Position 14 is POSTER_ID, which insertContent fills from getLogoId, so the logo is
        // stored and read back through that column.
        content.setLogoId(cursor.getString(14));

        if (TextUtils.isEmpty(content.getLogoId())) {
            content.setLogoId(OrgServiceLocator.getOrgService().queryOrgLogo(content.getOrgnizeId()));
        }

        content.setOrgType(OrgServiceLocator.getOrgService().queryOrgType(content.getOrgnizeId()));
        // URLs are appended to the content's existing list rather than replacing it.
        OrgContentDao.getInstance().queryContentsByContentId(content.getContentId(), content.getUrlList());
    }

    /**
     * Writes 22 named columns with 22 bound values, and the two lists must match one for one. ID
     * comes from AUTOINCREMENT. VIP_INDEX, CONTENT_NO and FROM_PLATFORM are not written, so they
     * take their default or NULL, and getIndex always lands in SUB_INDEX. Exceptions are not
     * caught here, so they reach the transaction runner.
     */
    private void insertContent(SQLiteDatabase db, OrganizeContent content) {
        String sql = String.format("insert into OrganizeContentTable" +
                        "(%s, %s, %s," +
                        "%s, %s,%s,%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                ,
                "ORG_ID", "CONTENT_ID", "CONTENT_NAME",
                "CONTENT", "FCONTENT", "TIMESTAMP",
                "PARISE_COUNT", "READ_COUNT", "USER",
                "PARISE_ME", "LINK_URL",
                "push_flag", "SUB_INDEX", "HAVE_MORE",
                "addtion", "style", "STATUS",
                "POSTER_ID", "price", "READ_UPDATE_TIME",
                "DELETE_FLAG", "SCOPE");

        db.execSQL(sql,
                new Object[]{content.getOrgnizeId(), content.getContentId(), content.getName(),
                        content.getContent(), content.getfContent(), content.getTimeStamp(),
                        content.getPariseCount(), content.getReadCount(), content.getPublishUserId(),
                        content.isPariseByMe() ? 1 : 0, content.getLinkUrl(),
                        content.getPushFlag(), content.getIndex(), content.getHaveMore(),
                        content.getAddtion(), content.getStyle(), content.getStatus(),
                        content.getLogoId(), content.getPrice(), content.getReadCountTime(),
                        content.getDelete(),content.getScope()});
    }

    /**
     * Clears the ORG_ID and SUB_INDEX slot that the content is about to occupy, removing every row
     * stored there.
     */
    private void deleteContentByIndex(SQLiteDatabase db, OrganizeContent content) {
        String strSql = "delete from OrganizeContentTable where SUB_INDEX=? and ORG_ID=?";
        db.execSQL(strSql, new Object[] {content.getIndex(), content.getOrgnizeId()});
    }

    /**
     * Runs a delete and then an insert with no transaction of its own; its caller runs it inside
     * DbTxUtils.executeInTx.
     */
    private void replaceContent(SQLiteDatabase db, OrganizeContent content) {
        deleteContentByIndex(db, content);
        insertContent(db, content);
    }
}
