/*
 * Owns the SDK's two WCDB databases: a per-user file named after the login id (for example 42.db)
 * and a shared login_record.db. init(Context) must run first, because every path helper and the
 * release-build open paths read appContext, and it opens the record database at once. getDatabase
 * opens the user database lazily from the login id held here or read from ProtocolManager.
 * openDatabase then creates or upgrades the schema of every listed store inside one transaction
 * and stamps version 2. The release methods close a database and clear its state, so the next
 * getter call reopens it.
 */
package com.dravivan.sdklib.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Printer;

import com.dravivan.sdklib.filetransfer.TransferTaskDao;
import com.dravivan.sdklib.session.ProtocolManager;
import com.dravivan.sdklib.artical.cache.DaoProvider;
import com.dravivan.sdklib.auth.db.AuthDaoProvider;
import com.dravivan.sdklib.chatbox.db.DaoFactory;
import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.demand.DbStoreFactory;
import com.dravivan.sdklib.database.group.GroupDaoProvider;
import com.dravivan.sdklib.reqtime.store.ReqTimeLogStoreProvider;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DatabaseManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    @SuppressLint("StaticFieldLeak")
    private static DatabaseManager instance = new DatabaseManager();
    /**
     * Application context only, set by init; it is null until then, and every path helper
     * dereferences it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Per-user database: null until openDatabase assigns it and again after releaseDatabase;
     * volatile so threads reading the field outside the synchronized methods see the latest
     * reference.
     */
    private volatile SQLiteDatabase database;
    /**
     * Shared login record database, opened by initRecordDatabase and cleared by
     * releaseRecordDatabase.
     */
    private volatile SQLiteDatabase recordDatabase;

    private final String recordDbName = "login_record.db";
    /**
     * Version written into both databases after setup; a stored version above 0 but below this one
     * selects onUpgrade instead of onCreate.
     */
    private final static int CURRENT_VERSION = 2;
    /**
     * True only between a completed openDatabase and releaseDatabase; while true, openDatabase
     * returns at once for any iid, so switching users needs a release first.
     */
    private volatile boolean dbOpened = false;

    /**
     * Cached login id; 0 or less means unknown, and getLoginId then falls back to ProtocolManager.
     */
    private int loginId;

    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * 创建db路径
     */
    private static File createDbFile(int iid, String dbName) {
        // Builds <externalFiles>/<iid>/<dbName> and creates an empty file if it is absent. It
        // returns null for an empty name or when createNewFile throws. createNewFile makes no
        // parent directories, so a missing <iid> directory takes the IOException path and yields
        // null, which openDatabase turns into a RuntimeException.
        File mDbFile = null;
        if (!TextUtils.isEmpty(dbName)) {
            // With iid 42 and name 42.db the path is <externalFilesRoot>/42/42.db, where
            // getExternalFilesDir(null) gives that root.
            mDbFile = new File(appContext.getExternalFilesDir(null), iid + File.separator + dbName);
            if(!mDbFile.exists()) {
                try {
                    mDbFile.createNewFile();
                } catch (IOException e) {
                    YLog.e(e);
                    mDbFile = null;
                }
            }
        }
        return mDbFile;
    }

    /**
     * Same steps as the overload above, but the file sits directly under the external files root;
     * initRecordDatabase uses it for login_record.db.
     */
    private static File createDbFile(String dbName) {
        File mDbFile = null;
        if (!TextUtils.isEmpty(dbName)) {
            mDbFile = new File(appContext.getExternalFilesDir(null), dbName);
            if(!mDbFile.exists()) {
                try {
                    mDbFile.createNewFile();
                } catch (IOException e) {
                    YLog.e(e);
                    mDbFile = null;
                }
            }
        }
        return mDbFile;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        getInstance().initRecordDatabase();
    }

    /**
     * Counts sqlite_master rows of type table with exactly this name, bound as a parameter. A null
     * name returns false without a query, and the cursor is closed in finally even when rawQuery
     * throws.
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        String sql = "select count(*) from sqlite_master " +
                "  where type ='table' and name =? ";
        try {
            cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor!=null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                result = (count > 0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs select * on the table and reads the result's column names, so the check works on an
     * empty table; getColumnIndex gives -1 for an unknown column. Because the table name is
     * spliced into the SQL, a missing table makes rawQuery throw rather than return false.
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean result = false;
        String sql = "select * from " + tableName;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && -1 != cursor.getColumnIndex(columnName)) {
                result = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Builds the same path as createDbFile without touching the disk; null only for an empty name.
     */
    private static File findDbFile(int iid, String dbName) {
        File mDbFile = null;
        if (!TextUtils.isEmpty(dbName)) {
            mDbFile = new File(appContext.getExternalFilesDir(null), iid + File.separator + dbName);
        }
        return mDbFile;
    }

    /**
     * Path-only counterpart of createDbFile(String); nothing is created.
     */
    private static File findDbFile(String dbName) {
        File mDbFile = null;
        if (!TextUtils.isEmpty(dbName)) {
            mDbFile = new File(appContext.getExternalFilesDir(null), dbName);
        }
        return mDbFile;
    }

    /**
     * A file that exists but has length 0 counts as invalid, which sends openDatabase to
     * createDbFile. That call finds the file present, skips creation and returns it, so the empty
     * file is still opened and then filled by onCreate.
     */
    private boolean isDbFileValid(int iid, String dbName) {
        File file = findDbFile(iid, dbName);
        return file != null && file.exists() && file.length() > 0;
    }

    private void enableForeignKeys() {
        if (!database.isReadOnly()) {
            database.execSQL("PRAGMA foreign_keys=ON;");
        }
    }


    /**
     * The id is also pushed to ProtocolManager, so getLoginId can recover it after releaseDatabase
     * resets loginId to 0.
     */
    public synchronized void setLoginId(int iid) {
        YLog.d("setLoingId:" + iid);
        loginId = iid;
        ProtocolManager.setUserId(iid);
    }

    /**
     * Any value of 0 or less is refreshed from ProtocolManager on each call. The result can still
     * be 0 or less, which getDatabase treats as no logged-in user.
     */
    public synchronized int getLoginId() {
        if(loginId <= 0) {
            loginId = ProtocolManager.getUserId();
        }
        YLog.d("getLoingId:" + loginId);
        return loginId;
    }

    /**
     * Returns at once if a database is already open, whatever iid is passed. Otherwise it opens
     * <iid>.db, turns on foreign keys, installs a trace callback in debug builds and runs the
     * schema step below.
     */
    public synchronized void openDatabase(int iid) {
        if (dbOpened) {
            return;
        }
        YLog.d("iid:" + iid);
        YFileHelper.createDirsInCache(String.valueOf(iid));
        String databaseName = String.valueOf(iid) + ".db";
        if (YueyunConfigs.IS_DEBUG) {
            // debug builds keep the database on external storage
            File dbFile;
            // An absent or zero-length file goes through createDbFile, an existing one through
            // findDbFile; a null from either ends in the RuntimeException below, with dbOpened
            // still false.
            if (!isDbFileValid(iid, databaseName)) {
                dbFile = createDbFile(iid, databaseName);
            } else {
                dbFile = findDbFile(iid, databaseName);
            }
            if (dbFile != null) {
                database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                enableForeignKeys();
            } else {
                throw new RuntimeException("db file is not found");
            }
        } else {
            // Release builds use the app's private database directory from getDatabasePath, for
            // example …/databases/42.db for iid 42.
            database = SQLiteDatabase.openOrCreateDatabase(appContext.getDatabasePath(databaseName), null);
            enableForeignKeys();
        }

        if (YueyunConfigs.IS_DEBUG) {
            // Only onConnectionPoolBusy acts: it logs the waiting stack lines and the message,
            // then a verbose dump of the database, all under the ykb tag.
            database.setTraceCallback(new SQLiteTrace() {
                @Override
                public void onSQLExecuted(SQLiteDatabase db, String sql, int timeCost, long transactionId) {

                }

                @Override
                public void onConnectionPoolBusy(SQLiteDatabase db, String connectionInformation, List<String> stackTrace, String message) {
                    for(String trainceItem: stackTrace) {
                        YLog.d("ykb", trainceItem);
                    }
                    YLog.d("ykb", message);
                    db.dump(new Printer() {
                        @Override
                        public void println(String x) {
                            YLog.d("ykb", x);
                        }
                    }, true);
                }

                @Override
                public void onDatabaseCorrupted(SQLiteDatabase db) {

                }
            });
        }

        try {
            // All schema work runs in one transaction. If any store throws,
            // setTransactionSuccessful is never reached, endTransaction rolls back, the version
            // stays as it was and dbOpened stays false, so a later call retries.
            database.beginTransaction();
            // Version 0 marks a new file and version 1 an old schema. Stored 1 runs onUpgrade and
            // is then stamped 2. Stored 0 runs onCreate. A stored version of 2 or more also lands
            // in onCreate, so that branch runs on every later open and must work on existing
            // tables.
            if (database.getVersion() != 0
                    && CURRENT_VERSION > database.getVersion()) {
                YLog.d("upgrade tables, db version:" + database.getVersion() + " CURRENT_VERSION:" + CURRENT_VERSION);

                // The upgrade branch covers the same stores as the create branch, in a different
                // order. A store missing from either list would be set up only for new files or
                // only for upgraded ones.
                AuthDaoProvider.getLoginRecordDao().onUpgrade(database);
                AuthDaoProvider.getConfigDao().onUpgrade(database);
                com.dravivan.sdklib.dao2.DaoProvider.getInviteDao().onUpgrade(database);
                DaoFactory.getMessageDao().onUpgrade(database);

                GroupDaoProvider.getGroupDao().onUpgrade(database);
                GroupDaoProvider.getGroupDetailDao().onUpgrade(database);
                GroupDaoProvider.getGroupShutupDao().onUpgrade(database);
                GroupDaoProvider.getGroupMemberDao().onUpgrade(database);

                DaoFactory.getDatabaseHelper().onUpgrade(database);
                com.dravivan.sdklib.dao2.DaoProvider.getMessageDao().onUpgrade(database);
                com.dravivan.sdklib.dao2.DaoProvider.getUserDao().onUpgrade(database);
                com.dravivan.sdklib.dao2.DaoProvider.getFriendDao().onUpgrade(database);

                DaoProvider.getArticalStore().onUpgrade(database);
                DaoProvider.getArticalCommentWriter().onUpgrade(database);
                DaoProvider.getArticalCommentDao().onUpgrade(database);

                com.dravivan.sdklib.orgdb.DaoProvider.getOrgDao().onUpgrade(database);
                DbStoreFactory.getUserDao().onUpgrade(database);
                DbStoreFactory.getDepartmentDao().onUpgrade(database);
                DbStoreFactory.getDemandPushDao().onUpgrade(database);
                DbStoreFactory.getContactDao().onUpgrade(database);
                DbStoreFactory.getSessionDao().onUpgrade(database);
                DbStoreFactory.getEnterpriseDao().onUpgrade(database);
                DbStoreFactory.getEmployeeDao().onUpgrade(database);
                com.dravivan.sdklib.orgdb.DaoProvider.getOrgMemberCache().onUpgrade(database);

                DaoFactory.getGroupMemberDao().onUpgrade(database);
                TransferTaskDao.getInstance().onUpgrade(database);
                DaoFactory.getChatBufferDao().onUpgrade(database);
                com.dravivan.sdklib.circle.cache.DaoFactory.getCircleDao().onUpgrade(database);

                ReqTimeLogStoreProvider.getInstance().onUpgrade(database);

                DbStoreFactory.getEntLocationDao().onUpgrade(database);
                DbStoreFactory.getEntInfoDao().onUpgrade(database);
                // moduleTables builds a new array on each call; the same stores receive onCreate
                // in the other branch.
                for (TableSchema table : moduleTables()) {
                    table.onUpgrade(database);
                }
            } else {
                YLog.d("create tables if not exist, db version" + database.getVersion() + " CURRENT_VERSION:" + CURRENT_VERSION);

                DaoFactory.getMessageDao().onCreate(database);

                GroupDaoProvider.getGroupDao().onCreate(database);
                GroupDaoProvider.getGroupDetailDao().onCreate(database);
                GroupDaoProvider.getGroupMemberDao().onCreate(database);
                GroupDaoProvider.getGroupShutupDao().onCreate(database);

                DaoFactory.getDatabaseHelper().onCreate(database);
                com.dravivan.sdklib.dao2.DaoProvider.getMessageDao().onCreate(database);
                com.dravivan.sdklib.dao2.DaoProvider.getUserDao().onCreate(database);
                com.dravivan.sdklib.dao2.DaoProvider.getFriendDao().onCreate(database);

                com.dravivan.sdklib.orgdb.DaoProvider.getOrgDao().onCreate(database);
                DbStoreFactory.getUserDao().onCreate(database);
                DbStoreFactory.getDepartmentDao().onCreate(database);
                DbStoreFactory.getDemandPushDao().onCreate(database);
                DbStoreFactory.getContactDao().onCreate(database);
                DbStoreFactory.getSessionDao().onCreate(database);
                DbStoreFactory.getEnterpriseDao().onCreate(database);
                DbStoreFactory.getEmployeeDao().onCreate(database);
                com.dravivan.sdklib.orgdb.DaoProvider.getOrgMemberCache().onCreate(database);

                DaoFactory.getGroupMemberDao().onCreate(database);
                com.dravivan.sdklib.dao2.DaoProvider.getInviteDao().onCreate(database);

                AuthDaoProvider.getLoginRecordDao().onCreate(database);
                AuthDaoProvider.getConfigDao().onCreate(database);
                TransferTaskDao.getInstance().onCreate(database);
                DaoFactory.getChatBufferDao().onCreate(database);
                com.dravivan.sdklib.circle.cache.DaoFactory.getCircleDao().onCreate(database);

                ReqTimeLogStoreProvider.getInstance().onCreate(database);

                DaoProvider.getArticalStore().onCreate(database);
                DaoProvider.getArticalCommentWriter().onCreate(database);
                DaoProvider.getArticalCommentDao().onCreate(database);

                DbStoreFactory.getEntLocationDao().onCreate(database);
                DbStoreFactory.getEntInfoDao().onCreate(database);
                for (TableSchema table : moduleTables()) {
                    table.onCreate(database);
                }
            }
            // Stamped inside the transaction, so a rolled-back setup keeps the old version and the
            // same branch is chosen again on the next try.
            database.setVersion(CURRENT_VERSION);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Set only after endTransaction returns normally; an exception from the schema step skips
        // it.
        dbOpened = true;
    }

    /**
     * The class, organisation, content and circle tables, which no other step creates. Every one
     * of them is created with IF NOT EXISTS, so running them on an existing database is harmless.
     */
    private static TableSchema[] moduleTables() {
        // Array order is the order in which onCreate or onUpgrade reaches these stores in
        // openDatabase.
        return new TableSchema[]{
                com.dravivan.sdklib.database.dao.DaoProvider.getClassListRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassAlbumInfoRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassFileRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getTrackRecordRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getGrowingAlbumRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getAlbumPicRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassAlbumRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getHomeWorkRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getHomeWorkStatusRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassCircleInteractionRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassInfoTypeRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassAfficheRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getActivityDetailRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassCircleRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getSchoolClassRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getAfficheRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getMyAboutUserRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassMemberRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getClassExamRecordRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getStudentRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getContentArticalRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getContentReadRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getStringListRepository(),
                com.dravivan.sdklib.database.dao.DaoProvider.getAuditUserRepository(),
                com.dravivan.sdklib.orgdb.DaoProvider.getLeaveStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getSearchStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getOrganizeStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getNotifyStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getOrgArticleStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getContentArticalStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getContentArticalCache(),
                com.dravivan.sdklib.orgdb.DaoProvider.getFeaturedArticalStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getRecommendArticalStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getBrowHistoryStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getArticleBatchStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getSyncRecordStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getReadRecordStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getOrgLeaveMsgBatchStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getOrgLeaveMsgStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getOrgMemberStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getLeaveMsgStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getOrgLeaveMsgQueryStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getOrgLeaveMsgCache(),
                com.dravivan.sdklib.orgdb.DaoProvider.getFileParamStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getDraftStore(),
                com.dravivan.sdklib.orgdb.DaoProvider.getShareFileStore(),
                com.dravivan.sdklib.circle.cache.DaoFactory.getShareCommentDao(),
                com.dravivan.sdklib.circle.cache.DaoFactory.getCircleCommentIdDao(),
                com.dravivan.sdklib.circle.cache.DaoFactory.getFileParamDao(),
                com.dravivan.sdklib.circle.cache.DaoFactory.getCircleEntityDao(),
                com.dravivan.sdklib.circle.cache.DaoFactory.getCircleBaseDao(),
                com.dravivan.sdklib.circle.cache.DaoFactory.getCollectionDao()
        };
    }

    /**
     * Does nothing while the handle is non-null. Unlike openDatabase it uses no transaction, sets
     * up only the login record store and does not turn on foreign keys.
     */
    public synchronized void initRecordDatabase() {
        if (recordDatabase != null) {
            return;
        }
        YLog.d("initRecordDatabase");
        if (YueyunConfigs.IS_DEBUG) {
            File dbFile;
            // In debug builds the file is placed at <externalFilesRoot>/login_record.db; a null
            // from createDbFile ends in a RuntimeException.
            if (!YFileHelper.isFileExist(recordDbName)) {
                dbFile = createDbFile(recordDbName);
            } else {
                dbFile = findDbFile(recordDbName);
            }
            if (dbFile != null) {
                recordDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            } else {
                throw new RuntimeException("recorddb file not found");
            }
        } else {
            recordDatabase = SQLiteDatabase.openOrCreateDatabase(appContext.getDatabasePath(recordDbName), null);
        }
        // Same version rule as openDatabase: only a stored 1 upgrades, and 0 or 2 and above run
        // onCreate.
        if (recordDatabase.getVersion() != 0 && CURRENT_VERSION > recordDatabase.getVersion()) {
            AuthDaoProvider.getLoginRecordDao().onUpgrade(recordDatabase);
        } else {

            AuthDaoProvider.getLoginRecordDao().onCreate(recordDatabase);
        }
        recordDatabase.setVersion(CURRENT_VERSION);
    }

    /**
     * Makes sure the record database is open, then opens the user database if the login id is
     * positive. With no login it only logs, and the field it returns stays null.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (!dbOpened) {
            initRecordDatabase();

            int iid = getLoginId();
            if (iid > 0) {
                openDatabase(iid);
            } else {
                YLog.e("getDatabase iid is " + iid);
            }
        }
        return database;
    }

    /**
     * Lazily opens the record database, so callers may use it before any login.
     */
    public synchronized SQLiteDatabase getRecordDatabase() {
        if (recordDatabase == null) {
            initRecordDatabase();
        }
        return recordDatabase;
    }

    /**
     * Clears loginId so the next getDatabase reads the id again from ProtocolManager, and clears
     * dbOpened so openDatabase runs its full setup again. With no open database nothing changes,
     * loginId included.
     */
    public synchronized void releaseDatabase() {
        YLog.d("releaseDatabase");
        if (database != null) {
            database.close();
            loginId = 0;
            database = null;
            dbOpened = false;
        }
    }

    /**
     * Closes and drops the record handle; the next getRecordDatabase or getDatabase reopens it.
     */
    public synchronized void releaseRecordDatabase() {
        YLog.d("releaseRecordDatabase");
        if (recordDatabase != null) {
            recordDatabase.close();
            recordDatabase = null;
        }
    }

}
