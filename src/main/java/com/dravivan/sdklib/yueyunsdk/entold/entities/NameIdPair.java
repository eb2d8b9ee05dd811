package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * 用户标识与昵称
 */
public class NameIdPair {

    private int    userId;

    private String name;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
