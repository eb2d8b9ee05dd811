/*
 * Declares saving a list of departments along with a switch flag string, plus TableSchema's table
 * hooks.
 */
package com.dravivan.sdklib.storage.dao.contract;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentEntity;

import java.util.List;

public interface DepartmentCallback extends TableSchema {

    void saveDepartments(List<DepartmentEntity> params, String switchYn);

}
