/*
 * Parameters for adding one employee to a department: department and enterprise ids, the employee
 * id, a key and a timestamp. The class only stores these values through getters and setters and
 * does no validation.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * 部门成员添加实体类
 */
public class DepartEmployeeAddEntity {

    /** 部门标识 */
    private String departmentId;

    /** 员工标识 */
    private int    employeeId;

    /** 企业标识 */
    private String enterpriseId;

    /**
     * Stored and returned unchanged; nothing in this class fills, checks or derives the key.
     */
    private String key;

    /** 时间戳 */
    private long   time;

    public String getDepartmentId() {
        return departmentId;
    }

    /**
     * The employee id is a primitive int, so an unset value reads as 0 rather than null.
     */
    public int getEmployeeId() {
        return employeeId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returned exactly as set; this class never fills in the current time by itself.
     */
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
