// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteDatabase: the called members, over
// android.database.sqlite (errors come out as com.tencent.wcdb.SQLException).
package com.tencent.wcdb.database;

import android.database.CursorWrapper;
import android.util.Printer;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;

import java.io.File;

public final class SQLiteDatabase {

    /** Makes cursors for queries; only null (the default cursor) is passed here. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;
    private volatile SQLiteTrace traceCallback;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, CursorFactory factory) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public void execSQL(String sql) {
        execSQL(sql, new Object[0]);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        long start = System.currentTimeMillis();
        try {
            db.execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
        traced(sql, start);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        long start = System.currentTimeMillis();
        Cursor cursor;
        try {
            cursor = new WrappedCursor(db.rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
        traced(sql, start);
        return cursor;
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        try {
            db.endTransaction();
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public void close() {
        db.close();
    }

    public void setTraceCallback(SQLiteTrace callback) {
        traceCallback = callback;
    }

    /** Prints the state of this database's connection. */
    public void dump(Printer printer, boolean verbose) {
        printer.println("SQLiteDatabase " + db.getPath() + " open=" + db.isOpen()
                + " inTransaction=" + db.inTransaction() + " version=" + db.getVersion());
    }

    /**
     * This stub only ever calls onSQLExecuted, and only after a statement or query succeeds. WCDB
     * can also report a busy connection pool and a corrupted database through the other
     * SQLiteTrace callbacks, which never fire here.
     */
    private void traced(String sql, long start) {
        SQLiteTrace trace = traceCallback;
        if (trace != null) {
            trace.onSQLExecuted(this, sql, (int) (System.currentTimeMillis() - start), 0);
        }
    }

    private static final class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
