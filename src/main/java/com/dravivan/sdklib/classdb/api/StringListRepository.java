/*
 * Declares a stored list of Strings that can be read whole and appended one at a time.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface StringListRepository extends TableSchema {

    public List<String> listStrings();

    /**
     * The parameter name marks each entry as a keyword.
     */
    public void addString(String keyword);
}
