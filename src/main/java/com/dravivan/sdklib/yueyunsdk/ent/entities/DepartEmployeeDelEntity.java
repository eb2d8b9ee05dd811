/*
 * Plain data holder for removing one employee from an enterprise department, with the same fields
 * and accessors as the add record and no validation.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 企业部门删除员工
 */
public class DepartEmployeeDelEntity {
    private String enterpriseId;
    private String departmentId;
    /**
     * Capitalised, unlike the accessors' employeeId, so the setter's parameter does not shadow it
     * and the field is assigned without this.
     */
    private int EmployeeId;
    private long time;
    private String key;
    
    public String getDepartmentId() {
        return departmentId;
    }
    public int getEmployeeId() {
        return EmployeeId;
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
        EmployeeId = employeeId;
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
