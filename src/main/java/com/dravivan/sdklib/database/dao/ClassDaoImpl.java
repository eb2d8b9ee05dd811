/*
 * Keeps a list of classes in ClassTable, one row per class id holding a role and a creation time,
 * and reads them back either alone or joined with ClassInfoTable. One lazily created instance is
 * shared by all callers. The public queries fetch the database from DatabaseManager themselves.
 * saveEntity, replaceClass and deleteById instead work on a database passed in, so saveClassList
 * can run all of its writes inside one DbTxUtils transaction. onCreate must have built the table
 * before any read or write, and onUpgrade only repeats it.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.classdb.api.ClassListRepository;
import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class ClassDaoImpl implements ClassListRepository {

    /**
     * Set once by getInstance and then shared by every caller.
     */
    private static ClassDaoImpl instance;

    private ClassDaoImpl() {
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static ClassDaoImpl getInstance(){
        if (instance == null) {
            synchronized (ClassDaoImpl.class) {
                if (instance == null) {
                    instance = new ClassDaoImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void removeClass(int classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The id is written into the SQL as a quoted literal, not bound as a parameter.
        final String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'", "ClassTable", "ID", classId);
        YLog.d(sql);
        // Deletes every row with this id, and a missing id deletes nothing. Failures are printed
        // and swallowed, so the caller never sees them.
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless. The time column is TEXT, so the long that
        // replaceClass binds is stored as text, which is why the list queries parse it back with
        // Long.parseLong.
        final String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER , %s INTEGER ,%s TEXT)", "ClassTable", "ID", "CLASS_ROLE", "CLASS_CREATE_TIME");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Only creates the table if it is absent; an existing table keeps its columns unchanged.
        onCreate(db);
    }

    /**
     * Adds the classes with role 2, joined with their class info, to the given list.
     */
    @Override
    public void updateClassList(List<ClassEntity> list) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // This is written as a left join, but the where clause requires ClassTable.ID to equal
        // ClassInfoTable.ID, so classes without an info row are left out. Formatting %d with
        // Locale.US keeps the role digit ASCII.
        final String sql = String.format(Locale.US, "select * from %s left join %s  where %s = %d and %s.%s=%s.%s "
                , "ClassTable", "ClassInfoTable", "CLASS_ROLE", 2, "ClassTable", "ID", "ClassInfoTable", "ID");

        YLog.d(sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // An empty result leaves the list untouched. The list is only appended to, never
            // cleared.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ClassEntity entity = new ClassEntity();
                    entity.setClassID(cursor.getInt(0));
                    // This throws if the stored time is null or not a number. The catch below then
                    // logs the error and ends the loop, and entities already added stay in the
                    // list.
                    entity.setCreateTime(Long.parseLong(cursor.getString(2)));
                    entity.setClassRole(cursor.getInt(1));

                    // Indexes 0 to 2 are ClassTable's three columns, so ClassInfoTable's columns
                    // start at index 3. Index 4 is its second column and index 16 its fourteenth,
                    // while indexes 3, 6, 7 and 13 are never read. Any change to either table's
                    // column order shifts these positions.
                    entity.setClassName(cursor.getString(4));
                    entity.setCreateID(cursor.getInt(5));
                    entity.setClassCode(cursor.getString(8));
                    entity.setYear(cursor.getString(9));
                    entity.setGradleName(cursor.getString(10));
                    entity.setIsAudit(cursor.getInt(11));
                    entity.setClassOpen(cursor.getInt(12));
                    entity.setClassGroupID(cursor.getInt(14));
                    entity.setSchoolName(cursor.getString(15));
                    entity.setClassLogo(cursor.getString(16));

                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds all stored classes, joined with their class info, to the given list.
     */
    @Override
    public void deleteClassList(List<ClassEntity> list) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Uses the same column mapping as updateClassList, but with an on clause and no role
        // filter. A class without an info row therefore still comes back, with its info columns
        // null.
        final String sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s"
                , "ClassTable", "ClassInfoTable", "ClassTable", "ID", "ClassInfoTable", "ID");

        YLog.d(sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ClassEntity entity = new ClassEntity();
                    entity.setClassID(cursor.getInt(0));
                    // As in updateClassList, a null or non-numeric time ends the loop through the
                    // catch, keeping only the entities read before it.
                    entity.setCreateTime(Long.parseLong(cursor.getString(2)));
                    entity.setClassRole(cursor.getInt(1));

                    entity.setClassName(cursor.getString(4));
                    entity.setCreateID(cursor.getInt(5));
                    entity.setClassCode(cursor.getString(8));
                    entity.setYear(cursor.getString(9));
                    entity.setGradleName(cursor.getString(10));
                    entity.setIsAudit(cursor.getInt(11));
                    entity.setClassOpen(cursor.getInt(12));
                    entity.setClassGroupID(cursor.getInt(14));
                    entity.setSchoolName(cursor.getString(15));
                    entity.setClassLogo(cursor.getString(16));

                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized boolean isClassJoined(final int classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        final String sql = String.format("select * from %s where %s=?", "ClassTable", "ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{"" + classId});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    @Override
    public ClassEntity getClassById(int classID) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = '%s'", "ClassTable", "ID", classID);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        ClassEntity entity = null;
        try {
            cursor = db.rawQuery(sql,null);
            // Returns null when no row matches or the query fails. Only the first matching row is
            // read.
            if (cursor != null && cursor.moveToFirst()) {
                entity = new ClassEntity();
                entity.setClassID(cursor.getInt(0));
                entity.setClassRole(cursor.getInt(1));
                // Only the three ClassTable columns are filled; info fields stay at their
                // defaults. The TEXT time is read as a long.
                entity.setCreateTime(cursor.getLong(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    public void saveEntity(ClassEntity entity,SQLiteDatabase db){
        // Stores only the id, role and creation time. The entity's info fields are not written by
        // this DAO.
        replaceClass(entity.getClassID(),entity.getClassRole(),entity.getCreateTime(),db);
    }

    @Override
    public void removeAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", "ClassTable");
        YLog.d(sql);
        // Empties ClassTable only and leaves ClassInfoTable untouched. Failures are printed and
        // swallowed.
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveClassList(final List<ClassEntity> entities) {
        // A null or empty list does nothing and opens no transaction. Entities are written in list
        // order, so when two share an id the later one wins. For example, id 7 with role 1
        // followed by id 7 with role 2 leaves one row with role 2.
        if (entities != null && !entities.isEmpty()) {
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) {
                    for (int i = 0; i < entities.size(); i++) {
                        saveEntity(entities.get(i), db);
                    }
                }
            });
        }
    }

    public void replaceClass(int classID,int role,long createTime,SQLiteDatabase db){
        // Deleting first keeps at most one row per id, since the table itself has no key. Neither
        // statement catches errors, so a failure propagates out of the transaction runner's run
        // method.
        deleteById(classID,db);
        String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s) values (?,?,?)"
                ,"ClassTable","ID","CLASS_ROLE","CLASS_CREATE_TIME");
        db.execSQL(sql, new Object[]{classID,role,createTime});
    }

    public void deleteById(int classID,SQLiteDatabase db){
        // Unlike removeClass, this uses the database passed in and lets exceptions propagate.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'", "ClassTable", "ID",classID);
        YLog.d(sql);
        db.execSQL(sql);
    }


}
