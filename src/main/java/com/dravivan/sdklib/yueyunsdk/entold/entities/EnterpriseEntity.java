package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * 企业实体类
 */
public class EnterpriseEntity {
    /** 企业ID */
    private String enterpriseId;

    /** 企业名称 */
    private String enterpriseName;

    /** 企业管理员帐号 */
    private int    enterpriseManager;

    /** 经度 */
    private float  longitude;

    /** 纬度 */
    private float  latitude;


    /** 部门同步时间 */
    private long departmentSyncTime;

    /**
     * Reads 0 until set, because a long field defaults to zero.
     */
    public long getDepartmentSyncTime() {
        return departmentSyncTime;
    }

    public void setDepartmentSyncTime(long departmentSyncTime) {
        this.departmentSyncTime = departmentSyncTime;
    }

    /**
     * @return the latitude
     */
    public float getLatitude() {
        // A float keeps only about seven significant digits, so for a coordinate such as
        // 113.123456 the last digits may be lost.
        return latitude;
    }
    /**
     * @return the longitude
     */
    public float getLongitude() {
        // Same float precision limit as latitude; no range check is made on either value.
        return longitude;
    }
    /**
     * @param latitude
     *            the latitude to set
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
    /**
     * @param longitude
     *            the longitude to set
     */
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
    /**
     * @return the id
     */
    public String getEnterpriseId() {
        return enterpriseId;
    }
    /**
     * @return the name
     */
    public String getEnterpriseName() {
        return enterpriseName;
    }
    /**
     * @param enterpriseId
     *            the id to set
     */
    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
    /**
     * @param enterpriseName
     *            the name to set
     */
    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }


    /**
     * The manager account is an int while the enterprise id is a String, so they are not
     * interchangeable.
     */
    public int getEnterpriseManager(){
        return this.enterpriseManager;
    }

    /**
     * Stored as given with no check on the value.
     */
    public void setEnterpriseManager(int enterpriseManager){
        this.enterpriseManager = enterpriseManager;
    }


}
