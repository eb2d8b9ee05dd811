/*
 * Groups one enterprise's id and name with its DepartmentEntity list and a sync time, forming a
 * two-level tree of departments and, inside each, staff.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSyncEntity {
    private String                      enterpriseId;
    private String                      enterpriseName;
    private List<DepartmentEntity>      departmentList;
    /**
     * Independent of each DepartmentEntity's own syncTime; the two are set separately.
     */
    private long                        syncTime;
    
    /**
     * Begins with an empty list so callers can add departments through the getter without a null
     * check.
     */
    public DepartmentSyncEntity() {
        departmentList = new ArrayList<DepartmentEntity>();
    }
    
    public List<DepartmentEntity> getDepartmentList() {
        return departmentList;
    }
    public String getEnterpriseId() {
        return enterpriseId;
    }
    public String getEnterpriseName() {
        return enterpriseName;
    }
    public long getSyncTime() {
        return syncTime;
    }
    
    public void setDepartmentList(List<DepartmentEntity> departmentList) {
        this.departmentList = departmentList;
    }
    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
