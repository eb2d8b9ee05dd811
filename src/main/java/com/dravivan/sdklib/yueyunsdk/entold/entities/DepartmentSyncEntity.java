/*
 * Enterprise-level sync result holding the enterprise id and name, a sync time and a list of
 * DepartmentEntity. Each department in turn holds its own staff list and timestamp, so an
 * enterprise's departments and their members sit nested in one object.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门同步实体类
 */
public class DepartmentSyncEntity {

    /** 企业的标识 */
    private String enterpriseId;

    /** 企业名字 */
    private String enterpriseName;

    /**
     * Starts as an empty list so the getter never returns null unless a setter stores null.
     */
    private List<DepartmentEntity> departmentList = new ArrayList<DepartmentEntity>();

    /** 同步时间 */
    private long   syncTime;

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

    /**
     * Stores the given list reference directly, so the caller and this object share the same list.
     */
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
