// Stand-in for WCDB's com.tencent.wcdb.SQLException: the error SQLiteDatabase throws.
package com.tencent.wcdb;

public class SQLException extends RuntimeException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
