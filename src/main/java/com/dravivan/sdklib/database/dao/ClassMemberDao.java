/*
 * Keeps class membership rows (class id, user type, user id, user name) in a table with no key.
 * saveClassMember replaces a member inside a DbTxUtils transaction by deleting rows with the same
 * class, user type and user id and then inserting. saveClassMembers calls it for each member
 * within an outer transaction. The delete methods remove one user or a whole class. The lookups
 * read columns by position (0 class, 1 type, 2 user id, 3 name), so the create statement's column
 * order must not change.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.ClassMemberRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class ClassMemberDao implements  ClassMemberRepository {
    private ClassMemberDao() {

    }

    private static ClassMemberDao instance;

    public static ClassMemberDao getInstance() {
        if (instance == null) {
            synchronized (ClassMemberDao.class) {
                if (instance == null) {
                    instance = new ClassMemberDao();
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(final SQLiteDatabase writableDB) {
        // The lookups below read columns by positions 0 to 3, relying on this order.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER ,%s INTEGER,%s INTEGER,%s TEXT)", "ClassMemberTable",
                "CLASS_ID", "USER_TYPE", "USER_ID", "USER_NAME");
        YLog.d(getClass().getName(), sql);
        writableDB.execSQL(sql);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase writableDB) {
        // Runs the create statement again, which leaves an existing table untouched.
        onCreate(writableDB);
    }

    @Override
    public void saveClassMember(final ClassMemberEntity classMemberEntity, final int classId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase writableDB) {
                // Deleting first makes the save replace an earlier row for this class, type and
                // user. Because user type is part of the match, the same user saved with a
                // different type ends up with a second row.
                removeMember(classMemberEntity, classId, writableDB);
                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s) values (?,?,?,?)",
                        "ClassMemberTable", "CLASS_ID", "USER_TYPE", "USER_ID", "USER_NAME");
                // Arguments follow the insert's column order: class, type, user id, name.
                Object[] args = new Object[]{classId, classMemberEntity
                        .getUserType(), classMemberEntity.getUserIID(), classMemberEntity
                        .getUserName()};
                writableDB.execSQL(sql, args);
            }
        });

    }

    // Deletes the given user from the class.
    @Override
    public void updateClassMember(int classId, int userId) {
        SQLiteDatabase dbw = DatabaseManager.getInstance().getDatabase();
        // Matches on class and user id only, so every row for that user in the class is removed,
        // whatever its type.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s' and  %s = '%s'",
                "ClassMemberTable", "CLASS_ID", classId, "USER_ID", userId);
        YLog.d(sql);
        try {
            dbw.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeClassMember(int classId) {
        SQLiteDatabase dbw = DatabaseManager.getInstance().getDatabase();
        // Removes every member row of the class; errors are printed and ignored.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'", "ClassMemberTable",
                "CLASS_ID", classId);
        YLog.d(sql);
        try {
            dbw.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the caller's database handle so it runs inside the caller's transaction. Failures are
     * not caught here and propagate to that caller.
     */
    public void removeMember(ClassMemberEntity classMemberEntity, int classId, SQLiteDatabase
            writableDB) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? and %s = ? and %s = ?",
                "ClassMemberTable", "CLASS_ID", "USER_TYPE", "USER_ID");
        writableDB.execSQL(sql, new Object[]{classId, classMemberEntity.getUserType
                (), classMemberEntity.getUserIID()});
    }

    @Override
    public String getClassMemberName(int classId, int userId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ?",
                "ClassMemberTable", "CLASS_ID", "USER_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        String name = null;
        try {
            // If several rows match, the loop continues and the name from the last row is
            // returned; with no match the result is null.
            cursor = db.rawQuery(sql, new String[]{classId + "", userId + ""});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    name = cursor.getString(3);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    // Returns the stored user type of the member matched by class and user id, or -1 if none.
    @Override
    public int getClassMemberCount(int classId, int userType) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ?",
                "ClassMemberTable", "CLASS_ID", "USER_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        // -1 means no match or a failed query. The second argument is bound to USER_ID, and when
        // several rows match, the last row's type is returned.
        int count = -1;
        try {
            cursor = db.rawQuery(sql, new String[]{classId + "", userType + ""});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(1);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    @Override
    public void saveClassMembers(final List<ClassMemberEntity> classMemberEntities, final int
            classId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase writableDB) {
                // Each member goes through saveClassMember, so each save is a delete-then-insert
                // keyed by class, type and user id.
                for (ClassMemberEntity member : classMemberEntities) {
                    saveClassMember(member, classId);
                }
            }
        });
    }

    // Loads the members of the class into the given list.
    @Override
    public void removeClassMembers(List<ClassMemberEntity> memberEntities, int classId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "ClassMemberTable",
                "CLASS_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // Rows are appended to the list the caller passes in, which is not cleared first. An
            // empty result leaves the list unchanged, and a failure partway through leaves the
            // rows read so far.
            cursor = db.rawQuery(sql, new String[]{classId + ""});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ClassMemberEntity classMemberEntity = new ClassMemberEntity();
                    // Column 2 holds USER_ID and column 3 USER_NAME, following the create
                    // statement's order.
                    classMemberEntity.setUserIID(cursor.getInt(2));
                    classMemberEntity.setUserName(cursor.getString(3));
                    int userType = cursor.getInt(1);
                    // every user type except 4 counts as a teacher
                    classMemberEntity.setTeacher(userType != 4);
                    classMemberEntity.setUserType(userType);
                    memberEntities.add(classMemberEntity);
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
