/*
 * Checks DbTxUtils.executeInTx on a WCDB database file with a one-column table T. The first runner
 * inserts a row and then throws: the row count stays 0 and the test carries on, so the insert is
 * undone and the exception stops inside executeInTx. The second runner inserts two rows, and both
 * remain.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import static org.junit.Assert.assertEquals;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A transaction whose runner throws leaves nothing behind; one that finishes is committed. */
@RunWith(RobolectricTestRunner.class)
public class DbTxUtilsTest {

    private static int count(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select count(*) from T", null);
        // A count(*) query always returns one row, so moveToFirst lands on it.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void rollsBackOnException() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tx.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table T (A INTEGER)");

        DbTxUtils.executeInTx(db, new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase d) {
                d.execSQL("insert into T values (1)");
                throw new IllegalStateException("second row failed");
            }
        });
        // Reaching this line shows executeInTx did not rethrow the runner's exception.
        assertEquals(0, count(db));

        DbTxUtils.executeInTx(db, new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase d) {
                d.execSQL("insert into T values (1)");
                d.execSQL("insert into T values (2)");
            }
        });
        // Two, not three: the row inserted before the throw was not kept.
        assertEquals(2, count(db));
        db.close();
    }
}
