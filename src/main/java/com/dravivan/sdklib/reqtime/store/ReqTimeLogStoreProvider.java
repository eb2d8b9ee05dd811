/*
 * Hands out the single SQLite-backed request-time store behind the ReqTimeLogStore interface.
 */
package com.dravivan.sdklib.reqtime.store;

import com.dravivan.sdklib.dao.ReqTimeLogStore;

public class ReqTimeLogStoreProvider {

    public static ReqTimeLogStore getInstance() {
        return SqliteReqTimeLogStore.getInstance();
    }
}
