/*
 * Stores ShareFile records in ShareFileTable, whose eight columns keep a fixed order: FILE_ID,
 * FILE_LOCALE_NAME, DIR_ID, TYPE, STATUS, LOCAL_PATH, FILE_TYPE, FILE_DOWNLOAD_ID. Public
 * single-call methods each fetch the database from DatabaseManager. insertOrUpdateAll instead
 * works on the handle DbTxUtils.executeInTx passes in, through the private helpers. Readers map
 * cursor columns by position, so the CREATE statement, both inserts and both row mappers must keep
 * the same order. Most methods lock on the single instance, and the public writes and queries
 * print database errors rather than throw them.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.db.DatabaseManager;
import com.dravivan.sdklib.db.dao.api.ShareFileStore;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * Used as the one instance from getInstance. Its synchronized methods all lock on that instance,
 * so no two of them run at once.
 */
final class ShareFileDao implements ShareFileStore
{
    private static final String TAG = ShareFileDao.class.getSimpleName();

    private static ShareFileDao instance;

    protected ShareFileDao()
    {

    }


    /**
     * Being static synchronized, two first callers cannot both see null and build separate
     * instances.
     */
    static synchronized ShareFileDao getInstance()
    {
        if (instance == null)
        {
            instance = new ShareFileDao();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // IF NOT EXISTS lets onUpgrade call this on a database that already has the table. No key
        // or unique constraint is declared, so the table allows several rows with the same FILE_ID
        // or FILE_DOWNLOAD_ID.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT," +
                        "%s TEXT,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER,%s TEXT)",
                "ShareFileTable",
                "FILE_ID",
                "FILE_LOCALE_NAME",
                "DIR_ID",
                "TYPE",
                "STATUS",
                "LOCAL_PATH",
                "FILE_TYPE",
                "FILE_DOWNLOAD_ID");

        YLog.d(TAG,sql);

        db.execSQL(sql);
    }

