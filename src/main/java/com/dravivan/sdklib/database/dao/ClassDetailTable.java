/*
 * Keeps one row per class in the ClassInfoTable SQLite table and maps it to and from ClassEntity,
 * through a single lazily created instance. Saving is delete-then-insert by class ID, so the
 * newest save replaces an older row. saveClass and saveClassList run that through
 * DbTxUtils.executeInTx, and the public deleteClass and insertClass take the database from the
 * caller. Lookups by class ID read columns by position and rely on onCreate's column order plus
 * the two columns onUpgrade appends to older tables; isClassExists looks a class up by its group
 * ID instead.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.ClassRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import hugo.weaving.DebugLog;

import java.util.List;
import java.util.Locale;

/**
 * 班级信息实体DAO操作类
 */

public class ClassDetailTable implements ClassRepository {

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static ClassDetailTable instance = null;

    private ClassDetailTable() {
    }

    public static ClassDetailTable getInstance() {
        if (instance == null) {
            synchronized (ClassDetailTable.class) {
                if (instance == null) {
                    instance = new ClassDetailTable();
                }
            }
        }
        return instance;
    }

    @DebugLog
    @Override
    public String queryClassName(int classID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The class ID goes straight into the SQL text; Locale.US keeps %d as ASCII digits under
        // any device locale.
        String sql = String.format(Locale.US, "select %s from %s where %s = %d",
                "CLASS_NAME",
                "ClassInfoTable",
                "ID", classID);
        YLog.d(sql);
        String className = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // Null when no row matches; if several rows share the ID, the first one read gives the
            // name.
            if (cursor != null && cursor.moveToFirst()) {
                className = cursor.getString(0);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return className;
    }

    @Override
    public ClassEntity getClass2(int classID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select * from %s where %s = %d",
                "ClassInfoTable",
                "ID",
                classID);
        YLog.d(sql);

        Cursor cursor = null;
        ClassEntity entity = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Every matching row overwrites entity, so with several rows for one ID the last
                // one read is returned; delete-then-insert normally leaves at most one.
                do {
                    entity = new ClassEntity();
                    // Positions follow onCreate: 0 ID, 1 CLASS_NAME, 2 CREATER, 5 CLASS_CODE, 6
                    // YEAR, 7 GRADE, 8 VERIFY, 9 OPEN, 11 GROUP_ID, 12 SCHOOL_NAME, 13 CLASS_LOGO.
                    // TIMESTAMP, SCHOOL_ID and PORTRAIT are stored but not read back here.
                    entity.setClassID(cursor.getInt(0));
                    entity.setClassName(cursor.getString(1));
                    entity.setCreateID(cursor.getInt(2));
                    entity.setClassCode(cursor.getString(5));
                    entity.setYear(cursor.getString(6));
                    entity.setGradleName(cursor.getString(7));
                    entity.setIsAudit(cursor.getInt(8));
                    entity.setClassOpen(cursor.getInt(9));
                    entity.setClassGroupID(cursor.getInt(11));
                    entity.setSchoolName(cursor.getString(12));
                    entity.setClassLogo(cursor.getString(13));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null when no row matches or when the query throws.
        return entity;
    }

    @Override
    public void saveClass(final ClassEntity apiResult) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // ID is not a key in this table, so deleting first is what keeps one row per class
                // instead of stacking copies.
                deleteClass(apiResult.getClassID(), db);
                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s," +
                                "%s,%s,%s,%s," +
                                "%s,%s,%s," +
                                "%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        "ClassInfoTable",
                        "ID",
                        "CLASS_NAME",
                        "CREATER",
                        "TIMESTAMP",
                        "SCHOOL_ID",
                        "CLASS_CODE",
                        "YEAR",
                        "GRADE",
                        "VERIFY",
                        "OPEN",
                        "PORTRAIT",
                        "GROUP_ID",
                        "SCHOOL_NAME",
                        "CLASS_LOGO");

