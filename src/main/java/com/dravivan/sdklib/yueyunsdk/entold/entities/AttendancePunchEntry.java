/*
 * Mutable bean for a single punch record: device, enterprise and punch IDs, an int status and
 * type, a location as two floats, the date split into a month string and a day number, and two
 * separate long timestamps, punchTime and time. Values pass through unchanged.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

/**
 * Punch clock to upload data
 */
public class AttendancePunchEntry {
    private int day;
    private String deviceId;
    private String enterPriseId;
    /**
     * A float keeps a 24-bit significand, so near 100 degrees neighbouring values are about
     * 0.0000076 apart (2 to the power -17), and coordinates with more decimal places are rounded
     * on storage.
     */
    private float latitude;
    private float longitude;
    private String month;
    private String punchId;
    private int punchStatus;
    /**
     * punchTime and time are separate fields; both read 0 until set.
     */
    private long punchTime;
    private int punchType;
    private long time;

    public int getDay() {
        return day;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getMonth() {
        return month;
    }

    public String getPunchId() {
        return punchId;
    }

    public int getPunchStatus() {
        return punchStatus;
    }

    public long getPunchTime() {
        return punchTime;
    }

    public int getPunchType() {
        return punchType;
    }

    public long getTime() {
        return time;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPunchId(String punchId) {
        this.punchId = punchId;
    }

    public void setPunchStatus(int punchStatus) {
        this.punchStatus = punchStatus;
    }

    public void setPunchTime(long punchTime) {
        this.punchTime = punchTime;
    }

    public void setPunchType(int punchType) {
        this.punchType = punchType;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
