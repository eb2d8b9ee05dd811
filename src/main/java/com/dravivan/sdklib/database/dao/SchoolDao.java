/*
 * Keeps school IDs and names in ISchoolInfoTable, a two-column table with no key. Each insert
 * first deletes rows with the same ID, so saving a school again replaces its row instead of adding
 * a second one. A single save writes on DatabaseManager's database. A list save hands the database
 * from DbTxUtils.executeInTx to each insert. saveSchools reads rows back into a list the caller
 * supplies. onCreate has to have run before any of the other calls.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.SchoolClassRepository;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class SchoolDao implements SchoolClassRepository {
	private static SchoolDao instance;

	private SchoolDao() {

	}

	public void deleteById(int id, SQLiteDatabase database) {
		// The int goes into a quoted literal, and the ID column's INTEGER affinity turns it back
		// into a number, so '5' still matches ID 5.
		String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'", "ISchoolInfoTable", "ID", id);
		YLog.d(sql);
		database.execSQL(sql);
	}

	@Override
	public void saveSchoolClass(ClassEntity model) {
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		// The table has no key, so removing the old row first is what keeps one row per school ID.
		deleteById(model.getSchoolID(), database);
		String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)",
				"ISchoolInfoTable", "ID", "SCHOOL_NAME");
		database.execSQL(sql, new Object[]{model.getSchoolID(), model.getSchoolName()});
	}

	public void insertSchool(ClassEntity model, SQLiteDatabase database) {
		deleteById(model.getSchoolID(), database);
		String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)",
				"ISchoolInfoTable",
				"ID",
				"SCHOOL_NAME"
		);
		database.execSQL(sql, new Object[]{model.getSchoolID(), model.getSchoolName()});
	}


	@Override
	public void onCreate(SQLiteDatabase database) {
		String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER ,%s TEXT)",
				"ISchoolInfoTable",
				"ID",
				"SCHOOL_NAME"
		);
		YLog.d(getClass().getName(), sql);
		database.execSQL(sql);
	}

	public static SchoolDao getInstance() {
		if (instance == null) {
			synchronized (SchoolDao.class) {
				if (instance == null) {
					instance = new SchoolDao();
				}
			}
		}
		return instance;
	}

	@Override
	public void saveSchoolClassList(final List<ClassEntity> orgiDatas) {
		if (orgiDatas == null || orgiDatas.isEmpty()) {
			return;
		}
		DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
			@Override
			public void run(SQLiteDatabase db) {
				for (int i = 0; i < orgiDatas.size(); i++) {
					insertSchool(orgiDatas.get(i), db);
				}
			}
		});
	}

	@Override
	public void onUpgrade(SQLiteDatabase database) {
		// This only creates the table if it is missing; an existing table keeps its columns.
		onCreate(database);
	}

	@Override
	public void saveSchools(List<SchoolEntity> schoolEntities) {
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		// Despite its write-style name, this only reads: each row becomes a SchoolEntity that is
		// appended to schoolEntities, and the list is not cleared first.
		String sql = String.format(Locale.getDefault(), "select * from %s ", "ISchoolInfoTable");
		YLog.d(sql);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					SchoolEntity entity = new SchoolEntity();
					entity.setSchoolID(cursor.getInt(0));
					entity.setSchoolName(cursor.getString(1));

					schoolEntities.add(entity);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			// Errors are logged and swallowed, so the list may hold only the rows read before the
			// failure.
			YLog.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