                // Fourteen values bound in the same order as the column names above.
                db.execSQL(sql, new Object[]{apiResult.getClassID(), apiResult.getClassName(), apiResult.getCreateID(),
                        apiResult.getCreateTime(), apiResult.getSchoolID(), apiResult.getClassCode(),
                        apiResult.getYear(), apiResult.getGradleName(), apiResult.getIsAudit(),
                        apiResult.getClassOpen(), apiResult.getClassPhoto(), apiResult.getClassGroupID(),
                        apiResult.getSchoolName(), apiResult.getClassLogo()
                });
            }
        });
    }

    public void deleteClass(int classId, SQLiteDatabase db) {
        // The ID is quoted as text; SQLite converts '5' to a number when comparing it with the
        // INTEGER column, so it still matches ID 5.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'",
                "ClassInfoTable",
                "ID",
                classId);
        YLog.d(sql);
        db.execSQL(sql);
    }

    /**
     * Same delete-then-insert as saveClass, but the caller supplies the database and the
     * surrounding context.
     */
    public void insertClass(ClassEntity apiResult, SQLiteDatabase db) {
        deleteClass(apiResult.getClassID(), db);
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s," +
                        "%s,%s,%s,%s," +
                        "%s,%s,%s," +
                        "%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "ClassInfoTable",
                "ID",
                "CLASS_NAME",
                "CREATER",
                "TIMESTAMP",
                "SCHOOL_ID",
                "CLASS_CODE",
                "YEAR",
                "GRADE",
                "VERIFY",
                "OPEN",
                "PORTRAIT",
                "GROUP_ID",
                "SCHOOL_NAME",
                "CLASS_LOGO");

        db.execSQL(sql, new Object[]{apiResult.getClassID(), apiResult.getClassName(), apiResult.getCreateID(),
                apiResult.getCreateTime(), apiResult.getSchoolID(), apiResult.getClassCode(),
                apiResult.getYear(), apiResult.getGradleName(), apiResult.getIsAudit(),
                apiResult.getClassOpen(), apiResult.getClassPhoto(), apiResult.getClassGroupID(),
                apiResult.getSchoolName(), apiResult.getClassLogo()
        });
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // No primary key or unique constraint, so duplicate IDs are avoided only by the delete in
        // saveClass and insertClass.
        String format = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER ,%s TEXT,%s INTEGER,%s TEXT," +
                        "%s TEXT,%s TEXT," +
                        "%s TEXT,%s TEXT,%s INTEGER," +
                        "%s INTEGER,%s TEXT,%s INTEGER,%s TEXT,%s TEXT)",
                "ClassInfoTable", "ID",
                "CLASS_NAME", "CREATER",
                "TIMESTAMP", "SCHOOL_ID",
                "CLASS_CODE",
                "YEAR", "GRADE",
                "VERIFY",
                "OPEN", "PORTRAIT",
                "GROUP_ID",
                "SCHOOL_NAME", "CLASS_LOGO");
        YLog.d(getClass().getName(), format);
        database.execSQL(format);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        onCreate(database);
        // ALTER TABLE appends each added column at the end, which keeps SCHOOL_NAME and CLASS_LOGO
        // at positions 12 and 13 for getClass2 on tables from before these columns existed.
        if (!DatabaseManager.columnExists(database, "ClassInfoTable", "SCHOOL_NAME")) {
            database.execSQL(String.format(Locale.getDefault(),
                    "alter table %s add %s TEXT", "ClassInfoTable", "SCHOOL_NAME"));
        }

        // Each column is checked separately, so a table that already has SCHOOL_NAME still gets
        // CLASS_LOGO.
        if (!DatabaseManager.columnExists(database, "ClassInfoTable", "CLASS_LOGO")) {
            database.execSQL(String.format(Locale.getDefault(),
                    "alter table %s add %s TEXT", "ClassInfoTable", "CLASS_LOGO"));
        }
    }

    @Override
    public void saveClassList(final List<ClassEntity> apiResults) {
        // A null or empty list does nothing and never opens the runner.
        if (apiResults != null && !apiResults.isEmpty()) {
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) {
                    for (int i = 0; i < apiResults.size(); i++) {
                        // Because each insert first deletes that ID, a class repeated in the list
                        // ends up stored from its last occurrence.
                        insertClass(apiResults.get(i), db);
                    }
                }
            });
        }
    }

    @Override
    public boolean isClassExists(String groupId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format("select * from %s where %s=?",
                "ClassInfoTable",
                "GROUP_ID");
        Cursor cursor = null;
        try {
            // groupId is bound as a string parameter; any row with that GROUP_ID counts.
            cursor = db.rawQuery(sql, new String[]{groupId});
            if (cursor == null) {
                return false;
            } else {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row matches or when the query throws, so a failed lookup reports the
        // class as absent.
        return false;
    }
}
