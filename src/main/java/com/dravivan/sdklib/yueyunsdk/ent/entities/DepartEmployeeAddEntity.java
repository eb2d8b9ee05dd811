/*
 * Plain data holder for adding one employee to an enterprise department: two string ids, an int
 * employee id, a long time and a key, each set and read through a getter and setter that store
 * values unchanged.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 企业部门员工新增
 */
public class DepartEmployeeAddEntity {
    private String enterpriseId;
    private String departmentId;
    /**
     * An int, so an unset instance reports 0, not null.
     */
    private int employeeId;
    private long time;
    private String key;
    
    public String getDepartmentId() {
        return departmentId;
    }
    public int getEmployeeId() {
        return employeeId;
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
    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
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
