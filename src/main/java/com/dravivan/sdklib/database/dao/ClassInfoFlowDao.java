/*
 * Keeps a time-ordered feed of class information entries, each row holding an ID, a numeric
 * INFO_TYPE and a TIMESTAMP, and rebuilds full entities from it. saveClassInfoTypeFor records an
 * entry after first removing any row with the same id, type and timestamp; saveClassInfoType and
 * deleteEntry remove rows. listClassInfos pages through the feed ten rows at a time, newest first.
 * For each row it asks the repository DaoProvider returns for that type to load the detailed
 * entity by ID. isClassInfoTypeEnabled only tests whether any row of a type exists.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.classdb.api.ClassInfoTypeRepository;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHelpEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClassInfoFlowDao implements ClassInfoTypeRepository {
    private ClassInfoFlowDao() {

    }

    private static ClassInfoFlowDao instance;

    public static ClassInfoFlowDao getInstance() {
        if (instance == null) {
            synchronized (ClassInfoFlowDao.class) {
                if (instance == null) {
                    instance = new ClassInfoFlowDao();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase writableDB) {
        // listClassInfos reads columns by position: 0 ID, 1 INFO_TYPE, 2 TIMESTAMP. The table has
        // no key, so duplicate rows are avoided only by the delete before the insert in
        // saveClassInfoTypeFor.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER ,%s TEXT)",
                "ClassInformationFlowTable", "ID", "INFO_TYPE", "TIMESTAMP");
        YLog.d(sql);
        writableDB.execSQL(sql);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase writableDB) {
        // Runs the create statement again, which leaves an existing table as it is.
        onCreate(writableDB);
    }

    // Deletes the entries with the given id and type.
    @Override
    public void saveClassInfoType(String id, ClassInfoType type) {
        SQLiteDatabase dbw = DatabaseManager.getInstance().getDatabase();
        // The type number is formatted into the SQL with Locale.US so its digits are plain ASCII;
        // only the ID is bound as a parameter.
        String sql = String.format(Locale.US, "delete from %s where %s = ? and  %s = %d",
                "ClassInformationFlowTable", "ID", "INFO_TYPE", type.getType());
        YLog.d(sql);
        try {
            dbw.execSQL(sql, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveClassInfoTypeFor(final String id, final ClassInfoType type, final long
            timestamp) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase writableDB) {
                // Removing any row with the same id, type and timestamp first means an entry saved
                // twice leaves one row. Example: saving ("c1", TYPE_FILE, 1000) twice deletes the
                // first row before the second insert.
                deleteEntry(id, type, timestamp);
                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                        "ClassInformationFlowTable", "ID", "INFO_TYPE", "TIMESTAMP");
                // Values bind in the insert's column order: ID, INFO_TYPE, TIMESTAMP.
                Object[] args = new Object[]{id, type.getType(),timestamp};
                writableDB.execSQL(sql, args);
            }
        });
    }

    @Override
    public boolean isClassInfoTypeEnabled(int type) {
        // Returns true as soon as one row with this INFO_TYPE exists, whatever its ID; the type is
        // bound as its decimal string. A failed query falls through to false.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format("select * from %s where %s=?", "ClassInformationFlowTable", "INFO_TYPE");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{type + ""});
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public List<ClassInfoEntity> listClassInfos(long time) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = null;
        // A time of zero or less asks for the first page, the ten newest rows. A positive time
        // returns the ten newest rows strictly older than it, so passing the last timestamp of the
        // previous page fetches the next page. Example: after a page ending at 5000, time 5000
        // returns only rows below 5000, which excludes other rows stamped exactly 5000.
        if (time <= 0) {
            sql = String.format(Locale.getDefault(), "select * from %s order by %s desc limit 10",
                    "ClassInformationFlowTable", "TIMESTAMP");
        } else {
            sql = String.format(Locale.US, "select * from %s where %s < %d order by %s desc limit 10",
                    "ClassInformationFlowTable", "TIMESTAMP", time, "TIMESTAMP");
        }
        Cursor cursor = null;
        // Stays null, not an empty list, when there are no rows or the query fails before the
        // first row.
        List<ClassInfoEntity> entities = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                entities = new ArrayList<ClassInfoEntity>();
                do {
                    // The stored integer is mapped back to a ClassInfoType. A type that matches
                    // none of the branches below leaves entity null, and that null is still added
                    // to the list.
                    ClassInfoType type = ClassInfoType.getEnumType(cursor.getInt(1));
                    String id = cursor.getString(0);
                    long timeT = cursor.getLong(2);
                    ClassInfoEntity entity = null;
                    if (type == ClassInfoType.TYPE_CLASS_ALBUM) {
                        // Album entries are looked up by ID and timestamp; the other lookups use
                        // the ID alone.
                        entity = DaoProvider.getClassAlbumInfoRepository().getClassAlbumInfo(id,timeT);
                    } else if (type == ClassInfoType.TYPE_CLASS_CIRCLE) {
                        entity = DaoProvider.getClassCircleInteractionRepository().getClassCircle(id);
                    } else if (type == ClassInfoType.TYPE_HOMEWORK) {
                        entity = DaoProvider.getHomeWorkStatusRepository().getHomeWorkClass(id);
                    } else if (type == ClassInfoType.TYPE_NOTIFY) {
                        entity = DaoProvider.getClassAfficheRepository().getClassInfo(id);
                    } else if (type == ClassInfoType.TYPE_EXAM_RECORD) {
                        entity = DaoProvider.getClassExamRecordRepository().getExamClass(id);
                    } else if (type == ClassInfoType.TYPE_FILE) {
                        entity = DaoProvider.getClassFileRepository().getClassFile(id);
                    } else if (type == ClassInfoType.TYPE_CLASS_HELP) {
                        // Help entries are built from the feed row's own ID and timestamp instead
                        // of being loaded from another repository.
                        entity = new ClassHelpEntity();
                        entity.setId(id);
                        entity.setTimestamp(timeT);
                    } else if (type == ClassInfoType.TYPE_TRACK_RECORD) {
                        entity = DaoProvider.getTrackRecordRepository().getTrackRecord(id);
                    } else if (type == ClassInfoType.TYPE_GROWING_ALBUM) {
                        entity = DaoProvider.getGrowingAlbumRepository().getGrowingAlbum(id);
                    }
                    // A lookup that finds nothing also adds null, so callers may see null elements
                    // in the list.
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Matches the exact id, type and timestamp, so other entries for the same ID are kept. It uses
     * the database from DatabaseManager rather than a handle passed in, and it prints and ignores
     * errors.
     */
    public void deleteEntry(String id, ClassInfoType classInfoType, long timestamp) {
        SQLiteDatabase dbw = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d and %s = %d",
                "ClassInformationFlowTable", "ID", "INFO_TYPE", classInfoType.getType(), "TIMESTAMP", timestamp);
        YLog.d(sql);
        try {
            dbw.execSQL(sql, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
