/*
 * Declares a TableSchema that also accepts department lists pushed by the server for a given user.
 */
package com.dravivan.sdklib.demand.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;

import java.util.List;

public interface DepartmentCallback extends TableSchema {
    /**
     * 接收服务器推送的部门信息
     *
     * @param departmentList departmentList
     * @param userId userId
     */
    void pushDepartments(List<DepartmentEntity> departmentList, String userId);
}
