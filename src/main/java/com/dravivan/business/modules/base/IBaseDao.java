package com.dravivan.business.modules.base;

import android.database.sqlite.SQLiteDatabase;

/**
 * @ClassName: IBaseDao
 * @Description: 数据表对应DAO
 */
public interface IBaseDao {

    /**
     * 建表
     */
    void createTable(SQLiteDatabase db);

    /**
     * 升级
     */
    void upgradeTable(SQLiteDatabase db);

    /**
     * 降级
     */
    void downgradeTable(SQLiteDatabase db);
}
