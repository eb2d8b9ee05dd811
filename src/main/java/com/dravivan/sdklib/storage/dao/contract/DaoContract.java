/*
 * Marker interface that adds nothing to TableSchema's table hooks.
 */
package com.dravivan.sdklib.storage.dao.contract;

import com.dravivan.sdklib.dao.TableSchema;

public interface DaoContract extends TableSchema {
}
