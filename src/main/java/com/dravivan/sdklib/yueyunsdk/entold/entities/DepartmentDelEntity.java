/*
 * Parameters for deleting a department: department and enterprise ids, a key and a timestamp, held
 * through plain getters and setters with no validation.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * 部门删除实体类
 */
public class DepartmentDelEntity {

    /** 部门标识 */
    private String departmentId;

    /** 企业标识 */
    private String enterpriseId;

    /**
     * Stored and returned unchanged; nothing here generates or checks it.
     */
    private String key;

    /** 时间戳 */
    private long   time;

    public String getDepartmentId() {
        return departmentId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returned as set; a time that was never set reads as 0.
     */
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
