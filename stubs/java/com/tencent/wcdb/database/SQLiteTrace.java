// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteTrace: callbacks of a traced database.
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {

    void onSQLExecuted(SQLiteDatabase db, String sql, int timeCost, long transactionId);

    void onConnectionPoolBusy(SQLiteDatabase db, String connectionInformation, List<String> stackTrace, String message);

    void onDatabaseCorrupted(SQLiteDatabase db);
}
