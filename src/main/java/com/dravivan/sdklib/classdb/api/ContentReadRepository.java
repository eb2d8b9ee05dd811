/*
 * Declares a lookup of ContentRead records by String class id and int classInfoId, and a single
 * save.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ContentReadRepository extends TableSchema {

    /**
     * The class id is a String here but an int in several other repositories.
     */
    public List<ContentRead> listContentReads(String classId, int classInfoId);

    public void saveContentRead(ContentRead entity);
}
