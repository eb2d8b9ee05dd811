// Stand-in for WCDB's com.tencent.wcdb.Cursor (the WCDB AAR carries Android-only native code).
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
