/*
 * Stores and reads organization content links in OrganizeContentSubTable through one lazily
 * created instance that uses the shared database from DatabaseManager. onCreate builds the table,
 * and onUpgrade runs it again before adding count and FID columns that older tables lack. saveUrls
 * writes a batch of UrlEntry rows for one organization, each replacing any row with the same
 * content id and title. The query methods fill lists supplied by the caller, and the text search
 * joins organization name and logo from TB_OrgainzeTable.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.SearchStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class OrgContentDao implements SearchStore {

    protected String tag = OrgContentDao.class.getSimpleName();

    private static OrgContentDao instance;

    private OrgContentDao() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance that every later call
     * returns.
     */
    static synchronized OrgContentDao getInstance() {
        if (null == instance) {
            instance = new OrgContentDao();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order gives ID index 0, CONTENT_ID 1, CONTENT_DESC 2 and ORG_ID 5, which the
        // positional getString calls below rely on. IF NOT EXISTS lets onUpgrade call this on an
        // existing table.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT, %s TEXT, %s TEXT, %s TEXT,%s int default 0,%s int default 0,%s TEXT)",
                "OrganizeContentSubTable","ID",
                "CONTENT_ID",
                "CONTENT_DESC",
                "POSTER_ID",
                "LINK_URL",
                "ORG_ID",
                "PARISE_COUNT",
                "READ_COUNT",
                "FID");
        YLog.d(this.getClass().getName(), sql);
        db.execSQL(sql);
    }

    /**
     * Matches LINK_URL exactly and returns column 1 of the first row, which is CONTENT_ID in this
     * layout. It returns null when nothing matches or the query throws, and the cursor is closed
     * either way.
     */
    @Override
    public String getSearchUrl(String content) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? ",
                "OrganizeContentSubTable", "LINK_URL");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String url = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{content});
            if (null != cursor && cursor.moveToFirst()) {
                url = cursor.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return url;
    }

    /**
     * Appends one SearchOrgEntry to results for each content row whose CONTENT_DESC contains
     * content. The inner join on ORG_ID drops rows whose organization is absent from
     * TB_OrgainzeTable.
     */
    @Override
    public void saveSearchResults(String content, List<SearchOrgEntry> results) {
        String sql = String.format(Locale.getDefault(), "select   b.* ,a.ORGAINZE_NAME, a.LOGO_ID from   TB_OrgainzeTable   a,%s   b" +
                "   where   a.ORGAINZE_ID=b.ORG_ID and " +
                "(CONTENT_DESC like ?)", "OrganizeContentSubTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // The text is wrapped as %text%, so "news" matches "daily news feed". A % or _ inside
            // content also acts as a wildcard.
            cursor = db.rawQuery(sql, new String[]{"%" + content + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SearchOrgEntry entry = new SearchOrgEntry();
                    // b.* comes first, so positions 1, 2 and 5 are the content table's CONTENT_ID,
                    // CONTENT_DESC and ORG_ID. The joined columns are read by name.
                    entry.setOrgId(cursor.getString(5));
                    entry.setOrgName(cursor.getString(cursor.getColumnIndex("ORGAINZE_NAME")));
                    entry.setLogoId(cursor.getString(cursor.getColumnIndex("LOGO_ID")));
                    entry.setContentId(cursor.getString(1));
                    entry.setContent(cursor.getString(2));
                    entry.setLinkUrl(cursor.getString(cursor.getColumnIndex("LINK_URL")));
                    results.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Entries added before the failure stay in results, so callers may get a partial list.
            YLog.e(tag, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null list does nothing. Otherwise each entry goes through replaceContent within one
     * DbTxUtils.executeInTx call, with ownerId stored as the ORG_ID of every row.
     */
    @Override
    synchronized public void saveUrls(final List<UrlEntry> urls, final String ownerId) {
        if (null != urls) {
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) {
                    for (UrlEntry entry : urls) {
                        replaceContent(db, entry, ownerId);
                    }
                }
            });
        }

    }

    /**
     * Reads columns by name and sets contentId from the argument rather than from the row. If an
     * exception occurs, entries already added remain in urls.
     */
    public void queryContentsByContentId(String contentId, List<UrlEntry> urls) {
        String sql = String.format("select * from %s where %s=?", "OrganizeContentSubTable", "CONTENT_ID");
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, new String[]{contentId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UrlEntry entry = new UrlEntry();
                    entry.setContentId(contentId);
                    entry.setTitle(cursor.getString(cursor.getColumnIndex("CONTENT_DESC")));
                    entry.setLogo(cursor.getString(cursor.getColumnIndex("POSTER_ID")));
                    entry.setUrl(cursor.getString(cursor.getColumnIndex("LINK_URL")));
                    entry.setPariseCount(cursor.getInt(cursor.getColumnIndex("PARISE_COUNT")));
                    entry.setReadCount(cursor.getInt(cursor.getColumnIndex("READ_COUNT")));
                    entry.setFid(cursor.getInt(cursor.getColumnIndex("FID")));
                    urls.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(tag, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * onCreate runs first, so a missing table is built complete. Each column is added only when
     * columnExists reports it absent, so repeating the upgrade adds nothing twice.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
        // add columns missing from older table versions
        if (!DatabaseManager.columnExists(db, "OrganizeContentSubTable",
                "PARISE_COUNT")){
            db.execSQL("alter table OrganizeContentSubTable add PARISE_COUNT int default 0");
        }
        if (!DatabaseManager.columnExists(db, "OrganizeContentSubTable",
                "READ_COUNT")){
            db.execSQL("alter table OrganizeContentSubTable add READ_COUNT int default 0");
        }
        if (!DatabaseManager.columnExists(db, "OrganizeContentSubTable",
                "FID")){
            db.execSQL("alter table OrganizeContentSubTable add FID text");
        }
    }

    /**
     * Deleting by CONTENT_ID plus CONTENT_DESC before inserting makes that pair the row's
     * identity, and the new row gets a fresh autoincrement ID. A null title binds as NULL, which
     * no = comparison matches, so nothing is deleted and repeated saves add rows.
     */
    private synchronized void replaceContent(SQLiteDatabase db, UrlEntry entry, String ownerId) {
        String delete = String.format("delete from %s  where %s=? and %s=?", "OrganizeContentSubTable",
                "CONTENT_ID", "CONTENT_DESC");
        String insert = String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)",
                "OrganizeContentSubTable", "CONTENT_ID", "CONTENT_DESC",
                "POSTER_ID", "LINK_URL", "ORG_ID",
                "PARISE_COUNT","READ_COUNT","FID");
        db.execSQL(delete, new Object[]{entry.getContentId(), entry.getTitle()});
        db.execSQL(insert, new Object[]{entry.getContentId(), entry.getTitle(), entry.getLogo(), entry.getUrl(), ownerId
        ,entry.getPariseCount(),entry.getReadCount(),entry.getFid()});
    }
}
