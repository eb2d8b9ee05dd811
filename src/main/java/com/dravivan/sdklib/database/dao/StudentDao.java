/*
 * Stores student rows in StudentInfoTable, and each insert first deletes the row with the same
 * class ID and student ID. saveStudents writes a whole list through one DbTxUtils.executeInTx
 * call. getStudent and listStudents read rows back by class ID and map columns by their position
 * in the CREATE order. Read and delete errors are printed and swallowed rather than thrown.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.StudentRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentDao implements StudentRepository {
	private static StudentDao mInstance;

	private StudentDao() {

	}

	public static StudentDao getInstance() {
		if (mInstance == null) {
			synchronized (StudentDao.class) {
				if (mInstance == null) {
					mInstance = new StudentDao();
				}
			}
		}
		return mInstance;
	}

	@Override
	public StudentEntity getStudent(int classId) {
		// Returns only the first matching row, in whatever order SQLite yields it, or null when
		// the class has no rows.
		String sql = String.format(Locale.getDefault(), "select * from %s where %s = '%s'", "StudentInfoTable", "CLASS_ID", classId);
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = null;
		StudentEntity info = null;
		try {
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				info = new StudentEntity();
				info.setClassID(cursor.getInt(0));
				info.setInClassName(cursor.getString(1));
				// CLASS_CREATE_TIME is a TEXT column, so the long bound at insert comes back as
				// text, e.g. "42", and is parsed back to a long here.
				info.setCreate(Long.parseLong(cursor.getString(2)));
				info.setStudentID(cursor.getInt(3));


			} else {
				info = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	public void deleteStudent(int classId, int studentId) {
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		// Both ints go in as quoted literals, and the INTEGER affinity of the columns turns them
		// back into numbers for the match.
		String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s' and %s = '%s'", "StudentInfoTable", "CLASS_ID", classId, "STUDENT_ID", studentId);
		YLog.d(sql);
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insertStudent(StudentEntity entity, SQLiteDatabase database) {
		// Removing any row with the same class and student pair keeps repeated saves from
		// duplicating it; this delete uses DatabaseManager's database rather than the database
		// argument.
		deleteStudent(entity.getClassID(), entity.getStudentID());

		String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s) values (?,?,?,?)",
				"StudentInfoTable",
				"CLASS_ID",
				"IN_CLASS_NAME",
				"CLASS_CREATE_TIME",
				"STUDENT_ID"
		);
		database.execSQL(sql, new Object[]{entity.getClassID(), entity.getInClassName(), entity.getCreate(), entity.getStudentID()});
	}


	@Override
	public void onCreate(SQLiteDatabase database) {
		String sql = String.format(Locale.getDefault(),
				"CREATE TABLE IF NOT EXISTS %s (%s INTEGER , %s TEXT ,%s TEXT,%s INTEGER )",
				"StudentInfoTable",
				"CLASS_ID",
				"IN_CLASS_NAME",
				"CLASS_CREATE_TIME",
				"STUDENT_ID"
		);
		YLog.d(sql);
		database.execSQL(sql);
	}

	@Override
	public void saveStudents(final List<StudentEntity> students) {
		// A null or empty list returns before DbTxUtils is called.
		if (students == null || students.isEmpty()) {
			return;
		}
		DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
			@Override
			public void run(SQLiteDatabase db) {
				for (int i = 0; i < students.size(); i++) {
					insertStudent(students.get(i), db);
				}
			}
		});
	}

	@Override
	public List<StudentEntity> listStudents(int classId) {
		String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
				"StudentInfoTable",
				"CLASS_ID");

		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

		Cursor cursor = null;
		List<StudentEntity> infoList = new ArrayList<>();
		try {
			// rawQuery takes string arguments, so the class ID is bound as text, and the INTEGER
			// column still matches it, e.g. "7" against 7.
			cursor = database.rawQuery(sql, new String[]{classId + ""});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					StudentEntity info = new StudentEntity();
					info.setClassID(cursor.getInt(0));
					info.setInClassName(cursor.getString(1));
					info.setCreate(Long.parseLong(cursor.getString(2)));
					info.setStudentID(cursor.getInt(3));
					infoList.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A failure partway through returns the rows read so far, so an empty list can mean
			// either no rows or an early failure.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infoList;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db) {
		onCreate(db);
	}
}
