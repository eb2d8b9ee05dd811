/*
 * Carries one department's employee sync: enterprise and department ids, a sync time and a list of
 * Employee entries, each pairing an int id with its own time.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业部门同步员工
 */
public class DepartEmployeeSyncEntity {
    private String enterpriseId;
    private String departmentId;
    private long syncTime;
    private List<Employee> employeeList;
    
    /**
     * Starts with an empty list so getEmployeeList is non-null until setEmployeeList replaces it,
     * possibly with null.
     */
    public DepartEmployeeSyncEntity() {
        employeeList = new ArrayList<Employee>();
    }
    
    /**
     * A non-static inner class, so each Employee needs an enclosing instance and is created as
     * sync.new Employee().
     */
    public class Employee{
        private int EmployeeId;
        private long time;
        
        public int getEmployeeId() {
            return EmployeeId;
        }
        public long getTime() {
            return time;
        }
        public void setEmployeeId(int employeeId) {
            EmployeeId = employeeId;
        }
        public void setTime(long time) {
            this.time = time;
        }
    }
    
    public String getDepartmentId() {
        return departmentId;
    }
    /**
     * Returns the live list; adding to it changes this entity.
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
    public void setEmployeeList(List<Employee> employeeList) {
        this.employeeList = employeeList;
    }
    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
