/*
 * Carries a user name, password and enterprise id as plain strings for enterprise authentication.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * 企业认证实体类
 */
public class EnterpriseAuthEntity {

    private String userName;

    /**
     * The password is held as a plain String and getPassword returns it unchanged.
     */
    private String password;

    /** 企业标识 */
    private String enterpriseId;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
