/*
 * Sync payload for one department's members. It carries the department and enterprise ids, a sync
 * time and a list of Employee entries, each holding an employee id and a timestamp. Employee is a
 * non-static inner class, so each entry is bound to an enclosing DepartEmployeeSyncEntity.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工同步实体类。
 */
public class DepartEmployeeSyncEntity {

    /** 部门标识 */
    private String departmentId;

    /** 企业标识 */
    private String enterpriseId;

    /** 同步时间 */
    private long   syncTime;

    /** 部门成员 */
    private List<Employee> employeeList = new ArrayList<Employee>();

    public String getDepartmentId() {
        return departmentId;
    }

    /**
     * Returns the stored list itself rather than a copy; it starts empty rather than null.
     */
    public List<Employee> getEmployeeList() {
        return employeeList;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * Stores the given reference as-is; null is accepted and then returned by the getter.
     */
    public void setEmployeeList(List<Employee> employeeList) {
        this.employeeList = employeeList;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Non-static, so creating one needs an enclosing instance, as in sync.new Employee(), and each
     * entry keeps a reference to that outer object.
     */
    public class Employee {

        /** 员工标识 */
        private int EmployeeId;

        /** 时间戳 */
        private long time;

        public int getEmployeeId() {
            return EmployeeId;
        }

        public long getTime() {
            return time;
        }

        /**
         * Assigns the capitalised field EmployeeId directly, since it differs from the parameter
         * only in case.
         */
        public void setEmployeeId(int employeeId) {
            EmployeeId = employeeId;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
