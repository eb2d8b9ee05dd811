/*
 * Parameters for removing one employee from a department. It has the same department id, employee
 * id, enterprise id, key and timestamp fields as the add entity, stored through plain getters and
 * setters with no checks.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * 部门成员删除实体类
 */
public class DepartEmployeeDelEntity {
	   /** 部门标识 */
    private String departmentId;

    /** 员工标识 */
    private int    EmployeeId;

    /** 企业标识 */
    private String enterpriseId;

    private String key;

    /** 时间戳 */
    private long   time;

    public String getDepartmentId() {
        return departmentId;
    }

    /**
     * Reads the field EmployeeId, whose capital E differs from the accessor's employeeId spelling.
     */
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

    /**
     * Assigns without "this." because the field EmployeeId and the parameter employeeId differ
     * only in case.
     */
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
