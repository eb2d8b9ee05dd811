package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * 登陆实体类
 */
public class LoginPostEntity {

    /**
     * Null until set and held as one string rather than a list; this class does no splitting or
     * parsing of it.
     */
    String enterpriseIds = null;

    /**
     * Starts at 0.0, so an unset position cannot be told apart from a real point at zero.
     */
    float  longitude     = 0.0f;

    float  latitude      = 0.0f;

    /**
     * @return the enterpriseIds
     */
    public String getEnterpriseIds() {
        return enterpriseIds;
    }

    /**
     * @return the latitude
     */
    public float getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude
     */
    public float getLongitude() {
        return longitude;
    }

    /**
     * @param enterpriseIds
     *            the enterpriseIds to set
     */
    public void setEnterpriseIds(String enterpriseIds) {
        this.enterpriseIds = enterpriseIds;
    }

    /**
     * @param latitude
     *            the latitude to set
     */
    public void setLatitude(float latitude) {
        // Stored as given with no range check, within float precision.
        this.latitude = latitude;
    }

    /**
     * @param longitude
     *            the longitude to set
     */
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

}
