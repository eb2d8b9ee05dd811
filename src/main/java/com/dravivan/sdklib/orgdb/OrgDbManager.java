/*
 * Stores organization records in one SQLite table, OrgTable, and reads them back as OrgEntity
 * objects through the WCDB database from DatabaseManager. A single lazily built instance
 * implements OrgStore. saveOrgWithFlag, saveOrgs and getOrgIds run inside a DbTxUtils transaction
 * and hand its database to private helpers, while many other methods fetch the shared database
 * themselves. Full-row reads go through readEntity, which depends on the column order fixed in
 * onCreate, and type-4 organizations also load or replace attachment parameters via OrgAttachDao.
 * Left joins from MyJoinedOrgTable or MySubedOrgTable to OrgTable list related organizations and
 * find ids that lack an OrgTable row.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.OrgStore;
import com.dravivan.sdklib.util.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class OrgDbManager implements OrgStore {

    /**
     * Set by the first getInstance call and never reassigned afterwards.
     */
    private static OrgDbManager instance = null;

    private static final String TAG = OrgDbManager.class.getSimpleName();

    private OrgDbManager() {
    }

    /**
     * 读取游标的每一项数据,以公共方式调用
     */
    private void readEntity(OrgEntity entity, Cursor cursor) {
        // Indexes follow the CREATE TABLE order in onCreate (0 ORGAINZE_ID, 1 name, 2 LOGO_ID, 3
        // CREATER_ID, 4 TYPE, 5 AUTH, 6 AUTH_URL, 7 SUBJECT, 8-10 counts, 11 PINYIN, 12
        // BENEFICIARY_ID). The cursor must therefore come from select * on OrgTable alone, and
        // adding or reordering columns shifts every index here.
        entity.setOrgId(cursor.getString(0));
        entity.setCreater(cursor.getInt(3));
        entity.setLogoId(cursor.getString(2));
        entity.setOrgName(cursor.getString(1));
        entity.setSubject(cursor.getString(7));
        int type = cursor.getInt(4);
        // A stored TYPE of 0 leaves the entity's own type untouched instead of overwriting it with
        // 0.
        if (0 != type) {
            entity.setType(type);
        }
        entity.setPinyin(cursor.getString(11));

        // TYPE must already be set on the entity, because isType4 reads it from there. For type 4,
        // the attachment parameters are filled into the entity's own attach list.
        if (isType4(entity)) {
            OrgAttachDao.getInstance().queryFileParams(entity.getOrgId(),entity.getAttachList());
        }
        entity.setAuth(cursor.getString(5));
        entity.setAuthUrl(cursor.getString(6));

        // Column 12, BENEFICIARY_ID, goes into moneyId, the same field that insertOrg writes back
        // to that column.
        entity.setMoneyId(cursor.getInt(12));
        entity.setSubCount(cursor.getInt(8));
        entity.setVipCount(cursor.getInt(9));
        entity.setLeaveCount(cursor.getInt(10));
    }

    /**
     * 取得实例
     */
    public static synchronized OrgDbManager getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new OrgDbManager();
        }
        return instance;
    }

    @Override
    public void saveOrg(final OrgEntity entity) {

        // Inserts only when hasOrg finds no row with this id, so an existing org is left as it is.
        // Only six columns are written: SUBJECT, AUTH, AUTH_URL and BENEFICIARY_ID stay null, and
        // the three counts take their default 0. An SQLException is printed and swallowed.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        if (!hasOrg(entity.getOrgId())) {
            String sql = String.format(
                    Locale.getDefault(),
                    "insert into %s ( %s, %s,  %s, %s,%s,%s) values (?,?,?,?,?,?)",
                    "OrgTable",
                    "ORGAINZE_NAME",
                    "LOGO_ID",
                    "PINYIN",
                    "TYPE",
                    "ORGAINZE_ID",
                    "CREATER_ID"
            );
            YLog.d(TAG, sql);
            try {
                database.execSQL(sql,
                        new Object[]{
                                entity.getOrgName(),
                                entity.getLogoId(),
                                entity.getPinyin(),
                                entity.getType(),
                                entity.getOrgId(),//id
                                entity.getCreater()});
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void saveOrgWithFlag(final OrgEntity entity, final boolean flag) {
        // Runs in one transaction. With flag true, an existing row is deleted first, so the full
        // insert replaces it. With flag false and a row already present, the insert hits the
        // ORGAINZE_ID primary key, insertOrg prints the SQLException, and the old row stays. A new
        // id is inserted in either case.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                if (existsOrg(database, entity.getOrgId()) && flag) {
                    clearByOwner(database, entity.getOrgId());
                }

                insertOrg(database, entity);
            }
        });
    }

    private synchronized void insertOrg(SQLiteDatabase database, final OrgEntity entity) {
        // Writes eleven of the thirteen columns; AUTH and AUTH_URL are left out, so a newly
        // inserted row has them null. Being synchronized on the same instance as saveOrgWithFlag,
        // it re-enters that lock rather than blocking.
        String sql = String.format(
                Locale.getDefault(),
                "insert into %s ( %s, %s,  %s, %s,%s,%s,%s,%s,%s,%s,%s)" +
                        " values (?,?,?,?,?,?,?,?,?,?,?)",
                "OrgTable",
                "ORGAINZE_ID",
                "ORGAINZE_NAME",
                "LOGO_ID",
                "CREATER_ID",
                "TYPE",
                "SUBJECT",
                "PINYIN",
                "BENEFICIARY_ID",
                "SUB_COUNT",
                "VIP_COUNT",
                "LEAVEMSG_COUNT");

        Object[] args = new Object[]{
                entity.getOrgId(),
                entity.getOrgName(),
                entity.getLogoId(),
                entity.getCreater(),
                entity.getType(),
                entity.getSubject(),
                entity.getPinyin(),
                entity.getMoneyId(),
                entity.getSubCount(),
                entity.getVipCount(),
                entity.getLeaveCount()
        };

        try {
            database.execSQL(sql, args);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        // 类型为 4 时保存附件参数
        if (isType4(entity)) {
            // This runs whether or not the insert above succeeded, since any SQLException was
            // caught and printed before reaching here.
            OrgAttachDao.getInstance().replaceFileParams(entity.getOrgId(),entity.getAttachList());
        }
    }

    @Override
    public void saveOrgs(final List<OrgEntity> list) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                // Pinyin is computed from the name and set on the caller's own entity before the
                // insert. Ids already in the table are skipped, so their stored name and pinyin
                // are not refreshed.
                for (OrgEntity entity : list) {
                    entity.setPinyin(PinyinUtil.toPinyin(entity.getOrgName()));
                    insertIfAbsent(database, entity);
                }
            }
        });
    }

    @Override
    public synchronized void saveOrgMappings(List<String> orgIds, List<OrgEntity> orgEntits) {
        // Queries each id separately and appends a fully read entity for each id found, in the
        // order of orgIds. Missing ids and failing queries add nothing: for example, ids [a, b, c]
        // with b absent yield two entities, so list positions no longer match orgIds.
        for (int i = 0; i < orgIds.size(); ++i) {
            String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "OrgTable", "ORGAINZE_ID");
            YLog.d(TAG, sql);
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, new String[]{String.valueOf(orgIds.get(i))});
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        OrgEntity entity = new OrgEntity();
                        readEntity(entity, cursor);
                        orgEntits.add(entity);
                    }
                }
            } catch (Exception e) {
                YLog.e(TAG, e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public synchronized void clearByOwner(final SQLiteDatabase database, final String ownerId) {
        // Deletes the row whose ORGAINZE_ID equals ownerId on the given database. An SQLException
        // is not caught here and goes to the caller, such as the transaction body in
        // saveOrgWithFlag.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "OrgTable", "ORGAINZE_ID");
        YLog.d(sql);
        database.execSQL(sql, new Object[]{String.valueOf(ownerId)});
    }

    @Override
    public synchronized void updateOrgField(final String orgId, final String subject) {
        // Sets SUBJECT for one org; an unknown id matches no rows and nothing is reported.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "OrgTable",
                "SUBJECT",
                "ORGAINZE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(TAG, sql);
        try {
            database.execSQL(sql, new Object[]{subject, orgId});
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // readEntity's indexes, and the shifted indexes in updateOrgs and deleteOrgs, rely on this
        // column order. ORGAINZE_ID is the primary key, which is why a second insert of the same
        // id fails.
        String sql = String.format(
                Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY NOT NULL, %s TEXT, %s TEXT, %s INT DEFAULT 0," +
                        "  %s INT, %s TEXT,%s TEXT ,%s TEXT,%s INT DEFAULT 0,%s INT DEFAULT 0,%s INT DEFAULT 0,%s TEXT ,%s INT)",
                "OrgTable",
                "ORGAINZE_ID",
                "ORGAINZE_NAME",
                "LOGO_ID",
                "CREATER_ID",
                "TYPE",
                "AUTH",
                "AUTH_URL",
                "SUBJECT",
                "SUB_COUNT",
                "VIP_COUNT",
                "LEAVEMSG_COUNT",
                "PINYIN",
                "BENEFICIARY_ID");
        YLog.d(TAG, sql);
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Only creates the table if it is absent, so an existing OrgTable keeps its current
        // columns and no schema change is applied to it by this call.
        onCreate(database);
    }

    /**
     * 判断是否有此组织
     */
    @Override
    public boolean hasOrg(String orgId) {
        // Uses the shared database from DatabaseManager rather than any transaction handle;
        // saveOrg and insertIfAbsent both check existence through here.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        return existsOrg(database, orgId);
    }

    /**
     * 判断是否有此组织的方法
     */
    private boolean existsOrg(SQLiteDatabase database, String orgId) {

        // Returns true when at least one row matches and false for a null cursor. The cursor is
        // closed in finally even after the early return, and a query exception is not caught, so
        // it reaches the caller.
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?", "ORGAINZE_ID", "OrgTable", "ORGAINZE_ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(orgId)});

            if (null != cursor) {
                return cursor.getCount() > 0;
            }
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    public void insertIfAbsent(SQLiteDatabase database, OrgEntity entity) {
        // The existence check goes through hasOrg and its DatabaseManager database, while the
        // insert uses the passed database. As in saveOrg, only six columns are written and an
        // SQLException is printed and swallowed.
        if (!hasOrg(entity.getOrgId())) {
            String sql = String.format(
                    Locale.getDefault(),
                    "insert into %s ( %s, %s,  %s, %s,%s,%s) values (?,?,?,?,?,?)",
                    "OrgTable",
                    "ORGAINZE_NAME",
                    "LOGO_ID",
                    "PINYIN",
                    "TYPE",
                    "ORGAINZE_ID",
                    "CREATER_ID"
            );
            YLog.d(TAG, sql);
            try {
                database.execSQL(sql,
                        new Object[]{
                                entity.getOrgName(),
                                entity.getLogoId(),
                                entity.getPinyin(),
                                entity.getType(),
                                entity.getOrgId(),//id
                                entity.getCreater()});
            } catch (SQLException e1) {
                e1.printStackTrace();
            }

        }
    }

    @Override
    public synchronized OrgEntity getOrg(String id) {
        // Returns null when no row matches or the query throws. Otherwise it returns a fully read
        // entity, including attachments for type 4.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "OrgTable", "ORGAINZE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        OrgEntity entity = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            if (null != cursor) {

                if (cursor.moveToFirst()) {
                    entity = new OrgEntity();
                    readEntity(entity, cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return entity;
    }

    @Override
    public String getOrgName(String orgId) {

        // Returns the stored ORGAINZE_NAME, or null when no row matches, the query fails, or the
        // stored name is itself null.
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?", "ORGAINZE_NAME",
                "OrgTable", "ORGAINZE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(orgId)});
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    return name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void updateOrgs(List<OrgEntity> list) {
        // 已经加入的组织
        String joinSql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s",
                "MyJoinedOrgTable", "OrgTable",
                "MyJoinedOrgTable", "ORGAINZE_ID",
                "OrgTable", "ORGAINZE_ID");

        // Only reads: it appends one entity per MyJoinedOrgTable row to list and writes nothing to
        // the database. The indexes are readEntity's plus one, so they match OrgTable's columns
        // only if the left table contributes exactly one leading column. For a joined id with no
        // OrgTable row, the OrgTable fields come back null.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(joinSql, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    OrgEntity entity = new OrgEntity();
                    entity.setOrgId(cursor.getString(1));
                    entity.setOrgName(cursor.getString(2));
                    entity.setAuth(cursor.getString(6));
                    entity.setLogoId(cursor.getString(3));
                    entity.setAuthUrl(cursor.getString(7));
                    // Unlike readEntity, a TYPE of 0 is set as it is. Counts, moneyId and
                    // attachments are not read at all.
                    entity.setType(cursor.getInt(5));
                    entity.setCreater(cursor.getInt(4));
                    entity.setSubject(cursor.getString(8));
                    entity.setPinyin(cursor.getString(12));
                    list.add(entity);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized int getMemberCount(String orgId) {

        // Returns the TYPE column of the org's row as the count, or 0 when the id is absent or the
        // query throws.
        String joinSql = String.format(Locale.getDefault(), "select %s from %s where %s = ?", "TYPE",
                "OrgTable", "ORGAINZE_ID");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(joinSql, new String[]{String.valueOf(orgId)});
            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return 0;
    }


    @Override
    public List<String> getOrgIds() {
        final List<String> ids = new ArrayList<String>();

        // Both scans run in one transaction and share a HashSet, so an id that is orphaned in both
        // the subscribed and the joined table appears only once. The list order follows the set
        // and is not defined. ids is filled inside the runner, so returning it relies on
        // executeInTx running the runner before it returns.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {

                Set<String> sset = new HashSet<String>();
                collectMySubedOrphanIds(database, sset);
                collectMyJoinedOrphanIds(database, sset);

                ids.addAll(sset);
                sset.clear();
            }
        });

        return ids;
    }

    /**
     * Treats a joined row whose column 2 is null as having no OrgTable match and adds its column 0
     * as the id. Under the one-leading-column layout that updateOrgs' indexes imply, column 2 is
     * ORGAINZE_NAME, so an OrgTable row stored with a null name would also be collected.
     */
    private void collectMySubedOrphanIds(SQLiteDatabase database, Set<String> sset) {
        String sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s",
                "MySubedOrgTable", "OrgTable",
                "MySubedOrgTable", "ORGAINZE_ID",
                "OrgTable", "ORGAINZE_ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                String id = null;
                do {
                    if (null == cursor.getString(2)) {
                        // 孤儿节点
                        id = cursor.getString(0);
                        sset.add(id);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Same scan as collectMySubedOrphanIds, over MyJoinedOrgTable instead; the two differ only in
     * the table name.
     */
    private void collectMyJoinedOrphanIds(SQLiteDatabase database, Set<String> sset) {
        String sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s",
                "MyJoinedOrgTable", "OrgTable",
                "MyJoinedOrgTable", "ORGAINZE_ID",
                "OrgTable", "ORGAINZE_ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                String id = null;
                do {
                    if (null == cursor.getString(2)) {
                        // 孤儿节点
                        id = cursor.getString(0);
                        sset.add(id);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public void deleteOrgs(List<OrgEntity> list) {
        // 我关注的组织
        String subSql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s",
                "MySubedOrgTable", "OrgTable",
                "MySubedOrgTable", "ORGAINZE_ID",
                "OrgTable", "ORGAINZE_ID");

        // Only reads: it appends one entity per MySubedOrgTable row to list, using the same
        // shifted column indexes as updateOrgs, and deletes nothing.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(subSql, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    OrgEntity entity = new OrgEntity();
                    entity.setOrgId(cursor.getString(1));
                    entity.setOrgName(cursor.getString(2));
                    entity.setAuth(cursor.getString(6));
                    entity.setLogoId(cursor.getString(3));
                    entity.setAuthUrl(cursor.getString(7));
                    entity.setType(cursor.getInt(5));
                    entity.setCreater(cursor.getInt(4));
                    entity.setSubject(cursor.getString(8));
                    entity.setPinyin(cursor.getString(12));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized int getOrgLevel(String orgId) {

        // Returns the BENEFICIARY_ID column, which readEntity stores as moneyId; 0 when the id is
        // absent or the query throws.
        String joinSql = String.format(Locale.getDefault(), "select %s from %s where %s = ?", "BENEFICIARY_ID",
                "OrgTable", "ORGAINZE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(joinSql, new String[]{String.valueOf(orgId)});
            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return 0;
    }

    @Override
    public synchronized String getOrgParent(String orgId) {
        // Returns the LOGO_ID column of the org's row, or null when the id is absent or the query
        // throws.
        String joinSql = String.format(Locale.getDefault(), "select %s from %s where %s = ?", "LOGO_ID",
                "OrgTable", "ORGAINZE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(joinSql, new String[]{String.valueOf(orgId)});
            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * readEntity and insertOrg share this one check, so loading and saving of attachment
     * parameters apply to the same type value.
     */
    private boolean isType4(OrgEntity entity) {
        return 4 == entity.getType();
    }

}
