/*
 * Contract for creating a table and for bringing an existing table up to date.
 */
package com.dravivan.sdklib.dao;

import com.tencent.wcdb.database.SQLiteDatabase;

public interface TableSchema {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db);
}
