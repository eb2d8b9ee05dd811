/*
 * Contract for a table-backed article store: TableSchema supplies setup, queryArticals reads by
 * time cut-off, saveArticals stores a batch.
 */
package com.dravivan.sdklib.content.store.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

public interface ContentArticalStore extends TableSchema{

    List<ContentArtical> queryArticals(long time);

    void saveArticals(List<ContentArtical> articals);
}
