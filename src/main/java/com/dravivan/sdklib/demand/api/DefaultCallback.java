/*
 * Marker interface that adds nothing to TableSchema.
 */
package com.dravivan.sdklib.demand.api;

import com.dravivan.sdklib.dao.TableSchema;

public interface DefaultCallback extends TableSchema {
}
