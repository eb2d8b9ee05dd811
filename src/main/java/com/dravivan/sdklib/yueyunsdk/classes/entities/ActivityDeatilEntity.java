/*
 * Holds the details of one activity application as plain mutable fields, each with a getter and
 * setter, plus a readable toString. It does no validation or conversion.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * <p/>
 * 活动申请详情bean
 */
public class ActivityDeatilEntity {

    /**
     * activityLogo : Logo地址
     * activityTitle : 活动名称
     * activityType : 0社团纳新  -1自定义
     * activityUrl : 活动通知
     * applyTime : 2016-11-01
     * contentID : 手机注册结果查询的内容ID
     * finshTimel : 2016-11-01
     * publishTime : 2016-11-01
     * startTime : 2016-11-01
     */

    private String activityLogo;
    private String activityTitle;
    /**
     * Kept as a raw int; no value is checked here, so any code a caller sets is stored.
     */
    private int activityType;
    private String activityUrl;
    /**
     * The four time fields are long values. Nothing here converts them or checks their order, so a
     * finish before the start is stored as given.
     */
    private long applyTime;
    private String contentID;
    private long finshTimel;
    private long publishTime;
    private long startTime;

    public String getActivityLogo() {
        return activityLogo;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public int getActivityType() {
        return activityType;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public String getContentID() {
        return contentID;
    }

    public long getFinshTimel() {
        return finshTimel;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Setters assign without null checks, so any string field left unset reads as null, and
     * numeric fields default to 0.
     */
    public void setActivityLogo(String activityLogo) {
        this.activityLogo = activityLogo;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setFinshTimel(long finshTimel) {
        this.finshTimel = finshTimel;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Puts contentID first, then title and type, and lists every field. A null string prints as
     * 'null' inside the quotes, for example contentID='null'.
     */
    @Override
    public String toString() {
        return "ActivityDeatilEntity{" +
                "contentID='" + contentID + '\'' +
                ", activityTitle='" + activityTitle + '\'' +
                ", activityType=" + activityType +
                ", activityLogo='" + activityLogo + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", applyTime=" + applyTime +
                ", finshTimel=" + finshTimel +
                ", publishTime=" + publishTime +
                ", startTime=" + startTime +
                '}';
    }
}
