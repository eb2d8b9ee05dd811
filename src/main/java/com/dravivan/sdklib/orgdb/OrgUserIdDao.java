/*
 * Keeps organization and user id pairs in OrgUserIdTable through one lazily created instance that
 * uses the shared database from DatabaseManager. Several store methods insert pairs, and
 * deleteMember does so only after hasUser finds none. Others delete by organization or by pair,
 * read a page of members joined with OrganizeUserTable, or collect an organization's user ids.
 * Batch inserts and the pair delete run through DbTxUtils.executeInTx, and the pair delete also
 * calls OrgMemberDaoImpl with the same database handle.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.OrgMemberStore;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class OrgUserIdDao implements OrgMemberStore {

    private final static String tag = OrgUserIdDao.class.getSimpleName();
    private static OrgUserIdDao instance;

    private OrgUserIdDao() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance that every later call
     * returns.
     */
    static synchronized OrgUserIdDao getInstance() {
        if (null == instance) {
            instance = new OrgUserIdDao();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so the same pair can be stored more
        // than once unless hasUser is checked first.
        String createSql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s ( %s TEXT, %s int)", "OrgUserIdTable",
                "ORGAINZE_ID", "USER_ID");
        YLog.d(tag, createSql);
        db.execSQL(createSql);
    }

    /**
     * Appends up to 15 members of orgId and treats start as a zero-based page: start 2 gives
     * offset 30, which returns matching rows 31 to 45. Locale.US keeps the formatted offset in
     * ASCII digits.
     */
    @Override
    synchronized public void saveMembers(String orgId, int start, List<OrgMemberEntry> members) {
        // pages of 15 rows
        String querySql = String.format(Locale.US,
                "SELECT * FROM %s A LEFT OUTER JOIN %s B on A.%s = B.%s and A.%s = B.%s WHERE A.%s = ? limit %d , 15",
                "OrgUserIdTable", "OrganizeUserTable", "ORGAINZE_ID", "ORGAINZE_ID",
                "USER_ID", "USER_ID", "ORGAINZE_ID", start * 15);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(querySql, new String[]{orgId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrgMemberEntry entry = new OrgMemberEntry();
                    entry.setOrgId(orgId);
                    // A's two columns come first, so index 1 is A.USER_ID and indices 4 to 9 come
                    // from OrganizeUserTable. Without a joined row those read as null strings and
                    // zero ints.
                    entry.setUserId(cursor.getInt(1));
                    entry.setName(cursor.getString(4));
                    entry.setTitle(cursor.getString(5));
                    entry.setSubjectHead(cursor.getString(6));
                    entry.setSubjectFlag(cursor.getInt(7));
                    entry.setSubjectContent(cursor.getString(8));
                    entry.setUrl(cursor.getString(9));
                    members.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts one row per id for orgainzeId within a single executeInTx call. A null or empty list
     * does nothing, and existing pairs are not checked, so ids already stored are added again.
     */
    @Override
    public void deleteMembersByIds(final String orgainzeId, final List<Integer> userIds) {
        if (null != userIds && !userIds.isEmpty()) {
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) {
                    for (Integer userId : userIds) {
                        insertUserId(db, orgainzeId, userId);
                    }
                }
            });
        }

    }

    private void insertUserId(SQLiteDatabase db, String ownerId, int userId) {
        String insertSql = String.format(Locale.getDefault(), "insert into %s ( %s, %s) values (?,?)",
                "OrgUserIdTable", "ORGAINZE_ID", "USER_ID");
        Object[] objs = new Object[]{ownerId, userId};
        db.execSQL(insertSql, objs);
    }

    /**
     * Runs on the caller's db and lets exceptions propagate, so it takes part in any transaction
     * the caller has open on that db.
     */
    @Override
    public void clearByOwner(SQLiteDatabase db, String ownerId) {
        String deleteSql = String.format(Locale.getDefault(), "delete from %s where %s = ? ",
                "OrgUserIdTable", "ORGAINZE_ID");
        YLog.d(tag, deleteSql);
        db.execSQL(deleteSql, new Object[]{ownerId});
    }

    /**
     * Removes every pair for the organization on the shared database. A SQLException is printed
     * and swallowed.
     */
    @Override
    public void deleteMembers(String orgainzeId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String deleteSql = String.format(Locale.getDefault(), "delete from %s where %s = ? ",
                "OrgUserIdTable", "ORGAINZE_ID");
        YLog.d(tag, deleteSql);
        try {
            db.execSQL(deleteSql, new Object[]{orgainzeId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the pair only when hasUser reports none. Because hasUser also returns false on a
     * query error, the insert is still attempted in that case.
     */
    @Override
    public void deleteMember(String orgainzeId, int userIds) {
        if (!hasUser(orgainzeId, userIds)) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String insertSql = String.format(Locale.getDefault(), "insert into %s ( %s, %s) values (?,?)",
                    "OrgUserIdTable", "ORGAINZE_ID", "USER_ID");
            Object[] objs = new Object[]{orgainzeId, userIds};
            try {
                db.execSQL(insertSql, objs);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }

    /**
     * userId is formatted into the SQL with Locale.US while orgId stays bound. Any count above
     * zero yields true, and an empty cursor or an exception yields false.
     */
    public synchronized boolean hasUser(String orgId, int userId) {
        String querySql = String.format(Locale.US, "select count(*) from %s where %s = ? and %s=%d",
                "OrgUserIdTable", "ORGAINZE_ID", "USER_ID", userId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(querySql, new String[]{orgId});
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0){
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the pair here, then has OrgMemberDaoImpl.deleteMember act on the same db within one
     * executeInTx run, so both steps share that call's transaction handling.
     */
    @Override
    synchronized public void updateMemberRole(final String ownerId, final int userId) {
        final String deleteSql = String.format(Locale.US, "delete from %s where %s = ? and %s=%d",
                "OrgUserIdTable", "ORGAINZE_ID", "USER_ID", userId);
        YLog.d(tag, deleteSql);
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                db.execSQL(deleteSql, new Object[]{ownerId});
                OrgMemberDaoImpl.getInstance().deleteMember(db, ownerId, userId);
            }
        });
    }

    /**
     * Appends USER_ID (column 1) of every row stored for ownerId to userIds, so a pair stored
     * twice appears twice. After an exception, ids read so far remain.
     */
    @Override
    synchronized public void updateMemberRoles(String ownerId,List<Integer> userIds) {
        String querySql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "OrgUserIdTable", "ORGAINZE_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(querySql, new String[]{ownerId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    userIds.add(cursor.getInt(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
