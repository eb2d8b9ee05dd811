/*
 * Declares storing employees for a department along with a switch id, and listing the employee ids
 * stored for a department.
 */
package com.dravivan.sdklib.storage.dao.contract;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

public interface EmployeeCallback extends TableSchema {

    void saveEmployees(List<UserEntity> params, String departmentId, String switchId);

    /**
     * 查询部门下的人员
     *
     * @param departmentId 部门id
     * @return 人员id数组
     */
    List<Integer> listEmployeeIds(String departmentId);

}
