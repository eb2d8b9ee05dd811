/*
 * Stores users awaiting audit in IAuditUserTable, one row per id with class, student name, parent
 * role, parent id and student id. saveAuditUser replaces by id, deleting the old row and inserting
 * the new one inside a DbTxUtils.executeInTx runner, while removeAuditUser deletes by id on the
 * shared database. listAuditUsers filters by class and listAllAuditUsers returns every row; both
 * map columns by position and return an empty list, never null.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.AuditUserRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AuditUserDao implements AuditUserRepository{

    private static AuditUserDao instance;

    private AuditUserDao(){}

    public static AuditUserDao getInstance(){
        if (instance == null){
            synchronized (AuditUserDao.class){
                if (instance == null){
                    instance = new AuditUserDao();
                }
            }
        }
        return instance;
    }


    @Override
    public List<AuditUserEntity> listAuditUsers(int classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s  where %s = ?",
                "IAuditUserTable", "CLASS_ID");
        YLog.d(sql);
        List<AuditUserEntity> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // classId is bound as text, for example 42 becomes "42"; CLASS_ID is declared INTEGER,
            // so SQLite applies numeric affinity and compares the text as the number 42.
            cursor = db.rawQuery(sql, new String[]{classId + ""});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AuditUserEntity entity = new AuditUserEntity();
                    // Positions follow onCreate's order: ID 0, CLASS_ID 1, STUDENT_NAEM 2,
                    // PARENT_ROLE 3, PARENT_ID 4, STUDENT_ID 5; the same mapping is repeated in
                    // listAllAuditUsers, and both must change together with the table.
                    entity.setId(cursor.getString(0));
                    entity.setClassID(cursor.getInt(1));
                    entity.setStudentIID(cursor.getInt(5));
                    entity.setParentIID(cursor.getInt(4));
                    entity.setParentRole(cursor.getString(3));
                    entity.setStudentName(cursor.getString(2));
                    dataList.add(entity);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On a query error the rows read so far are kept and returned, since dataList was
            // created before the query.
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    @Override
    public void saveAuditUser(final AuditUserEntity entity) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase db) {
                // Deleting by id first turns the insert into a replace, because the table has no
                // key that would stop a second row with the same ID.
                deleteRow(entity.getId(), db);
                // The column list order must match the order of the values in the Object array
                // below.
                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?)",
                        "IAuditUserTable",
                        "ID",
                        "CLASS_ID",
                        "STUDENT_NAEM",
                        "PARENT_ROLE",
                        "PARENT_ID",
                        "STUDENT_ID");
                db.execSQL(sql, new Object[]{entity.getId(),
                        entity.getClassID(),
                        entity.getStudentName(),
                        entity.getParentRole(),
                        entity.getParentIID(),
                        entity.getStudentIID()});
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table untouched, which is what lets onUpgrade simply
        // call onCreate again.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s INTEGER ," +
                        "%s TEXT,%s TEXT,%s INTEGER,%s INTEGER)",
                "IAuditUserTable",
                "ID",
                "CLASS_ID",
                "STUDENT_NAEM",
                "PARENT_ROLE",
                "PARENT_ID",
                "STUDENT_ID");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        onCreate(db);
    }

    /**
     * Uses the shared database and logs and swallows any failure, unlike deleteRow, which runs on
     * the database handed in by the caller and lets exceptions reach it.
     */
    @Override
    public void removeAuditUser(String id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ",
                "IAuditUserTable",
                "ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    public void deleteRow(String id, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ",
                "IAuditUserTable",
                "ID");
        YLog.d(sql);
        db.execSQL(sql, new Object[]{id});
    }

    /**
     * Same mapping as listAuditUsers but without a filter, so rows of every class are returned.
     */
    @Override
    public List<AuditUserEntity> listAllAuditUsers() {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s ",
                "IAuditUserTable");
        YLog.d(sql);
        List<AuditUserEntity> dataList = new ArrayList<>();
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AuditUserEntity entity = new AuditUserEntity();
                    entity.setId(cursor.getString(0));
                    entity.setClassID(cursor.getInt(1));
                    entity.setStudentIID(cursor.getInt(5));
                    entity.setParentIID(cursor.getInt(4));
                    entity.setParentRole(cursor.getString(3));
                    entity.setStudentName(cursor.getString(2));
                    dataList.add(entity);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }
}
