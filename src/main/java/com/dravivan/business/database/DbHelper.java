/*
 * Opens business.db at version 1 and hands creating, upgrading and downgrading to MsgDao, the only
 * table it touches. The old and new version numbers are not passed on, so the DAO runs the same
 * upgrade or downgrade whatever the step.
 */
package com.dravivan.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravivan.business.modules.demo.dao.MsgDao;

/**
 * @ClassName: DbHelper
 * @Description: 业务模块数据库, 建表与升降级交给各表的DAO
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "business.db";

    private static final int DB_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MsgDao.getInstance().createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MsgDao.getInstance().upgradeTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MsgDao.getInstance().downgradeTable(db);
    }
}
