/*
 * Carries the data for adding a department as three plain strings: enterprise id, department name
 * and a key. Each is set before use and returned unchanged.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * 部门增加实体类
 */
public class DepartmentAddEntity {

    /** 企业标识 */
    private String enterpriseId;

    /** 部门名称 */
    private String departmentName;

    /**
     * The key has no documented role. It is stored and returned as is, like the other fields.
     */
    private String key;

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getKey() {
        return key;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
