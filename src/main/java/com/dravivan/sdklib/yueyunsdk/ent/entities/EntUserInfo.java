/*
 * Holds one enterprise user's profile fields behind plain accessors: department info, nickname,
 * head file id, iid, a head portrait flag, phone number and sex.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class EntUserInfo {
    private String departmentInfo;
    private String userNick;
    private String headFileId;
    /**
     * The numeric fields are boxed Integer, so they may be null, and unboxing a null one into an
     * int throws NullPointerException.
     */
    private Integer iid;
    /**
     * Its values are not defined here, so no check is made on what is stored.
     */
    private Integer hasHeadPortrait;
    private String phoneNumber;
    private Integer sex;
    
    public String getDepartmentInfo() {
        return departmentInfo;
    }
    public Integer getHasHeadPortrait() {
        return hasHeadPortrait;
    }
    public String getHeadFileId() {
        return headFileId;
    }
    public Integer getIid() {
        return iid;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public Integer getSex() {
        return sex;
    }
    public String getUserNick() {
        return userNick;
    }
    
    public void setDepartmentInfo(String departmentInfo) {
        this.departmentInfo = departmentInfo;
    }
    public void setHasHeadPortrait(Integer hasHeadPortrait) {
        this.hasHeadPortrait = hasHeadPortrait;
    }
    public void setHeadFileId(String headFileId) {
        this.headFileId = headFileId;
    }
    public void setIid(Integer iid) {
        this.iid = iid;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public void setSex(Integer sex) {
        this.sex = sex;
    }
    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
