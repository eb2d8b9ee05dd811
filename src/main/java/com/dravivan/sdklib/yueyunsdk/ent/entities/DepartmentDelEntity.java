/*
 * Plain data holder for deleting one department of an enterprise: enterprise and department ids, a
 * long time and a key, stored and returned unchanged by its accessors.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 企业部门删除
 */
public class DepartmentDelEntity {
    private String enterpriseId;
    private String departmentId;
    /**
     * A primitive long, so it reads 0 until set.
     */
    private long time;
    private String key;
    
    public String getDepartmentId() {
        return departmentId;
    }
    public String getEnterpriseId() {
        return enterpriseId;
    }
    public String getKey() {
        return key;
    }
    public long getTime() {
        return time;
    }
    
    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setTime(long time) {
        this.time = time;
    }
}
