/*
 * Runs a TxRunner's database work inside one transaction, either on a given database or on the one
 * DatabaseManager returns. If the runner returns normally, the transaction is marked successful
 * and endTransaction commits it. If the runner throws, the exception is logged and swallowed, and
 * endTransaction rolls the work back.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import com.dravivan.sdklib.db.DatabaseManager;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 数据库事务帮助类：runner中的操作全部成功才提交，抛出异常时回滚
 */
public final class DbTxUtils {

    public interface TxRunner {
        void run(SQLiteDatabase db);
    }

    private DbTxUtils() {
    }

    /**
     * 在当前登录用户的数据库上执行事务
     */
    public static void executeInTx(TxRunner runner) {
        executeInTx(DatabaseManager.getInstance().getDatabase(), runner);
    }

    public static void executeInTx(SQLiteDatabase db, TxRunner runner) {
        // A null database is only logged, and the runner is never called.
        if (db == null) {
            YLog.e("executeInTx db is null");
            return;
        }
        db.beginTransaction();
        try {
            runner.run(db);
            // This line is reached only when run returned without throwing. Without it,
            // endTransaction rolls back even successful work.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            db.endTransaction();
        }
    }
}
