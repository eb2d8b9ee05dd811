/*
 * Describes one department by its id, name, sync time and a list of UserEntity staff, and serves
 * as the element type of DepartmentSyncEntity's department list.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class DepartmentEntity {
    private String                  departmentId;//部门id
    private String                  departmentName;//部门名称
    private List<UserEntity>        stuffs;//员工
    private long                    syncTime;//同步时间
    
    /**
     * The staff list begins empty, so getStuffs returns a list until setStuffs is given null.
     */
    public DepartmentEntity() {
        stuffs = new ArrayList<UserEntity>();
    }
    
    public String getDepartmentId() {
        return departmentId;
    }
    public String getDepartmentName() {
        return departmentName;
    }
    /**
     * Returns the live list, so callers add staff to it in place.
     */
    public List<UserEntity> getStuffs() {
        return stuffs;
    }
    public long getSyncTime() {
        return syncTime;
    }
    
    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
    public void setStuffs(List<UserEntity> stuffs) {
        this.stuffs = stuffs;
    }
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
