/*
 * Declares a list lookup of ContentArtical records by a long id and a batch save, on top of
 * TableSchema.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ContentArticalRepository extends TableSchema {
    /**
     * No single-item save is declared, so writes go through the list form.
     */
    public List<ContentArtical> listArticals(long id);

    public void saveArticals(List<ContentArtical> articals);
}