    /**
     * Binds the eight values in column order, initFileId to FILE_ID and realFileId to
     * FILE_DOWNLOAD_ID. It does not look for an existing row, so two calls for one file store two
     * rows.
     */
    @Override
    public synchronized void insert(ShareFile shareFile)
    {
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();

        String sql = String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)",
                "ShareFileTable",
                "FILE_ID",
                "FILE_LOCALE_NAME",
                "DIR_ID",
                "TYPE",
                "STATUS",
                "LOCAL_PATH",
                "FILE_TYPE",
                "FILE_DOWNLOAD_ID");

        try
        {
            dataBase.execSQL(sql, new Object[]{
                    shareFile.getInitFileId(), shareFile.getName(),
                    shareFile.getDirId(), shareFile.getType(),
                    shareFile.getStatus(), shareFile.getLocalPath(), shareFile.getFileType(),
                    shareFile.getRealFileId()});
        } catch (SQLException e)
        {
            // A failed insert is only printed; the caller gets no sign it did not happen.
            e.printStackTrace();
        }
    }

    /**
     * Removes every row with that FILE_ID, which can be several since FILE_ID is not unique.
     */
    @Override
    public synchronized void deleteById(String id)
    {
        String sql = String.format("delete from %s where %s=? ",
                "ShareFileTable", "FILE_ID");

        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();

        try
        {
            dataBase.execSQL(sql, new Object[]{id});
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateStatus(String id, int status)
    {
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();

        // Status is formatted into the SQL text while the id is bound. For status 3 and id "a1"
        // this runs update ShareFileTable set STATUS=3 where FILE_ID=? with "a1" bound.
        String sql = String.format(Locale.getDefault(), "update %s set %s=%d where %s=? ",
                "ShareFileTable", "STATUS",
                status, "FILE_ID");
        try
        {
            dataBase.execSQL(sql, new Object[]{id});
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the caller's list without clearing it, so earlier entries stay. If a read fails
     * midway, the error is printed and rows added before it remain.
     */
    @Override
    public synchronized void queryByDirId(String dirId, List<ShareFile> shareFiles)
    {
        String sql = String.format("select * from %s where %s=?",
                "ShareFileTable", "DIR_ID");

        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try
        {

            cursor = dataBase.rawQuery(sql, new String[]{dirId});
            // moveToFirst is false for an empty result, so nothing is built and the list is left
            // as it was.
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    ShareFile shareFile = new ShareFile();
                    // Reads by index in onCreate order, 0 FILE_ID into initFileId through 7
                    // FILE_DOWNLOAD_ID into realFileId. A column inserted anywhere but the end
                    // would shift every later read.
                    shareFile.setInitFileId(cursor.getString(0));
                    shareFile.setName(cursor.getString(1));
                    shareFile.setDirId(cursor.getString(2));
                    shareFile.setType(cursor.getInt(3));
                    shareFile.setStatus(cursor.getInt(4));
                    shareFile.setLocalPath(cursor.getString(5));
                    shareFile.setFileType(cursor.getInt(6));
                    shareFile.setRealFileId(cursor.getString(7));

                    shareFiles.add(shareFile);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }


    /**
     * Not synchronized itself. Files are matched on getRealFileId, not FILE_ID. When a row with
     * that download id exists, it is left untouched and its STATUS is copied onto the caller's
     * object, so the list comes back reflecting the database. Otherwise the object is inserted
     * with its own values.
     */
    @Override
    public void insertOrUpdateAll(final List<ShareFile> shareFiles)
    {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner()
        {
            @Override
            public void run(SQLiteDatabase db)
            {
                for (ShareFile shareFile : shareFiles)
                {
                    // Suppose the first of two files already has a row with STATUS 2: that
                    // object's status becomes 2 and the second file is inserted. If two files
                    // share a new download id, the first is inserted and the second then finds
                    // that row and takes its status.
                    if (existsByDownloadId(db, shareFile.getRealFileId()))
                    {
                        shareFile.setStatus(queryStatus(db, shareFile.getRealFileId()));
                    } else
                    {
                        insertFile(db, shareFile);
                    }
                }
            }
        });
    }

    /**
     * Writes the object's realFileId into FILE_DOWNLOAD_ID on every row whose FILE_ID equals its
     * initFileId; both values are bound.
     */
    @Override
    public synchronized void updateDownloadId(ShareFile shareFile)
    {
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=? ",
                "ShareFileTable", "FILE_DOWNLOAD_ID", "FILE_ID");
        try
        {
            dataBase.execSQL(sql, new Object[]{shareFile.getRealFileId(), shareFile.getInitFileId()});
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * onCreate runs first, so a database lacking the table gets all eight columns and both checks
     * below then skip their ALTERs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db)
    {
        onCreate(db);

        // Appending FILE_TYPE before FILE_DOWNLOAD_ID puts them at positions 6 and 7 when both are
        // added to a six-column table, as the positional reads expect.
        if (!DatabaseManager.columnExists(db, "ShareFileTable", "FILE_TYPE"))
        {
            String sqlAddCol = "alter table ShareFileTable add FILE_TYPE INTEGER";
            db.execSQL(sqlAddCol);
        }

        if (!DatabaseManager.columnExists(db, "ShareFileTable", "FILE_DOWNLOAD_ID"))
        {
            String sqlAddCol = "alter table ShareFileTable add FILE_DOWNLOAD_ID TEXT";
            db.execSQL(sqlAddCol);
        }
    }

    @Override
    public synchronized void deleteByLocalPath(String localPath)
    {
        String sql = String.format("delete from %s where %s=?", "ShareFileTable",
                "LOCAL_PATH");

        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();

        try
        {
            dataBase.execSQL(sql, new Object[]{localPath});
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateStatusByDownloadId(String fileId, int status)
    {
        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();

        // Formats the status like updateStatus, but matches the bound value against
        // FILE_DOWNLOAD_ID, so every row sharing that download id gets the status.
        String sql = String.format(Locale.getDefault(), "update %s set %s=%d where %s=? ",
                "ShareFileTable", "STATUS",
                status, "FILE_DOWNLOAD_ID");
        try
        {
            dataBase.execSQL(sql, new Object[]{fileId});
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void queryPendingByDirId(String dirId, List<ShareFile> shareFiles)
    {
        // Maps and appends like queryByDirId, but only for rows whose TYPE equals 2 and whose
        // STATUS is not 2. The 2s are bound as strings, and SQLite compares them as numbers
        // because both columns have INTEGER affinity. So rows with (TYPE 2, STATUS 1), (TYPE 2,
        // STATUS 2) and (TYPE 1, STATUS 1) yield only the first.
        String sql = String.format("select * from %s where %s=? and %s=? and %s!=?",
                "ShareFileTable", "DIR_ID",
                "TYPE", "STATUS");

        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try
        {

            cursor = dataBase.rawQuery(sql, new String[]{dirId, String.valueOf(2),
                    String.valueOf(2)});
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    ShareFile shareFile = new ShareFile();
                    shareFile.setInitFileId(cursor.getString(0));
                    shareFile.setName(cursor.getString(1));
                    shareFile.setDirId(cursor.getString(2));
                    shareFile.setType(cursor.getInt(3));
                    shareFile.setStatus(cursor.getInt(4));
                    shareFile.setLocalPath(cursor.getString(5));
                    shareFile.setFileType(cursor.getInt(6));
                    shareFile.setRealFileId(cursor.getString(7));

                    shareFiles.add(shareFile);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns LOCAL_PATH of the first row found, or null when none matches or the query throws.
     * With no ORDER BY, which duplicate comes first is not fixed. The string is read before
     * finally closes the cursor.
     */
    @Override
    public synchronized String queryLocalPath(String downloadId)
    {
        String sql = String.format("select %s from %s where %s=?",
                "LOCAL_PATH", "ShareFileTable",
                "FILE_DOWNLOAD_ID");

        SQLiteDatabase dataBase = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try
        {

            cursor = dataBase.rawQuery(sql, new String[]{downloadId});
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getString(0);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }

            if (cursor != null)
            {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * Returns STATUS of the first row with the download id, or 1 when none is found. It neither
     * locks nor catches, so an error leaves the insertOrUpdateAll callback.
     */
    private int queryStatus(SQLiteDatabase db, String downloadId)
    {
        int status = 1;
        String sql = String.format("select (%s) from %s where %s=? ",
                "STATUS", "ShareFileTable",
                "FILE_DOWNLOAD_ID");

        Cursor cursor = null;

        try
        {
            cursor = db.rawQuery(sql, new String[]{downloadId});
            if (null != cursor)
            {
                if (cursor.moveToFirst())
                {
                    status = cursor.getInt(0);
                }
            }
        } finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Runs the same insert as insert, but on the passed handle and without catching, so a failure
     * ends the insertOrUpdateAll loop instead of being printed.
     */
    private synchronized void insertFile(SQLiteDatabase db, ShareFile shareFile)
    {
        String sql = String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)",
                "ShareFileTable",
                "FILE_ID",
                "FILE_LOCALE_NAME",
                "DIR_ID",
                "TYPE",
                "STATUS",
                "LOCAL_PATH",
                "FILE_TYPE",
                "FILE_DOWNLOAD_ID");

        db.execSQL(sql, new Object[]{shareFile.getInitFileId(), shareFile.getName(),
                shareFile.getDirId(), shareFile.getType(),
                shareFile.getStatus(), shareFile.getLocalPath(), shareFile.getFileType(),
                shareFile.getRealFileId()});
    }

    private boolean existsByDownloadId(SQLiteDatabase db, String downloadId)
    {
        boolean isExist = false;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                "ShareFileTable", "FILE_DOWNLOAD_ID");

        Cursor cursor = null;
        try
        {
            // String.valueOf turns a null id into "null" so the bind never fails
            cursor = db.rawQuery(sql, new String[]{String.valueOf(downloadId)});
            // count(*) always yields one row, so with no matches it reads 0 and the result stays
            // false.
            if (cursor != null && cursor.moveToFirst())
            {
                isExist = cursor.getInt(0) > 0;
            }
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return isExist;
    }
}
