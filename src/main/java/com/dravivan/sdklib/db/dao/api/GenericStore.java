/*
 * Adds no members to TableSchema; implementers supply only what TableSchema requires.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;

public interface GenericStore extends TableSchema
{
}
