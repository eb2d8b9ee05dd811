/*
 * Holds an enterprise's string id and name behind plain accessors, with no checks.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

/**
 * 企业信息
 */
public class EntInfo {

    /** 企业ID */
    private String entId;

    /** 企业名称 */
    private String entName;

    public String getEntId() {
        return entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }
}
