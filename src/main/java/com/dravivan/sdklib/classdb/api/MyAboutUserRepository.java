/*
 * Declares list saves and list updates of MyAboutUser records, with no read method.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface MyAboutUserRepository extends TableSchema {


    public void saveMyAboutUsers(List<MyAboutUser> aboutUserList);

    /**
     * This takes the same list type as saveMyAboutUsers.
     */
    public void updateMyAboutUsers(List<MyAboutUser> aboutUserList);

}
