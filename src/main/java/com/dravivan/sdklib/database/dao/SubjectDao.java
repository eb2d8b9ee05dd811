/*
 * Keeps a set of distinct subject names in the one-column ISubjectTable. addString checks for the
 * name and inserts it only when it is absent, and both steps run inside one DbTxUtils.executeInTx
 * call on the transaction's database. listStrings reads every name back from DatabaseManager's
 * database.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.StringListRepository;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubjectDao implements StringListRepository {

	private SubjectDao() {

	}

	/**
	 * Returns true when at least one row holds this exact name; query errors are not caught here
	 * and reach the transaction runner that called it.
	 */
	private synchronized boolean hasSubject(SQLiteDatabase db, String subjectName) {
		String sql = String.format("select * from %s where %s=?",
				"ISubjectTable", "SUBJECT_NAME");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{subjectName});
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

	private static SubjectDao mInstance;

	public static SubjectDao getInstance() {
		if (mInstance == null) {
			synchronized (SubjectDao.class) {
				if (mInstance == null) {
					mInstance = new SubjectDao();
				}
			}
		}
		return mInstance;
	}

	@Override
	public List<String> listStrings() {
		Cursor cursor = null;
		// There is no ORDER BY, so names come back in whatever order SQLite returns them.
		String sql = String.format(Locale.getDefault(), "select * from %s ", "ISubjectTable");

		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

		List<String> subjects = new ArrayList<>();
		try {
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					subjects.add(cursor.getString(0));
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			// Errors are printed, and the names read before the failure are returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return subjects;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT )",
				"ISubjectTable",
				"SUBJECT_NAME"
		);
		YLog.d(sql);
		db.execSQL(sql);
	}

	@Override
	public void addString(final String subjectName) {
		DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
			@Override
			public void run(SQLiteDatabase db) {
				// The check and the insert run in the same transaction, which keeps each name to
				// one row; adding "Math" twice leaves a single row.
				if (!hasSubject(db, subjectName)) {
					String sql = String.format(Locale.getDefault(), "insert into %s (%s) values (?)",
							"ISubjectTable", "SUBJECT_NAME");
					db.execSQL(sql, new Object[]{subjectName});
				}
			}
		});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db) {
		onCreate(db);
	}
}
